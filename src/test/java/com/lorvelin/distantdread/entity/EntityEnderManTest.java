/*
 * Checks enderman block pickup speed and its gating. The constructor sets the configured pickup
 * interval to 5 ticks and builds twenty stone cubes, each with an enderman standing in its middle.
 * stoneLeft counts the stone left in all cubes, so the tests can compare the stone before and
 * after 200 level ticks. One test also counts the enderman-ticks spent carrying a block. The other
 * turns mob griefing off first and expects no stone to move.
 */
package com.lorvelin.distantdread.entity;

import static com.lorvelin.distantdread.StandInServerWorld.spawn;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorvelin.distantdread.config.ModConfig;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.EnderMan;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.gamerules.GameRules;
import org.junit.jupiter.api.Test;

/**
 * Endermen pick up blocks faster, never while carrying one, and only while mob griefing is on.
 */
class EntityEnderManTest {
    /**
     * Each test instance gets its own level, so the stone and endermen built in the constructor
     * are new for every test.
     */
    private final ServerLevel level = new MinecraftServer().overworld();
    private final List<EnderMan> endermen = new ArrayList<>();

    /** Twenty endermen, each in its own 5 x 3 x 5 block of stone. */
    EntityEnderManTest() {
        // Set in the constructor so each test starts from a 5-tick interval whatever earlier tests
        // changed.
        ModConfig.getInstance().getMobTuning("minecraft:enderman").endermanBlockMoveIntervalTicks = 5;
        // Centres sit 10 blocks apart on x and each cube spans x from -2 to +2, so the cubes never
        // overlap: 20 cubes of 5 * 3 * 5 = 75 stones, 1500 in all.
        for (int i = 0; i < 20; i++) {
            for (BlockPos pos : this.blocksAround(i)) {
                this.level.setBlockAndUpdate(pos, Blocks.STONE.defaultBlockState());
            }
            // The enderman stands at the centre of its cube, so every block within its reach there
            // is stone.
            this.endermen.add(spawn(EntityType.ENDERMAN, this.level, i * 10 + 0.5, 64, 0.5));
        }
    }

    private List<BlockPos> blocksAround(int enderman) {
        List<BlockPos> blocks = new ArrayList<>();
        for (int x = -2; x <= 2; x++) {
            for (int y = 0; y <= 2; y++) {
                for (int z = -2; z <= 2; z++) {
                    blocks.add(new BlockPos(enderman * 10 + x, 64 + y, z));
                }
            }
        }
        return blocks;
    }

    private long stoneLeft() {
        long stone = 0;
        for (int i = 0; i < 20; i++) {
            stone += this.blocksAround(i).stream().filter(pos -> this.level.getBlockState(pos).is(Blocks.STONE)).count();
        }
        return stone;
    }

    @Test
    void endermenPickOneBlockEachAboutEveryFiveTicks() {
        long stone = this.stoneLeft();
        int ticksCarrying = 0;
        for (int tick = 0; tick < 200; tick++) {
            this.level.tick();
            // Adds the number of endermen carrying a block on this tick; at most 20 per tick, 4000
            // over 200 ticks.
            ticksCarrying += (int) this.endermen.stream().filter(enderman -> enderman.getCarriedBlock() != null).count();
        }

        // Exactly 20 fewer means each enderman took one block and took no second block while
        // carrying.
        assertEquals(stone - 20, this.stoneLeft(), "one block each, none while carrying");
        // Waiting about 5 ticks each (the host's rule waits 20) leaves them carrying over 3800 of 4000 enderman-ticks.
        assertTrue(ticksCarrying > 3800, "carrying ticks: " + ticksCarrying);
    }

    @Test
    void noBlockIsTakenWithoutMobGriefing() {
        // Turned off before the first tick, so no pickup can happen in any of the 200 ticks.
        this.level.getGameRules().set(GameRules.MOB_GRIEFING, false);
        long stone = this.stoneLeft();
        for (int tick = 0; tick < 200; tick++) {
            this.level.tick();
        }
        assertEquals(stone, this.stoneLeft());
    }
}
