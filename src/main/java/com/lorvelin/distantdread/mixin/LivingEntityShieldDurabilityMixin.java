/*
 * Adds configured extra wear to the item a living entity is using when a creeper's hit lands on
 * its shield. It runs after vanilla's takeShieldHit has applied its own wear. It acts only when
 * the burst option is on with positive damage and the attacker is a creeper.
 */
package com.lorvelin.distantdread.mixin;

import com.lorvelin.distantdread.config.ModConfig;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(LivingEntity.class)
public abstract class LivingEntityShieldDurabilityMixin {
    @Inject(method = "takeShieldHit(Lnet/minecraft/server/level/ServerLevel;Lnet/minecraft/world/entity/LivingEntity;)V", at = @At("TAIL"))
    private void distantdread$applyExtraCreeperShieldWear(ServerLevel level, LivingEntity attacker, CallbackInfo ci) {
        ModConfig.ThreatBehavior behavior = ModConfig.getInstance().threatBehavior;
        if (!behavior.creeperShieldBurstEnabled || behavior.creeperShieldBurstDamage <= 0) {
            return;
        }

        if (!(attacker instanceof Creeper)) {
            return;
        }

        LivingEntity living = (LivingEntity) (Object) this;
        // During a shield hit the item in use is the raised shield; an empty result means nothing
        // is held up, and no wear is applied.
        ItemStack activeItem = living.getUseItem();
        if (activeItem.isEmpty()) {
            return;
        }

        // The extra wear goes to whichever hand getUsedItemHand reports, and hurtAndBreak breaks
        // the item once its durability runs out.
        activeItem.hurtAndBreak(behavior.creeperShieldBurstDamage, living, living.getUsedItemHand());
    }
}
