// Stand-in for the game's FluidState: the fluid in a block (source blocks only).
package net.minecraft.world.level.material;

import net.minecraft.tags.TagKey;

public final class FluidState {
    private final Fluid fluid;

    FluidState(Fluid fluid) {
        this.fluid = fluid;
    }

    public Fluid getType() {
        return this.fluid;
    }

    public boolean isEmpty() {
        return this.fluid == Fluids.EMPTY;
    }

    public boolean is(TagKey<Fluid> tag) {
        return this.fluid.is(tag);
    }

    /**
     * Height of the fluid surface within its block: 8/9 for a source block, 0 when empty.
     */
    public float getOwnHeight() {
        return this.isEmpty() ? 0.0F : 8.0F / 9.0F;
    }

    @Override
    public String toString() {
        return "FluidState{" + this.fluid + "}";
    }
}
