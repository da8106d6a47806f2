/*
 * Checks two shield behaviours around skeletons and creepers. A shielded skeleton blocks about 35%
 * of arrows owned by a player, and only those. When a raised player shield blocks a creeper blast,
 * it takes the extra wear set in threatBehavior on top of its normal wear. Each test gets a new
 * server, overworld and player named "Alex", added to the level during construction. Tests write
 * the shared threatBehavior settings before they act on them. Skeletons are made effectively
 * unkillable, so a hit that leaves health unchanged counts as a blocked hit.
 */
package com.lorvelin.distantdread.entity;

import static com.lorvelin.distantdread.StandInServerWorld.spawn;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorvelin.distantdread.config.ModConfig;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.skeleton.AbstractSkeleton;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.arrow.AbstractArrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;

/**
 * A skeleton's shield blocks about 35% of player projectiles; a shield that blocks
 * a creeper takes the configured extra wear.
 */
class EntityShieldTest {
    private final MinecraftServer server = new MinecraftServer();
    private final ServerLevel level = this.server.overworld();
    private final ServerPlayer player = new ServerPlayer(this.server, this.level, "Alex");
    /**
     * The shared config object; tests set both creeper fields they rely on before using them.
     */
    private final ModConfig.ThreatBehavior threatBehavior = ModConfig.getInstance().threatBehavior;

    {
        // Runs after the field initializers above, so the player is in the level before any test
        // spawns mobs or arrows.
        this.level.addFreshEntity(this.player);
    }

    /**
     * With no AI the skeleton neither moves nor raises its shield on its own. The million health
     * means no hit kills it, so every unblocked hit shows as a health drop.
     */
    private AbstractSkeleton toughSkeleton(boolean shield) {
        AbstractSkeleton skeleton = spawn(EntityType.SKELETON, this.level, 0.5, 64, 0.5);
        skeleton.setNoAi(true);
        skeleton.getAttribute(Attributes.MAX_HEALTH).setBaseValue(1.0E6);
        skeleton.setHealth(1.0E6F);
        // An explicit EMPTY when no shield is wanted, so the offhand never keeps gear from
        // spawning.
        skeleton.setItemSlot(EquipmentSlot.OFFHAND, shield ? new ItemStack(Items.SHIELD) : ItemStack.EMPTY);
        return skeleton;
    }

    /** Hurts the entity the given number of times; returns how many hits did no damage. */
    private int unharmedHits(LivingEntity target, DamageSource source, int hits) {
        int unharmed = 0;
        for (int i = 0; i < hits; i++) {
            float health = target.getHealth();
            target.hurtServer(this.level, source, 2.0F);
            // Exact float comparison is enough, since a blocked hit leaves the stored health
            // untouched.
            unharmed += target.getHealth() == health ? 1 : 0;
        }
        return unharmed;
    }

    @Test
    void skeletonShieldStopsAboutAThirdOfPlayerArrowsWithTheShieldSound() {
        AbstractSkeleton skeleton = this.toughSkeleton(true);
        // The player stands 6 blocks south of the skeleton, along +z.
        this.player.setPos(0.5, 64, 6.5);
        int blocked = 0;
        for (int i = 0; i < 300; i++) {
            AbstractArrow arrow = new AbstractArrow(EntityType.ARROW, this.level);
            arrow.setOwner(this.player);
            // The arrow starts half a block in front of the player, just below eye height, owned
            // by the player.
            arrow.setPos(0.5, this.player.getEyeY() - 0.1, 6.0);
            // Shot straight along -z with a slight downward pull, at speed 1.6 and with no
            // inaccuracy, so every arrow takes the same path.
            Projectile.spawnProjectileUsingShoot(arrow, this.level, new ItemStack(Items.ARROW), 0.0, -0.5, -6.0, 1.6F, 0.0F);
            float health = skeleton.getHealth();
            // Ticks until the arrow is removed; the next assert rules out an arrow that vanished
            // before reaching the skeleton.
            while (!arrow.isRemoved()) {
                this.level.tick();
            }
            assertTrue(arrow.getZ() < 1.5, "the arrow reached the skeleton");
            blocked += skeleton.getHealth() == health ? 1 : 0;
        }

        // Out of 300 arrows, a blocked count strictly between 75 and 135 (25% to 45%) accepts the
        // roll around 35%.
        assertTrue(blocked > 300 * 0.25 && blocked < 300 * 0.45, "blocked: " + blocked);
        // Each block must play exactly one shield-block sound.
        assertEquals(blocked, this.level.getPlayedSounds().stream().filter(sound -> sound.sound() == SoundEvents.SHIELD_BLOCK.value()).count());
    }

    @Test
    void onlyPlayerProjectilesOnShieldedSkeletonsAreBlocked() {
        AbstractSkeleton bare = this.toughSkeleton(false);
        AbstractSkeleton shielded = this.toughSkeleton(true);
        AbstractArrow arrow = new AbstractArrow(EntityType.ARROW, this.level);

        // These three lines cover the cases that are never blocked: a player arrow on a bare
        // skeleton, a player melee hit on a shielded one, and an arrow whose attacker is the bare
        // skeleton rather than the player.
        assertEquals(0, this.unharmedHits(bare, this.player.damageSources().arrow(arrow, this.player), 50));
        assertEquals(0, this.unharmedHits(shielded, this.player.damageSources().mobAttack(this.player), 50));
        assertEquals(0, this.unharmedHits(shielded, this.player.damageSources().arrow(arrow, bare), 50));
        // Only a player-owned arrow on a shielded skeleton is blocked at least once in 50 hits.
        assertTrue(this.unharmedHits(shielded, this.player.damageSources().arrow(arrow, this.player), 50) > 0);
    }

    /** The player raises a shield, worn down to the given damage, and a creeper 2 blocks away explodes at it. */
    private ItemStack creeperBlastOnRaisedShield(int wear) {
        ItemStack shield = new ItemStack(Items.SHIELD);
        this.player.setPos(0.5, 64, 2.5);
        this.player.setItemSlot(EquipmentSlot.OFFHAND, shield);
        // Wears the shield before it is raised, so the tests can start from a nearly broken
        // shield.
        shield.hurtAndBreak(wear, this.player, InteractionHand.OFF_HAND);
        // The shield must be in use before the creeper arrives, or the blast is not blocked.
        this.player.startUsingItem(InteractionHand.OFF_HAND);
        Creeper creeper = spawn(EntityType.CREEPER, this.level, 0.5, 64, 0.5);
        // Targeting the player makes the creeper ignite; the loop ends when the explosion removes
        // it.
        creeper.setTarget(this.player);
        while (!creeper.isRemoved()) {
            this.level.tick();
        }
        return shield;
    }

    @Test
    void shieldBlockingACreeperTakesTheExtraWear() {
        this.threatBehavior.creeperShieldBurstEnabled = true;
        this.threatBehavior.creeperShieldBurstDamage = 18;

        ItemStack shield = this.creeperBlastOnRaisedShield(0);

        // The blast deals 22 * (1 - 2 / 6) = 14.7 at 2 blocks; the host wears 1 + 14, the mod 18 more.
        assertEquals(15 + 18, shield.getDamageValue());
        // Full health of 20 shows the shield took the whole blast.
        assertEquals(20.0F, this.player.getHealth());
    }

    @Test
    void extraWearOnlyForCreepersWhileEnabledAndCanBreakTheShield() {
        this.threatBehavior.creeperShieldBurstEnabled = true;
        this.threatBehavior.creeperShieldBurstDamage = 18;
        // Shield durability is 336. The starting 310 plus the host's 15 comes to 325, which still
        // leaves the shield whole; the extra 18 takes it to 343 and breaks it.
        ItemStack worn = this.creeperBlastOnRaisedShield(310);
        assertTrue(worn.isEmpty());
        assertTrue(this.player.getItemBySlot(EquipmentSlot.OFFHAND).isEmpty());
        // After breaking, the offhand is empty and the player no longer blocks.
        assertFalse(this.player.isBlocking());

        ItemStack shield = new ItemStack(Items.SHIELD);
        this.player.setItemSlot(EquipmentSlot.OFFHAND, shield);
        this.player.startUsingItem(InteractionHand.OFF_HAND);
        // A 5-damage melee hit gives the host's 1 + 5 = 6 wear and no extra, matching 1 + 14 for
        // the 14.7 blast.
        this.player.hurtServer(this.level, this.player.damageSources().mobAttack(this.player), 5.0F);
        assertEquals(6, shield.getDamageValue(), "a hit not from a creeper gets the host's wear only");
        this.threatBehavior.creeperShieldBurstEnabled = false;
        // With the burst disabled, a creeper blast gives only the host's 15.
        assertEquals(15, this.creeperBlastOnRaisedShield(0).getDamageValue());
    }
}
