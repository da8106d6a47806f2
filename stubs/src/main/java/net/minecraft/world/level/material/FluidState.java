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

    @Override
    public String toString() {
        return "FluidState{" + this.fluid + "}";
    }
}
