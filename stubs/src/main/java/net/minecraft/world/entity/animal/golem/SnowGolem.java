// Stand-in for the game's SnowGolem: a water-sensitive golem whose ranged goal throws snowballs at its target.
package net.minecraft.world.entity.animal.golem;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.RangedAttackGoal;
import net.minecraft.world.entity.monster.RangedAttackMob;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.throwableitemprojectile.Snowball;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

public class SnowGolem extends Mob implements RangedAttackMob {
    public SnowGolem(EntityType<? extends SnowGolem> type, Level level) {
        super(type, level);
    }

    @Override
    protected void registerGoals() {
        // The game's snow golem also adds strolling, looking and target-finding goals.
        this.addGoal(new RangedAttackGoal(this, 1.25D, 20, 10.0F));
    }

    @Override
    public boolean isSensitiveToWater() {
        return true;
    }

    /** Throws a snowball owned by this golem from its eyes at the target's middle. */
    @Override
    public void performRangedAttack(LivingEntity target, float power) {
        // Unlike the game, no upward arc is added to the aim and no throw sound plays.
        if (this.level() instanceof ServerLevel level) {
            ItemStack stack = new ItemStack(Items.SNOWBALL);
            Snowball snowball = new Snowball(level, this);
            double dy = target.getY(0.5D) - snowball.getY();
            Projectile.spawnProjectileUsingShoot(snowball, level, stack, target.getX() - this.getX(), dy, target.getZ() - this.getZ(), 1.6F, 1.0F);
        }
    }
}
