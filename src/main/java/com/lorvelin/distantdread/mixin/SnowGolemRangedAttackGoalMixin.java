/*
 * Shortens the delay between snow golem shots. After each tick of the ranged attack goal, the
 * countdown to the next attack is capped at ten ticks when the goal's mob is a snow golem. Other
 * mobs keep their normal timing.
 */
package com.lorvelin.distantdread.mixin;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.RangedAttackGoal;
import net.minecraft.world.entity.animal.golem.SnowGolem;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(RangedAttackGoal.class)
public abstract class SnowGolemRangedAttackGoalMixin {
    /**
     * Ten ticks is half a second at twenty ticks per second.
     */
    private static final int DISTANTDREAD_SNOW_GOLEM_ATTACK_INTERVAL = 10;

    @Shadow
    private Mob mob;

    @Shadow
    private int attackTime;

    @Inject(method = "tick", at = @At("TAIL"))
    private void distantdread$accelerateSnowGolemAttacks(CallbackInfo ci) {
        // Only lowers the countdown. Values already at or below ten count down normally.
        if (this.mob instanceof SnowGolem && this.attackTime > DISTANTDREAD_SNOW_GOLEM_ATTACK_INTERVAL) {
            this.attackTime = DISTANTDREAD_SNOW_GOLEM_ATTACK_INTERVAL;
        }
    }
}
