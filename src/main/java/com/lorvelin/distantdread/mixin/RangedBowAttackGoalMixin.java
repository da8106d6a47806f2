/*
 * After each tick of the bow attack goal, a skeleton that can see its target within nine blocks is
 * made to back away. Its path is dropped, it strafes backwards with a random sideways part, and it
 * keeps facing the target. Other mobs using the goal, and skeletons without a visible close
 * target, keep vanilla behaviour.
 */
package com.lorvelin.distantdread.mixin;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.RangedBowAttackGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.skeleton.AbstractSkeleton;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(RangedBowAttackGoal.class)
public abstract class RangedBowAttackGoalMixin {
    /**
     * The mob running this goal instance.
     */
    @Shadow
    @Final
    private Monster mob;

    @Inject(method = "tick", at = @At("TAIL"))
    private void distantdread$forceSkeletonRetreat(CallbackInfo ci) {
        if (!(this.mob instanceof AbstractSkeleton skeleton)) {
            return;
        }

        LivingEntity target = skeleton.getTarget();
        if (target == null || !skeleton.getSensing().hasLineOfSight(target)) {
            return;
        }

        // Comparing squared distance against 81 avoids a square root. A target 8 blocks away gives
        // 64 and triggers the retreat; one 10 blocks away gives 100 and does not.
        double distanceSq = skeleton.distanceToSqr(target.getX(), target.getY(), target.getZ());
        if (distanceSq > 9.0D * 9.0D) {
            return;
        }

        // Navigation is stopped first so the pathfinder does not replace the strafe movement set
        // next.
        skeleton.getNavigation().stop();
        // A forward speed of -0.9 moves the skeleton backwards. The sideways speed of ±0.35 is
        // picked anew on every tick.
        skeleton.getMoveControl().strafe(-0.9F, skeleton.getRandom().nextBoolean() ? 0.35F : -0.35F);
        skeleton.lookAt(target, 30.0F, 30.0F);
    }
}
