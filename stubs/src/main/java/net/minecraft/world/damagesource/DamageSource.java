// Stand-in for the game's DamageSource: one hit's damage type, the entity that dealt it directly and the one behind it.
package net.minecraft.world.damagesource;

import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;

public class DamageSource {
    private final DamageType type;
    private final Entity directEntity;
    private final Entity causingEntity;

    public DamageSource(DamageType type, Entity directEntity, Entity causingEntity) {
        this.type = type;
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
    }

    public DamageType type() {
        return this.type;
    }

    /** The entity behind the hit: the shooter of a projectile, the attacker of a melee hit. */
    public Entity getEntity() {
        return this.causingEntity;
    }

    public Entity getDirectEntity() {
        return this.directEntity;
    }

    public boolean is(TagKey<DamageType> tag) {
        return this.type.tags().contains(tag);
    }
}
