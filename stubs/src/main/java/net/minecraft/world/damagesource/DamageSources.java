// Stand-in for the game's DamageSources: makes the damage sources for melee, arrows, thrown items, explosions and drowning.
package net.minecraft.world.damagesource;

import java.util.Set;

import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

public final class DamageSources {
    /**
     * A single shared object serves every entity here. In the game, each level holds its own
     * DamageSources and entities take it from their level.
     */
    public static final DamageSources INSTANCE = new DamageSources();

    private static final DamageType MOB_ATTACK = new DamageType("mob", Set.of());
    private static final DamageType ARROW = new DamageType("arrow", Set.of(DamageTypeTags.IS_PROJECTILE));
    private static final DamageType THROWN = new DamageType("thrown", Set.of(DamageTypeTags.IS_PROJECTILE));
    private static final DamageType EXPLOSION = new DamageType("explosion", Set.of());
    private static final DamageType DROWN = new DamageType("drown", Set.of(DamageTypeTags.BYPASSES_SHIELD));
    private static final DamageType GENERIC = new DamageType("generic", Set.of(DamageTypeTags.BYPASSES_SHIELD));

    private DamageSources() {
    }

    public DamageSource mobAttack(LivingEntity attacker) {
        return new DamageSource(MOB_ATTACK, attacker, attacker);
    }

    public DamageSource arrow(Entity arrow, Entity owner) {
        return new DamageSource(ARROW, arrow, owner);
    }

    public DamageSource thrown(Entity projectile, Entity owner) {
        return new DamageSource(THROWN, projectile, owner);
    }

    public DamageSource explosion(Entity direct, Entity causing) {
        return new DamageSource(EXPLOSION, direct, causing);
    }

    public DamageSource drown() {
        return new DamageSource(DROWN, null, null);
    }

    public DamageSource generic() {
        return new DamageSource(GENERIC, null, null);
    }
}
