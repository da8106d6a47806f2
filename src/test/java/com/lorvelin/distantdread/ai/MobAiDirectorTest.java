/*
 * Drives the director through ticked servers and checks its effects on mobs. It covers a zombie's
 * follow range, equipment tag, target and chase speed at the capstone stage, and one block broken
 * per cooldown through a plank wall, only during the zombie's batch. It also checks that protected
 * blocks, and a skeleton with block breaking off, leave walls standing, and that spiders and
 * piglins are not healed by their batch pass. Batches come from inBatch, which maps a mob's UUID
 * hash to one of 8 slots of 40 ticks, so the loops tick until a mob's slot comes round.
 */
package com.lorvelin.distantdread.ai;

import static com.lorvelin.distantdread.StandInServerWorld.inBatch;
import static com.lorvelin.distantdread.StandInServerWorld.join;
import static com.lorvelin.distantdread.StandInServerWorld.server;
import static com.lorvelin.distantdread.StandInServerWorld.spawn;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorvelin.distantdread.StandInServerWorld;
import com.lorvelin.distantdread.config.ModConfig;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * On level ticks, supported mobs of the current batch near a valid player get their profile.
 */
class MobAiDirectorTest {
    @BeforeAll
    static void start() throws Exception {
        StandInServerWorld.startMod();
    }

    @Test
    void zombieTakesNearPlayerAsTargetOnItsBatchTickWithItsProfileFollowRange() {
        // Day 60 on hard, with the clock 1000 ticks into the day.
        MinecraftServer server = server(60, Difficulty.HARD);
        ServerLevel level = server.overworld();
        // The zombie spawns 6 blocks east of where the player will stand.
        Zombie zombie = spawn(EntityType.ZOMBIE, level, 6.5, 64, 0.5);
        ServerPlayer player = join(server, 0.5, 64, 0.5);
        ModConfig config = ModConfig.getInstance();
        // Day 60 on hard is effective day 237 on the 25-day span: the capstone stage.
        ModConfig.StageDefinition capstone = StandInServerWorld.stage("capstone");
        double hard = config.difficultyScaling.hardMultiplier;

        // Processed on load, before the player came: profile applied, nobody to target.
        double followRange = config.getMobTuning("minecraft:zombie").baseDetectionRange * capstone.detectionMultiplier * hard;
        assertEquals(followRange, zombie.getAttribute(Attributes.FOLLOW_RANGE).getBaseValue(), 1e-9);
        assertTrue(zombie.entityTags().contains("distantdread_equipment_stage:capstone"));
        // The do-while checks that there is no target before each tick and stops on the first tick
        // whose game time falls in the zombie's batch.
        do {
            assertNull(zombie.getTarget(), "other batches leave the zombie alone");
            server.tickServer();
        } while (!inBatch(zombie, level.getGameTime()));

        // On its batch tick, the zombie targets the player and its navigation heads for the
        // player.
        assertSame(player, zombie.getTarget());
        assertSame(player, zombie.getNavigation().getTargetEntity());
        // Chase speed starts at 1.10, rises 0.35 per unit of threat above 1, and is capped at 1.8.
        // For example, a threat times hard of 2.0 gives 1.10 + 0.35 = 1.45.
        double chaseSpeed = Math.min(1.8, 1.10 + (capstone.threatMultiplier * hard - 1.0) * 0.35);
        assertEquals(chaseSpeed, zombie.getNavigation().getSpeedModifier(), 1e-9);
    }

    @Test
    void zombieBreaksThroughPlanksOneBlockPerCooldownOnlyInItsBatch() {
        MinecraftServer server = server(1, Difficulty.NORMAL);
        ServerLevel level = server.overworld();
        // The wall covers x 2 to 3, y 64 to 65 and z -1 to 1. Its 12 blocks sit between the zombie
        // at x 0.5 and the player at x 5.5.
        List<BlockPos> wall = wall(level, Blocks.OAK_PLANKS);
        // The player joins before the zombie spawns, so the load-time pass already sees the player
        // behind the wall.
        join(server, 5.5, 64, 0.5);
        Zombie zombie = spawn(EntityType.ZOMBIE, level, 0.5, 64, 0.5);

        List<Long> breakTimes = new ArrayList<>();
        int standing = (int) wall.stream().filter(pos -> !level.getBlockState(pos).isAir()).count();
        // One block went on load: the player is behind the wall within 10 blocks.
        assertEquals(wall.size() - 1, standing);
        // 320 consecutive ticks contain exactly 40 ticks of the zombie's batch, possibly split
        // across two windows.
        for (int tick = 0; tick < 320; tick++) {
            server.tickServer();
            int now = (int) wall.stream().filter(pos -> !level.getBlockState(pos).isAir()).count();
            // At most one block may disappear between one tick and the next.
            assertTrue(standing - now <= 1, "at most one block per pass");
            if (now < standing) {
                breakTimes.add(level.getGameTime());
                // Every break must fall on a tick of the zombie's batch.
                assertTrue(inBatch(zombie, level.getGameTime()));
            }
            standing = now;
        }
        assertTrue(breakTimes.size() >= 2, "breaks while the wall still hides the player: " + breakTimes);
        for (int i = 1; i < breakTimes.size(); i++) {
            // The zombie-family cooldown on normal is 4 ticks.
            assertEquals(4L, breakTimes.get(i) - breakTimes.get(i - 1));
        }
    }

    @Test
    void wallsTheSwitchOrTheProtectedListGuardStayStanding() {
        // Separate servers keep the zombie's shulker-box wall and the skeleton's plank wall apart
        // while both are ticked side by side.
        MinecraftServer zombieServer = server(60, Difficulty.HARD);
        ServerLevel zombieLevel = zombieServer.overworld();
        List<BlockPos> boxes = wall(zombieLevel, Blocks.RED_SHULKER_BOX);
        join(zombieServer, 5.5, 64, 0.5);
        spawn(EntityType.ZOMBIE, zombieLevel, 0.5, 64, 0.5);
        MinecraftServer skeletonServer = server(60, Difficulty.HARD);
        ServerLevel skeletonLevel = skeletonServer.overworld();
        List<BlockPos> planks = wall(skeletonLevel, Blocks.OAK_PLANKS);
        join(skeletonServer, 5.5, 64, 0.5);
        ModConfig.MobTuning skeleton = ModConfig.getInstance().getMobTuning("minecraft:skeleton");
        // The switch lives on the shared config tuning, so the finally block sets it back to true
        // for the other tests.
        skeleton.rangedCanBreakBlocks = false;
        try {
            // The skeleton spawns inside the try, so the switch is already off when its load pass
            // runs.
            spawn(EntityType.SKELETON, skeletonLevel, 0.5, 64, 0.5);
            for (int tick = 0; tick < 320; tick++) {
                zombieServer.tickServer();
                skeletonServer.tickServer();
            }
        } finally {
            skeleton.rangedCanBreakBlocks = true;
        }
        assertTrue(boxes.stream().noneMatch(pos -> zombieLevel.getBlockState(pos).isAir()), "shulker boxes of any colour are protected");
        assertTrue(planks.stream().noneMatch(pos -> skeletonLevel.getBlockState(pos).isAir()), "a skeleton with its switch off breaks nothing");
    }

    @Test
    void spiderAndPiglinKeepTheDamageTakenWithinTheirBatchWindow() {
        MinecraftServer server = server(60, Difficulty.HARD);
        ServerLevel level = server.overworld();
        ServerPlayer player = join(server, 0.5, 64, 0.5);
        for (EntityType<? extends Mob> type : List.of(EntityType.SPIDER, EntityType.PIGLIN)) {
            // Each mob spawns 4 blocks from the player, at the capstone stage.
            Mob mob = spawn(type, level, 4.5, 64, 0.5);
            // Ticks until the mob's batch, so the damage lands just before a pass runs on the next
            // tick.
            while (!inBatch(mob, level.getGameTime())) {
                server.tickServer();
            }
            mob.hurtServer(level, mob.damageSources().mobAttack(player), 5.0F);
            // This tick is still inside the batch window, and the check below confirms that its
            // pass left all 5 points of damage.
            server.tickServer();
            assertTrue(inBatch(mob, level.getGameTime()));
            assertEquals(mob.getMaxHealth() - 5.0F, mob.getHealth(), 1e-4, type + " is not healed by its own pass");
        }
    }

    private static List<BlockPos> wall(ServerLevel level, Block block) {
        // Builds a 2 by 2 by 3 wall using flag 3, which in Minecraft combines neighbour updates
        // with client sync.
        List<BlockPos> wall = new ArrayList<>();
        for (int x = 2; x <= 3; x++) {
            for (int y = 64; y <= 65; y++) {
                for (int z = -1; z <= 1; z++) {
                    wall.add(new BlockPos(x, y, z));
                    level.setBlock(new BlockPos(x, y, z), block.defaultBlockState(), 3);
                }
            }
        }
        return wall;
    }
}
