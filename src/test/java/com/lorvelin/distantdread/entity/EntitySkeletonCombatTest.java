/*
 * Checks skeleton combat tuning. skeletonAimingAtPlayer sets up a bow-armed skeleton at the origin
 * targeting the player a given distance away along +z. The tests read the bow goal's interval, the
 * arrows and sounds the shots leave, the shield state after each shot, and the move control's
 * strafe values. Each test calls the setup helper once, since it adds the player to the level.
 * spreadOfShots adds 200 arrows per call, so it runs only after the 400-arrow count is checked.
 */
package com.lorvelin.distantdread.entity;

import static com.lorvelin.distantdread.StandInServerWorld.spawn;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.monster.skeleton.AbstractSkeleton;
import net.minecraft.world.entity.projectile.arrow.AbstractArrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

/**
 * Skeletons shoot at fixed intervals, aimed and mostly tipped arrows with spread by
 * difficulty, raise shields, and back away inside 9 blocks.
 */
class EntitySkeletonCombatTest {
    private final MinecraftServer server = new MinecraftServer();
    private final ServerLevel level = this.server.overworld();
    private final ServerPlayer player = new ServerPlayer(this.server, this.level, "Alex");

    /**
     * The player stands straight along +z from the skeleton, so the aim has no x part; the spread
     * calculation below relies on this.
     */
    private AbstractSkeleton skeletonAimingAtPlayer(double distance) {
        AbstractSkeleton skeleton = spawn(EntityType.SKELETON, this.level, 0.5, 64, 0.5);
        skeleton.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.BOW));
        this.player.setPos(0.5, 64, 0.5 + distance);
        this.level.addFreshEntity(this.player);
        skeleton.setTarget(this.player);
        return skeleton;
    }

    /**
     * Returned in level order; spreadOfShots takes the last entry as the newest arrow.
     */
    private List<AbstractArrow> arrows() {
        return this.level.getEntities().stream().filter(AbstractArrow.class::isInstance).map(AbstractArrow.class::cast).toList();
    }

    @Test
    void bowGoalShootsEvery24TicksOnNormalAnd12OnHard() {
        AbstractSkeleton skeleton = this.skeletonAimingAtPlayer(12.0);
        // With a 24-tick interval, three shots span 48 ticks and fit in 49 ticks, while a fourth
        // would need 73; so exactly three shoot sounds are played.
        for (int i = 0; i < 49; i++) {
            this.level.tick();
        }

        assertEquals(24, skeleton.getBowGoal().getMinAttackInterval());
        assertEquals(3, this.level.getPlayedSounds().stream().filter(sound -> sound.sound() == SoundEvents.SKELETON_SHOOT).count());
        this.server.setDifficulty(Difficulty.HARD);
        // Without this call the goal keeps the normal-difficulty interval after the difficulty
        // change.
        skeleton.reassessWeaponGoal();
        assertEquals(12, skeleton.getBowGoal().getMinAttackInterval());
    }

    /** Mean distance between each arrow's flight direction and the aimed one (the mod lifts its aim by 0.16 per block). */
    private double spreadOfShots(Difficulty difficulty, AbstractSkeleton skeleton) {
        this.server.setDifficulty(difficulty);
        double spread = 0.0;
        for (int i = 0; i < 200; i++) {
            skeleton.performRangedAttack(this.player, 1.0F);
            AbstractArrow arrow = this.arrows().get(this.arrows().size() - 1);
            // Aim from the arrow to a third of the player's height, 20 blocks ahead, lifted by 20
            // * 0.16 = 3.2 blocks, normalized for comparison with the flight direction.
            Vec3 aim = new Vec3(0.0, this.player.getY(1.0 / 3.0) - arrow.getY() + 20.0 * 0.16, 20.0).normalize();
            // The distance between two unit vectors grows with the angle between them, so a larger
            // mean means wider spread.
            spread += Math.sqrt(arrow.getDeltaMovement().normalize().distanceToSqr(aim));
        }
        return spread / 200;
    }

    @Test
    void shotsAreMostlyTippedRaiseTheShieldAndSpreadLessOnHarderDifficulty() {
        AbstractSkeleton skeleton = this.skeletonAimingAtPlayer(20.0);
        skeleton.setItemSlot(EquipmentSlot.OFFHAND, new ItemStack(Items.SHIELD));
        int raised = 0;
        for (int i = 0; i < 400; i++) {
            // Calling performRangedAttack directly skips the goal's interval; stopUsingItem lowers
            // the shield so each shot's raise is counted on its own.
            skeleton.performRangedAttack(this.player, 1.0F);
            raised += skeleton.isBlocking() ? 1 : 0;
            skeleton.stopUsingItem();
        }
        long tipped = this.arrows().stream().filter(arrow -> arrow.getPickupItem().is(Items.TIPPED_ARROW)).count();

        // One arrow per call, counted before spreadOfShots adds 400 more.
        assertEquals(400, this.arrows().size());
        // Accepts 341 to 391 tipped arrows out of 400, strictly between 85% and 98%.
        assertTrue(tipped > 400 * 0.85 && tipped < 400 * 0.98, "tipped: " + tipped);
        // Raised after strictly between 100 and 180 of the 400 shots, 25% to 45%.
        assertTrue(raised > 400 * 0.25 && raised < 400 * 0.45, "raised: " + raised);
        // Easy spread must exceed twice the hard spread.
        assertTrue(this.spreadOfShots(Difficulty.EASY, skeleton) > 2.0 * this.spreadOfShots(Difficulty.HARD, skeleton));
    }

    @Test
    void skeletonBacksAwayOnlyFromATargetInSightWithin9Blocks() {
        AbstractSkeleton skeleton = this.skeletonAimingAtPlayer(5.0);
        this.level.tick();
        // At 5 blocks with a clear view the skeleton backs off at -0.9 and strafes 0.35 to either
        // side, without a path.
        assertEquals(-0.9F, skeleton.getMoveControl().getStrafeForward());
        assertEquals(0.35F, Math.abs(skeleton.getMoveControl().getStrafeRight()));
        assertTrue(skeleton.getNavigation().isDone());

        // Reset so the next ticks show a fresh decision rather than the previous strafe.
        skeleton.getMoveControl().strafe(0.0F, 0.0F);
        // Stone at y 65 between the skeleton at z 0.5 and the player at z 5.5 blocks the line of
        // sight.
        this.level.setBlockAndUpdate(BlockPos.containing(0.5, 65.5, 3.0), Blocks.STONE.defaultBlockState());
        this.level.tick();
        assertEquals(0.0F, skeleton.getMoveControl().getStrafeForward(), "a wall hides the player");
        // Moved to 12 blocks with the wall removed: in sight, but beyond 9 blocks, so there is
        // still no backing away.
        this.player.setPos(0.5, 64, 12.5);
        this.level.setBlockAndUpdate(BlockPos.containing(0.5, 65.5, 3.0), Blocks.AIR.defaultBlockState());
        this.level.tick();
        assertEquals(0.0F, skeleton.getMoveControl().getStrafeForward(), "12 blocks is far enough");
    }
}
