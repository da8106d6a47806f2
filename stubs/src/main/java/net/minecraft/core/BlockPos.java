// Stand-in for the game's BlockPos: integer block coordinates, plus a mutable cursor.
package net.minecraft.core;

import net.minecraft.world.phys.Vec3;

/**
 * Unlike the game's BlockPos, which extends Vec3i and so counts as equal to any Vec3i with the
 * same coordinates, this stub has no Vec3i parent, and its equals accepts only another BlockPos.
 */
public class BlockPos {
    protected int x;
    protected int y;
    protected int z;

    public BlockPos(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public static BlockPos containing(double x, double y, double z) {
        return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    public int getX() {
        return this.x;
    }

    public int getY() {
        return this.y;
    }

    public int getZ() {
        return this.z;
    }

    public BlockPos offset(int dx, int dy, int dz) {
        return new BlockPos(this.x + dx, this.y + dy, this.z + dz);
    }

    public BlockPos relative(Direction direction) {
        return this.offset(direction.getStepX(), direction.getStepY(), direction.getStepZ());
    }

    public BlockPos above() {
        return this.above(1);
    }

    public BlockPos above(int n) {
        return this.offset(0, n, 0);
    }

    public BlockPos below() {
        return this.below(1);
    }

    public BlockPos below(int n) {
        return this.offset(0, -n, 0);
    }

    public BlockPos north() {
        return this.relative(Direction.NORTH);
    }

    public BlockPos south() {
        return this.relative(Direction.SOUTH);
    }

    public BlockPos east() {
        return this.relative(Direction.EAST);
    }

    public BlockPos west() {
        return this.relative(Direction.WEST);
    }

    public Vec3 getCenter() {
        return new Vec3(this.x + 0.5D, this.y + 0.5D, this.z + 0.5D);
    }

    public double distToCenterSqr(Vec3 pos) {
        return this.getCenter().distanceToSqr(pos);
    }

    public int distManhattan(BlockPos other) {
        return Math.abs(other.x - this.x) + Math.abs(other.y - this.y) + Math.abs(other.z - this.z);
    }

    public BlockPos immutable() {
        return this;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof BlockPos pos && pos.x == this.x && pos.y == this.y && pos.z == this.z;
    }

    @Override
    public int hashCode() {
        return (this.y + this.z * 31) * 31 + this.x;
    }

    @Override
    public String toString() {
        return "BlockPos{x=" + this.x + ", y=" + this.y + ", z=" + this.z + "}";
    }

    public static class MutableBlockPos extends BlockPos {
        public MutableBlockPos() {
            super(0, 0, 0);
        }

        public MutableBlockPos set(int x, int y, int z) {
            this.x = x;
            this.y = y;
            this.z = z;
            return this;
        }

        @Override
        public BlockPos immutable() {
            return new BlockPos(this.x, this.y, this.z);
        }
    }
}
