/*
 * Makes snow golems ignore water: isSensitiveToWater is answered with false at its start, so the
 * vanilla check never runs and every snow golem reports itself insensitive.
 */
package com.lorvelin.distantdread.mixin;

import net.minecraft.world.entity.animal.golem.SnowGolem;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(SnowGolem.class)
public abstract class SnowGolemEnvironmentGuardMixin {
    @Inject(method = "isSensitiveToWater", at = @At("HEAD"), cancellable = true)
    private void distantdread$disableWaterSensitivity(CallbackInfoReturnable<Boolean> cir) {
        cir.setReturnValue(false);
    }
}
