/*
 * Turns a sparse sample of stone-family blocks in an overworld chunk into their infested variants
 * during world generation, but only while silverfish are enabled in the mod config. apply clamps
 * the chunk's height to at most y 63, walks a two-block grid and asks resolveReplacement for a
 * rule at each sampled block. A rule pairs the infested state with a chance, which is rolled
 * against the level's random source.
 */
package com.lorvelin.distantdread.world;

import com.lorvelin.distantdread.config.ModConfig;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;

public final class InfestedBlockWorldgen {
    /**
     * Looked up through the block registry at use time; if this id is not registered, deepslate is
     * left unchanged.
     */
    private static final Identifier INFESTED_DEEPSLATE_ID = Identifier.parse("minecraft:infested_deepslate");
    /**
     * Per sampled stone block, so roughly one in 400 qualifying samples.
     */
    private static final double BASE_REPLACEMENT_CHANCE = 0.0025;
    private static final double DENSE_STONE_BONUS = 0.0015;

    private InfestedBlockWorldgen() {
    }

    public static void apply(WorldGenLevel level, ChunkAccess chunk) {
        if (!ModConfig.getInstance().isSupportedMob("minecraft:silverfish")) {
            return;
        }

        if (level.getLevel().dimension() != Level.OVERWORLD) {
            return;
        }

        int minX = chunk.getPos().getMinBlockX();
        int minZ = chunk.getPos().getMinBlockZ();
        int minY = Math.max(level.getMinY(), chunk.getMinY());
        // Caps the range at y 63; a chunk lying wholly above that gives minY > maxY and returns
        // untouched.
        int maxY = Math.min(63, Math.min(level.getMaxY(), chunk.getMaxY()));
        if (minY > maxY) {
            return;
        }

        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();

        // Only every second block along each axis is sampled
        for (int y = minY; y <= maxY; y += 2) {
            // Each layer samples an 8 by 8 grid, 64 columns; a range of -64 to 63 gives 64 layers
            // and 4096 samples.
            for (int localX = 0; localX < 16; localX += 2) {
                int x = minX + localX;
                for (int localZ = 0; localZ < 16; localZ += 2) {
                    int z = minZ + localZ;
                    cursor.set(x, y, z);
                    ReplacementRule replacement = resolveReplacement(level.getBlockState(cursor), y);
                    // The random value is drawn only for blocks that match a rule.
                    if (replacement != null && level.getRandom().nextDouble() < replacement.chance()) {
                        level.setBlock(cursor, replacement.state(), Block.UPDATE_CLIENTS);
                    }
                }
            }
        }
    }

    /**
     * Checks run in order and the first match wins; the height bounds are inclusive, and brick
     * variants have no lower bound. Stone at y 50 fails its range and yields null.
     */
    private static ReplacementRule resolveReplacement(BlockState state, int y) {
        if (state.is(Blocks.STONE) && y >= -32 && y <= 48) {
            return new ReplacementRule(Blocks.INFESTED_STONE.defaultBlockState(), BASE_REPLACEMENT_CHANCE);
        }
        if (state.is(Blocks.COBBLESTONE) && y >= -16 && y <= 40) {
            return new ReplacementRule(Blocks.INFESTED_COBBLESTONE.defaultBlockState(), 0.0012);
        }
        if (state.is(Blocks.STONE_BRICKS) && y <= 40) {
            return new ReplacementRule(Blocks.INFESTED_STONE_BRICKS.defaultBlockState(), 0.0035);
        }
        if (state.is(Blocks.MOSSY_STONE_BRICKS) && y <= 40) {
            return new ReplacementRule(Blocks.INFESTED_MOSSY_STONE_BRICKS.defaultBlockState(), 0.004);
        }
        if (state.is(Blocks.CRACKED_STONE_BRICKS) && y <= 40) {
            return new ReplacementRule(Blocks.INFESTED_CRACKED_STONE_BRICKS.defaultBlockState(), 0.0045);
        }
        if (state.is(Blocks.CHISELED_STONE_BRICKS) && y <= 40) {
            return new ReplacementRule(Blocks.INFESTED_CHISELED_STONE_BRICKS.defaultBlockState(), 0.0045);
        }
        if (state.is(Blocks.DEEPSLATE) && y <= 8) {
            return BuiltInRegistries.BLOCK.getOptional(INFESTED_DEEPSLATE_ID)
                .map(Block::defaultBlockState)
                .map(blockState -> new ReplacementRule(blockState, 0.004))
                .orElse(null);
        }
        return null;
    }

    private record ReplacementRule(BlockState state, double chance) {
    }
}
