// Stand-in for the game's Attributes: the registered attributes a living entity has.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class Attributes {
    public static final Holder<Attribute> ATTACK_DAMAGE = register("attack_damage", 2.0D);
    public static final Holder<Attribute> ATTACK_KNOCKBACK = register("attack_knockback", 0.0D);
    public static final Holder<Attribute> FOLLOW_RANGE = register("follow_range", 32.0D);
    public static final Holder<Attribute> MAX_HEALTH = register("max_health", 20.0D);
    public static final Holder<Attribute> MOVEMENT_SPEED = register("movement_speed", 0.7D);

    private Attributes() {
    }

    /**
     * Unlike the game, which registers each attribute with a minimum and maximum in its built-in
     * registry, this builds an unregistered holder with no bounds.
     */
    private static Holder<Attribute> register(String name, double defaultValue) {
        Identifier id = Identifier.withDefaultNamespace(name);
        return new Holder.Reference<>(ResourceKey.create(Registries.ATTRIBUTE, id), new Attribute(defaultValue));
    }
}
