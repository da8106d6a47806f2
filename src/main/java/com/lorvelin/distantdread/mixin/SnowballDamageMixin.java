/*
 * Adds scaled extra damage when a snowball thrown by a snow golem hits a living entity. After
 * vanilla onHitEntity finishes, it reads the ally scaling config and fetches the danger scaling
 * snapshot for the server's overworld from the mod instance. It turns the snapshot's threat
 * multiplier into a bonus capped by the config. The bonus is dealt as a separate mob attack from
 * the golem, and only on server levels.
 */
package com.lorvelin.distantdread.mixin;

import com.lorvelin.distantdread.DistantDreadServerMod;
import com.lorvelin.distantdread.config.ModConfig;
import com.lorvelin.distantdread.scaling.DangerScalingSnapshot;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.golem.SnowGolem;
import net.minecraft.world.entity.projectile.throwableitemprojectile.Snowball;
import net.minecraft.world.phys.EntityHitResult;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Snowball.class)
public abstract class SnowballDamageMixin {
    @Inject(method = "onHitEntity", at = @At("TAIL"))
    private void distantdread$buffSnowGolemSnowballs(EntityHitResult hitResult, CallbackInfo ci) {
        ModConfig.AllyScaling config = ModConfig.getInstance().allyScaling;
        // Having both settings at zero or below turns the feature off before any lookups are made.
        if (config.snowballBaseDamage <= 0.0D && config.snowballThreatScale <= 0.0D) {
            return;
        }

        Entity hitEntity = hitResult.getEntity();
        if (!(hitEntity instanceof LivingEntity livingEntity)) {
            return;
        }

        Snowball snowball = (Snowball) (Object) this;
        Entity owner = snowball.getOwner();
        if (!(owner instanceof SnowGolem snowGolem)) {
            return;
        }

        // Client-side levels are not ServerLevel instances, so the bonus is only applied on the
        // server.
        if (!(snowGolem.level() instanceof ServerLevel serverLevel)) {
            return;
        }

        DistantDreadServerMod mod = DistantDreadServerMod.getInstance();
        // Without a mod instance there is no scaling service to ask, so no bonus is dealt.
        if (mod == null) {
            return;
        }

        // Threat is always read from the overworld, whatever dimension the golem is in.
        DangerScalingSnapshot snapshot = mod.dangerScalingService().resolve(serverLevel.getServer().overworld());
        double threat = snapshot.threatMultiplier();
        // For example, base 1.0, threat scale 2.0, threat 1.5 and cap 4.0 give min(4.0, 1.0 + 0.5
        // × 2.0) = 2.0 extra damage.
        float bonusDamage = (float) Math.min(
                config.snowballDamageCap,
                config.snowballBaseDamage + (threat - 1.0D) * config.snowballThreatScale
        );
        // A threat below 1 can bring the sum to zero or below. In that case nothing extra is
        // dealt.
        if (bonusDamage <= 0.0F) {
            return;
        }

        DamageSource source = snowGolem.damageSources().mobAttack(snowGolem);
        // This is a second hit on top of the vanilla snowball hit that has already been processed.
        livingEntity.hurtServer(serverLevel, source, bonusDamage);
    }
}
