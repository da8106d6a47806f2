/*
 * Changes how skeleton-family mobs fight: fixed attack intervals, a replacement ranged attack that
 * fires a randomly tipped arrow, and a chance to raise an offhand shield after each shot. The
 * ranged hook builds the arrow item first, lets the mob's own getArrow create the arrow entity,
 * and aims it. It spawns the arrow only on a server level and then cancels the vanilla method, so
 * each attack fires one arrow.
 */
package com.lorvelin.distantdread.mixin;

import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.skeleton.AbstractSkeleton;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.arrow.AbstractArrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(AbstractSkeleton.class)
public abstract class AbstractSkeletonMixin extends Monster {
    protected AbstractSkeletonMixin(EntityType<? extends Monster> entityType, Level level) {
        super(entityType, level);
    }

    /**
     * Calls the mob's own getArrow implementation to turn the chosen arrow item into an arrow
     * entity.
     */
    @Shadow
    protected abstract AbstractArrow getArrow(ItemStack projectileStack, float power, ItemStack bowStack);

    /**
     * Both interval hooks discard vanilla's value: the hard interval becomes 12 ticks and the
     * normal one 24.
     */
    @Inject(method = "getHardAttackInterval", at = @At("RETURN"), cancellable = true)
    private void distantdread$lowerHardInterval(CallbackInfoReturnable<Integer> cir) {
        cir.setReturnValue(12);
    }

    @Inject(method = "getAttackInterval", at = @At("RETURN"), cancellable = true)
    private void distantdread$lowerNormalInterval(CallbackInfoReturnable<Integer> cir) {
        cir.setReturnValue(24);
    }

    @Inject(method = "performRangedAttack", at = @At("HEAD"), cancellable = true)
    private void distantdread$improveRangedAttack(LivingEntity target, float power, CallbackInfo ci) {
        ItemStack bowItem = this.getMainHandItem();
        ItemStack projectile = createProjectileStack();
        AbstractArrow arrow = this.getArrow(projectile, power, bowItem);

        double xd = target.getX() - this.getX();
        // Aims at one third of the target's height, measured from the arrow's spawn height rather
        // than from the skeleton's feet.
        double yd = target.getY(1.0D / 3.0D) - arrow.getY();
        double zd = target.getZ() - this.getZ();
        // Uses horizontal distance only. It lifts the aim so that farther targets get a higher
        // arc; at 20 blocks the vertical aim rises by 3.2.
        double distanceToTarget = Math.sqrt(xd * xd + zd * zd);

        if (this.level() instanceof ServerLevel serverLevel) {
            // Velocity is 1.8. Inaccuracy is 8 minus twice the difficulty id, never below 1:
            // peaceful 8, easy 6, normal 4, hard 2.
            Projectile.spawnProjectileUsingShoot(
                arrow,
                serverLevel,
                projectile,
                xd,
                yd + distanceToTarget * 0.16F,
                zd,
                1.8F,
                Math.max(1.0F, 8.0F - serverLevel.getDifficulty().getId() * 2.0F)
            );
        }

        // Gives a 35% chance to start raising an offhand shield after the shot.
        if (this.getItemBySlot(EquipmentSlot.OFFHAND).is(Items.SHIELD) && this.getRandom().nextDouble() < 0.35D) {
            this.startUsingItem(InteractionHand.OFF_HAND);
        }

        // The pitch is randomised between 1.08 and 1.26.
        this.playSound(SoundEvents.SKELETON_SHOOT, 1.0F, 1.08F + this.getRandom().nextFloat() * 0.18F);
        // Cancelling skips the vanilla body, which would otherwise fire a second arrow.
        ci.cancel();
    }

    /**
     * A single roll picks from cumulative bands: poison 22%, weakness 20%, slowness 18%, harming
     * 18%, wither for 80 ticks at level I 14%, and null 8%.
     */
    private PotionContents chooseArrowPotion() {
        double roll = this.getRandom().nextDouble();
        if (roll < 0.22D) {
            return new PotionContents(Potions.POISON);
        }
        if (roll < 0.42D) {
            return new PotionContents(Potions.WEAKNESS);
        }
        if (roll < 0.60D) {
            return new PotionContents(Potions.SLOWNESS);
        }
        if (roll < 0.78D) {
            return new PotionContents(Potions.HARMING);
        }
        if (roll < 0.92D) {
            return PotionContents.EMPTY.withEffectAdded(new MobEffectInstance(MobEffects.WITHER, 80, 0));
        }
        return null;
    }

    /**
     * A null result yields a plain arrow; otherwise the arrow becomes a tipped arrow carrying the
     * chosen potion contents.
     */
    private ItemStack createProjectileStack() {
        ItemStack arrow = new ItemStack(Items.ARROW);
        PotionContents contents = this.chooseArrowPotion();

        if (contents != null) {
            arrow = new ItemStack(Items.TIPPED_ARROW);
            arrow.set(DataComponents.POTION_CONTENTS, contents);
        }

        return arrow;
    }
}
