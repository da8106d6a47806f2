// Stand-in for the game's AbstractSkeleton: a bow monster whose bow goal waits its attack interval and shoots arrows.
package net.minecraft.world.entity.monster.skeleton;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.Difficulty;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.goal.RangedBowAttackGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.RangedAttackMob;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.arrow.AbstractArrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;

public class AbstractSkeleton extends Monster implements RangedAttackMob {
    private RangedBowAttackGoal<AbstractSkeleton> bowGoal;

    public AbstractSkeleton(EntityType<? extends AbstractSkeleton> type, Level level) {
        super(type, level);
        this.reassessWeaponGoal();
    }

    @Override
    protected void registerGoals() {
        this.bowGoal = new RangedBowAttackGoal<>(this, 1.0D, 20, 15.0F);
        this.addGoal(this.bowGoal);
    }

    public RangedBowAttackGoal<AbstractSkeleton> getBowGoal() {
        return this.bowGoal;
    }

    /** Skeletons spawn holding a bow. */
    @Override
    public SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty, EntitySpawnReason reason, SpawnGroupData groupData) {
        this.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.BOW));
        return super.finalizeSpawn(level, difficulty, reason, groupData);
    }

    @Override
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        super.setItemSlot(slot, stack);
        this.reassessWeaponGoal();
    }

    /** The bow goal's interval: the hard one on hard difficulty, the normal one otherwise. */
    public void reassessWeaponGoal() {
        if (this.bowGoal != null && this.level() != null) {
            // Only the interval is set here; the game's skeleton also swaps between this bow goal
            // and a melee goal by the held weapon.
            this.bowGoal.setMinAttackInterval(this.level().getDifficulty() == Difficulty.HARD ? this.getHardAttackInterval() : this.getAttackInterval());
        }
    }

    protected int getHardAttackInterval() {
        return 20;
    }

    protected int getAttackInterval() {
        return 40;
    }

    /** Shoots an arrow from getArrow straight at the target's middle, less accurate on easier difficulty. */
    @Override
    public void performRangedAttack(LivingEntity target, float power) {
        ItemStack projectile = new ItemStack(Items.ARROW);
        AbstractArrow arrow = this.getArrow(projectile, power, this.getMainHandItem());
        double dx = target.getX() - this.getX();
        double dy = target.getY(0.5D) - arrow.getY();
        double dz = target.getZ() - this.getZ();
        if (this.level() instanceof ServerLevel serverLevel) {
            // Unlike the game, which raises dy by a fifth of the horizontal distance, no upward
            // lift is added to the aim.
            Projectile.spawnProjectileUsingShoot(arrow, serverLevel, projectile, dx, dy, dz, 1.6F, 14.0F - serverLevel.getDifficulty().getId() * 4.0F);
        }
        this.playSound(SoundEvents.SKELETON_SHOOT, 1.0F, 1.0F);
    }

    /** A new arrow owned by this skeleton at its eye height, carrying the projectile stack; power scales its damage. */
    protected AbstractArrow getArrow(ItemStack projectileStack, float power, ItemStack bowStack) {
        AbstractArrow arrow = new AbstractArrow(EntityType.ARROW, this.level());
        arrow.setOwner(this);
        arrow.setPos(this.getX(), this.getEyeY() - 0.1D, this.getZ());
        arrow.setPickupItem(projectileStack);
        // Here the damage is exactly twice the power; the game adds a random part scaled by
        // difficulty.
        arrow.setBaseDamage(2.0D * power);
        return arrow;
    }
}
