/*
 * Gives a skeleton-family mob with a shield in its offhand a 35% chance to ignore projectile
 * damage caused by a player. The check runs at the start of hurtServer for every living entity but
 * acts only on skeletons. A block plays the shield sound and returns false before any vanilla
 * damage handling.
 */
package com.lorvelin.distantdread.mixin;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.skeleton.AbstractSkeleton;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Items;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(LivingEntity.class)
public abstract class LivingEntityProjectileBlockMixin {
    @Inject(method = "hurtServer", at = @At("HEAD"), cancellable = true)
    private void distantdread$blockPlayerProjectiles(ServerLevel level, DamageSource source, float damage, CallbackInfoReturnable<Boolean> cir) {
        if (!((Object) this instanceof AbstractSkeleton skeleton)) {
            return;
        }

        // getEntity is the entity behind the damage, the shooter rather than the projectile, so
        // this checks who fired.
        if (!(source.getEntity() instanceof Player) || !source.is(DamageTypeTags.IS_PROJECTILE)) {
            return;
        }

        if (!skeleton.getItemBySlot(EquipmentSlot.OFFHAND).is(Items.SHIELD)) {
            return;
        }

        // A roll of 0.35 or higher lets the hit through; only lower rolls block it.
        if (skeleton.getRandom().nextDouble() >= 0.35D) {
            return;
        }

        // A null player means every nearby player hears the sound, with a pitch between 0.9 and
        // 1.1.
        skeleton.level().playSound(
            null,
            skeleton.blockPosition(),
            SoundEvents.SHIELD_BLOCK.value(),
            skeleton.getSoundSource(),
            1.0F,
            0.9F + skeleton.getRandom().nextFloat() * 0.2F
        );
        // Returning false reports that no damage was taken.
        cir.setReturnValue(false);
    }
}
