/*
 * Checks that the mod turns some stone and deepslate into infested blocks when an overworld chunk
 * is first generated. The tests expect plain layers: deepslate up to y 0, stone up to 62 and air
 * at 63, so any other block must have been placed by the mod. The first test checks where
 * replacements happen and how many there are across 16 chunks. The second reloads one chunk and
 * loads nether chunks to show that neither is changed.
 */
package com.lorvelin.distantdread.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorvelin.distantdread.StandInServerWorld;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Difficulty;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Newly generated overworld chunks get infested blocks; a reloaded chunk is not infested again.
 */
class InfestedBlockWorldgenTest {
    @BeforeAll
    static void start() throws Exception {
        StandInServerWorld.startMod();
    }

    /**
     * Every block of the chunk from the bottom up to y=63.
     */
    private static List<BlockState> blocks(ServerLevel level, int chunkX, int chunkZ) {
        // The fixed y, x, z order makes two lists of the same chunk comparable with equals.
        List<BlockState> states = new ArrayList<>();
        for (int y = level.getMinY(); y <= 63; y++) {
            for (int x = 0; x < 16; x++) {
                for (int z = 0; z < 16; z++) {
                    states.add(level.getBlockState(new BlockPos(chunkX * 16 + x, y, chunkZ * 16 + z)));
                }
            }
        }
        return states;
    }

    @Test
    void newOverworldChunksGetSampledInfestedBlocksAtTheConfiguredRates() {
        MinecraftServer server = StandInServerWorld.server(1, Difficulty.NORMAL);
        ServerLevel level = server.overworld();
        int infested = 0;
        for (int chunk = 0; chunk < 16; chunk++) {
            // Getting the chunk generates it before its blocks are read.
            level.getChunk(chunk, 0);
            for (int y = level.getMinY(); y <= 63; y++) {
                for (int x = 0; x < 16; x++) {
                    for (int z = 0; z < 16; z++) {
                        Block block = level.getBlockState(new BlockPos(chunk * 16 + x, y, z)).getBlock();
                        // This is the block the plain layers would have at this height.
                        Block layer = y <= 0 ? Blocks.DEEPSLATE : y <= 62 ? Blocks.STONE : Blocks.AIR;
                        if (block == layer) {
                            continue;
                        }
                        // Only every second block is sampled, stone between -32 and 48, deepslate up to 8.
                        assertTrue(x % 2 == 0 && z % 2 == 0 && Math.floorMod(y, 2) == 0, "unsampled " + x + "," + y + "," + z);
                        assertEquals(layer == Blocks.STONE ? Blocks.INFESTED_STONE : Blocks.INFESTED_DEEPSLATE, block);
                        // Infested stone is only allowed up to y 48.
                        assertTrue(layer == Blocks.DEEPSLATE || y <= 48);
                        infested++;
                    }
                }
            }
        }
        // Per chunk 64 samples a layer: 24 stone layers at 0.0025 and 33 deepslate layers at 0.004,
        // so about 12.3 blocks, 197 in 16 chunks.
        assertTrue(infested > 120 && infested < 280, "infested: " + infested);
    }

    @Test
    void reloadedChunksAndOtherDimensionsAreLeftAlone() {
        MinecraftServer server = StandInServerWorld.server(1, Difficulty.NORMAL);
        ServerLevel overworld = server.overworld();
        overworld.getChunk(3, 3);
        List<BlockState> generated = blocks(overworld, 3, 3);
        // The chunk is unloaded and loaded 20 more times; an identical block list shows that no
        // later load infests it again.
        overworld.unloadChunk(3, 3);
        for (int i = 0; i < 20; i++) {
            overworld.getChunk(3, 3);
            overworld.unloadChunk(3, 3);
        }
        assertEquals(generated, blocks(overworld, 3, 3));

        ServerLevel nether = server.getLevel(Level.NETHER);
        for (int chunk = 0; chunk < 8; chunk++) {
            nether.getChunk(chunk, 0);
        }
        Set<Block> layers = Set.of(Blocks.DEEPSLATE, Blocks.STONE, Blocks.AIR);
        for (int chunk = 0; chunk < 8; chunk++) {
            // Nether chunks must hold only the three layer blocks, with nothing infested.
            assertTrue(blocks(nether, chunk, 0).stream().allMatch(state -> layers.contains(state.getBlock())));
        }
    }
}
