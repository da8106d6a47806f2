// Stand-in for the game's RangedAttackGoal: a mob with a target in sight counts attackTime down and shoots at zero.
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.RangedAttackMob;

public class RangedAttackGoal extends Goal {
    private Mob mob;
    private final RangedAttackMob rangedAttackMob;
    private final double speedModifier;
    private final int attackInterval;
    private final float attackRadius;
    private int attackTime = -1;

    public RangedAttackGoal(RangedAttackMob rangedAttackMob, double speedModifier, int attackInterval, float attackRadius) {
        this.rangedAttackMob = rangedAttackMob;
        this.mob = (Mob) rangedAttackMob;
        this.speedModifier = speedModifier;
        this.attackInterval = attackInterval;
        this.attackRadius = attackRadius;
    }

    @Override
    public boolean canUse() {
        LivingEntity target = this.mob.getTarget();
        return target != null && target.isAlive();
    }

    @Override
    public void stop() {
        this.attackTime = -1;
    }

    /**
     * Walks to a target out of range (stops within it); a first sight sets the countdown to the
     * interval, and at zero the mob shoots and the countdown starts again.
     */
    @Override
    public void tick() {
        LivingEntity target = this.mob.getTarget();
        boolean canSee = this.mob.getSensing().hasLineOfSight(target);
        if (canSee && this.mob.distanceToSqr(target) <= this.attackRadius * this.attackRadius) {
            this.mob.getNavigation().stop();
        } else {
            this.mob.getNavigation().moveTo(target, this.speedModifier);
        }
        this.mob.lookAt(target, 30.0F, 30.0F);
        if (--this.attackTime == 0) {
            if (!canSee) {
                return;
            }
            float power = (float) Math.min(1.0D, Math.sqrt(this.mob.distanceToSqr(target)) / this.attackRadius);
            this.rangedAttackMob.performRangedAttack(target, Math.max(0.1F, power));
            this.attackTime = this.attackInterval;
        } else if (this.attackTime < 0) {
            this.attackTime = this.attackInterval;
        }
    }
}
