// Stand-in for the game's VoxelShape: a block's collision box, kept as its height within the block.
package net.minecraft.world.phys.shapes;

import net.minecraft.core.Direction;

public final class VoxelShape {
    private final double height;

    /**
     * A box spanning the block's width from its bottom up to the height (0 is no box, 1.5 a fence).
     */
    public VoxelShape(double height) {
        this.height = height;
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
