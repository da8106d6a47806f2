// Stand-in for the game's VoxelShape: a block's collision box, kept as its height within the block.
package net.minecraft.world.phys.shapes;

import net.minecraft.core.Direction;

public final class VoxelShape {
    private static final VoxelShape EMPTY = new VoxelShape(0.0D);
    private static final VoxelShape BLOCK = new VoxelShape(1.0D);

    private final double height;

    private VoxelShape(double height) {
        this.height = height;
    }

    public static VoxelShape empty() {
        return EMPTY;
    }

    public static VoxelShape block() {
        return BLOCK;
    }

    /**
     * A box spanning the full width, from the block's bottom up to the given height (1.5 for fences).
     */
    public static VoxelShape ofHeight(double height) {
        return height <= 0.0D ? EMPTY : height == 1.0D ? BLOCK : new VoxelShape(height);
    }

    public boolean isEmpty() {
        return this.height <= 0.0D;
    }

    /**
     * The highest coordinate along the axis inside the block; an empty shape has none.
     */
    public double max(Direction.Axis axis) {
        if (this.isEmpty()) {
            return Double.NEGATIVE_INFINITY;
        }
        return axis == Direction.Axis.Y ? this.height : 1.0D;
    }
}
