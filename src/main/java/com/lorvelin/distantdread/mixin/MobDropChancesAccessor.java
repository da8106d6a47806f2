/*
 * Exposes Mob's private dropChances field so other code can read and replace per-slot equipment
 * drop chances.
 */
package com.lorvelin.distantdread.mixin;

import net.minecraft.world.entity.DropChances;
import net.minecraft.world.entity.Mob;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(Mob.class)
public interface MobDropChancesAccessor {
    @Accessor("dropChances")
    DropChances distantdread$getDropChances();

    @Accessor("dropChances")
    void distantdread$setDropChances(DropChances dropChances);
}
