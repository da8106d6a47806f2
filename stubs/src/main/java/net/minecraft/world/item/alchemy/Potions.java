// Stand-in for the game's Potions: the potion holders tipped arrows use.
package net.minecraft.world.item.alchemy;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class Potions {
    public static final Holder<Potion> HARMING = register("harming");
    public static final Holder<Potion> POISON = register("poison");
    public static final Holder<Potion> SLOWNESS = register("slowness");
    public static final Holder<Potion> WEAKNESS = register("weakness");

    private Potions() {
    }

    /**
     * Holders are built here without any registry, unlike the game, which registers each potion.
     */
    private static Holder<Potion> register(String name) {
        return new Holder.Reference<>(ResourceKey.create(Registries.POTION, Identifier.withDefaultNamespace(name)), new Potion(name));
    }
}
