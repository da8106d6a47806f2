// Stand-in for the game's Fluid: a fluid type (empty, water, lava) with its tags.
package net.minecraft.world.level.material;

import java.util.Set;

import net.minecraft.tags.TagKey;

public class Fluid {
    private final String name;
    private final Set<TagKey<Fluid>> tags;
    private final FluidState defaultState;

    public Fluid(String name, Set<TagKey<Fluid>> tags) {
        this.name = name;
        this.tags = tags;
        this.defaultState = new FluidState(this);
    }

    public FluidState defaultFluidState() {
        return this.defaultState;
    }

    public boolean is(TagKey<Fluid> tag) {
        return this.tags.contains(tag);
    }

    @Override
    public String toString() {
        return "minecraft:" + this.name;
    }
}
