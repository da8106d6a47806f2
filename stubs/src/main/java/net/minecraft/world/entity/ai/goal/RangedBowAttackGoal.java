// Stand-in for the game's RangedBowAttackGoal: a bow-holding monster with a target in sight shoots every attack interval.
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.RangedAttackMob;
import net.minecraft.world.item.Items;

public class RangedBowAttackGoal<T extends Monster & RangedAttackMob> extends Goal {
    private final T mob;
    private final double speedModifier;
    private int attackIntervalMin;
    private final float attackRadiusSqr;
    private int attackTime = -1;

    public RangedBowAttackGoal(T mob, double speedModifier, int attackIntervalMin, float attackRadius) {
        this.mob = mob;
        this.speedModifier = speedModifier;
        this.attackIntervalMin = attackIntervalMin;
        this.attackRadiusSqr = attackRadius * attackRadius;
    }

    public void setMinAttackInterval(int attackIntervalMin) {
        this.attackIntervalMin = attackIntervalMin;
    }

    public int getMinAttackInterval() {
        return this.attackIntervalMin;
    }

    @Override
    public boolean canUse() {
        LivingEntity target = this.mob.getTarget();
        return target != null && target.isAlive() && this.mob.getMainHandItem().is(Items.BOW);
    }

    @Override
    public void stop() {
        this.attackTime = -1;
    }

    /**
     * Walks to a target out of range or sight (stops within it), faces it, counts down and shoots
     * at zero when it is in sight, then waits the attack interval again.
     */
    @Override
    public void tick() {
        LivingEntity target = this.mob.getTarget();
        boolean canSee = this.mob.getSensing().hasLineOfSight(target);
        double distanceSqr = this.mob.distanceToSqr(target.getX(), target.getY(), target.getZ());
        if (canSee && distanceSqr <= this.attackRadiusSqr) {
            this.mob.getNavigation().stop();
        } else {
            this.mob.getNavigation().moveTo(target, this.speedModifier);
        }
        this.mob.lookAt(target, 30.0F, 30.0F);
        if (--this.attackTime <= 0 && canSee) {
            this.mob.performRangedAttack(target, 1.0F);
            this.attackTime = this.attackIntervalMin;
        }
    }
}
