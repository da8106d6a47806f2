/*
 * Checks target memory in two ways. A zombie that loses sight of a player walks to the block where
 * it last saw them. A remembered entry lasts up to its expiry game time and is dropped by the
 * first sweep after it. The first test runs the full server loop with the mod started. The second
 * drives TargetMemoryService directly: rememberTarget, then forgetExpired after ticking the server
 * up to and past the expiry.
 */
package com.lorvelin.distantdread.memory;

import static com.lorvelin.distantdread.StandInServerWorld.inBatch;
import static com.lorvelin.distantdread.StandInServerWorld.join;
import static com.lorvelin.distantdread.StandInServerWorld.server;
import static com.lorvelin.distantdread.StandInServerWorld.spawn;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.lorvelin.distantdread.StandInServerWorld;
import com.lorvelin.distantdread.config.ModConfig;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The last-seen position is kept, the mob walks there while it lasts, expired entries go.
 */
class TargetMemoryTest {
    @BeforeAll
    static void start() throws Exception {
        StandInServerWorld.startMod();
    }

    @Test
    void zombieWalksToTheLastSeenBlockOnceThePlayerIsOutOfSight() {
        ModConfig.getInstance().getMobTuning("minecraft:zombie").baseDetectionRange = 12.0D;
        MinecraftServer server = server(1, Difficulty.NORMAL);
        ServerLevel level = server.overworld();
        // Builds a stone wall at x -3, from y 60 to 70 and z -3 to 3, which the player is later
        // moved behind.
        for (int y = 60; y <= 70; y++) {
            for (int z = -3; z <= 3; z++) {
                level.setBlock(new BlockPos(-3, y, z), Blocks.STONE.defaultBlockState(), 3);
            }
        }
        ServerPlayer player = join(server, 0.5, 64, 0.5);
        Zombie zombie = spawn(EntityType.ZOMBIE, level, 8.5, 64, 0.5);
        do {
            server.tickServer();
        } while (!inBatch(zombie, level.getGameTime()) || level.getGameTime() % 40 > 37);
        assertSame(player, zombie.getTarget());

        // Behind the wall, 22 blocks off: past the search range (12 + 2) and the kept-target range (12 x 1.25).
        player.setPos(-13.5, 64, 0.5);
        server.tickServer();

        assertNull(zombie.getTarget());
        // The path leads to the player's old position, not the new one.
        assertEquals(new Vec3(0.5, 64, 0.5), zombie.getNavigation().getTargetPos());
        // For example, an early threat multiplier of 1.2 would give 1.10 + 0.2 x 0.35 = 1.17.
        double chaseSpeed = 1.10 + (StandInServerWorld.stage("early").threatMultiplier - 1.0) * 0.35;
        assertEquals(chaseSpeed, zombie.getNavigation().getSpeedModifier(), 1e-9);
    }

    @Test
    void memoryLastsThroughItsExpireTickAndIsSweptAfter() {
        MinecraftServer server = server(1, Difficulty.NORMAL);
        ServerLevel level = server.overworld();
        ServerPlayer player = join(server, 2.5, 70, 2.5);
        // The zombie is created but never added to the level; the service is used on its own.
        Zombie zombie = EntityType.ZOMBIE.create(level, EntitySpawnReason.NATURAL);
        TargetMemoryService memories = new TargetMemoryService();

        // The player at 2.5, 70, 2.5 floors to block 2, 70, 2. An expiry of 30 means the game time
        // was 0 when the target was remembered for 30 ticks.
        memories.rememberTarget(level, zombie, player, 30);
        TargetMemory memory = memories.getMemory(zombie);
        assertEquals(new BlockPos(2, 70, 2), memory.lastSeenBlockPosition());
        assertEquals(30L, memory.expireGameTime());
        for (int tick = 0; tick < 30; tick++) {
            server.tickServer();
        }
        // After 30 ticks the game time equals the expiry and the entry is kept, so the expiry tick
        // is inclusive.
        memories.forgetExpired(level);
        assertNotNull(memories.getMemory(zombie));

        // At game time 31 the entry is past its expiry and the sweep removes it.
        server.tickServer();
        memories.forgetExpired(level);
        assertNull(memories.getMemory(zombie));
    }
}
