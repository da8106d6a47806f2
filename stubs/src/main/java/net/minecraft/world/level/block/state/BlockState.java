// Stand-in for the game's BlockState: a block in the world (blocks here have one state each).
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class BlockState {
    private final Block block;

    public BlockState(Block block) {
        this.block = block;
    }

    public Block getBlock() {
        return this.block;
    }

    public boolean is(Block other) {
        return this.block == other;
    }

    public boolean is(TagKey<Block> tag) {
        return this.block.properties().tags.contains(tag);
    }

    public boolean isAir() {
        return this.block.properties().air;
    }

    public boolean isSolid() {
        return this.block.properties().solid;
    }

    public boolean canBeReplaced() {
        return this.block.properties().replaceable;
    }

    /**
     * Whether the block is a full cube that stops light and sight.
     */
    public boolean canOcclude() {
        return this.block.properties().fullCube && !this.block.properties().seeThrough;
    }

    public FluidState getFluidState() {
        return this.block.properties().fluid.defaultFluidState();
    }

    /**
     * The block's hardness; negative for unbreakable blocks.
     */
    public float getDestroySpeed(BlockGetter level, BlockPos pos) {
        return this.block.properties().hardness;
    }

    public VoxelShape getCollisionShape(BlockGetter level, BlockPos pos) {
        return new VoxelShape(this.block.properties().height);
    }

    /**
     * Monsters may stand on full cubes, except blocks marked otherwise (glass, barriers, ...).
     */
    public boolean isValidSpawn(BlockGetter level, BlockPos pos, EntityType<?> type) {
        return this.block.properties().fullCube && this.block.properties().spawnable;
    }

    /**
     * Only full cubes have sturdy faces.
     */
    public boolean isFaceSturdy(BlockGetter level, BlockPos pos, Direction face) {
        return this.block.properties().fullCube;
    }

    @Override
    public String toString() {
        return this.block.toString();
    }
}
