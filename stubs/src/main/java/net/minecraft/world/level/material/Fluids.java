// Stand-in for the game's Fluids: no fluid, water and lava.
package net.minecraft.world.level.material;

import java.util.Set;

import net.minecraft.tags.FluidTags;

public final class Fluids {
    public static final Fluid EMPTY = new Fluid("empty", Set.of());
    public static final Fluid WATER = new Fluid("water", Set.of(FluidTags.WATER));
    public static final Fluid LAVA = new Fluid("lava", Set.of(FluidTags.LAVA));

    private Fluids() {
    }
}
