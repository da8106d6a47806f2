/*
 * Static spawn checks driven by config. `allowMonsterSpawn` lets monsters through only by a
 * configured chance, chosen by light at the position. `allowSpawnPosition` accepts a position when
 * the block below holds no fluid and offers some standable surface.
 */
package com.lorvelin.distantdread.spawn;

import com.lorvelin.distantdread.config.ModConfig;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class SpawnRuleOverrides {
    private SpawnRuleOverrides() {
    }

    public static boolean allowMonsterSpawn(
            ServerLevelAccessor level,
            EntitySpawnReason spawnReason,
            BlockPos pos,
            RandomSource random
    ) {
        ModConfig.SpawnOverrides overrides = ModConfig.getInstance().spawnOverrides;
        // Disabled overrides and peaceful difficulty both deny every monster spawn.
        if (!overrides.enabled) {
            return false;
        }

        if (level.getDifficulty() == Difficulty.PEACEFUL) {
            return false;
        }

        // Accessors whose backing level is not a ServerLevel are always refused.
        if (level.getLevel() instanceof ServerLevel) {
            // Sky light is checked first, so a position lit by both sky and block light uses the
            // day-surface chance; a position with neither is refused.
            boolean daySurface = level.getBrightness(LightLayer.SKY, pos) > 0;
            boolean brightArea = level.getBrightness(LightLayer.BLOCK, pos) > 0;

            if (daySurface) {
                // `nextDouble` is in [0,1), so a chance of 0 never passes, 1 or more always
                // passes, and 0.25 passes about a quarter of the time.
                return random.nextDouble() < overrides.daySurfaceSpawnChance;
            }

            if (brightArea) {
                return random.nextDouble() < overrides.brightAreaSpawnChance;
            }

            return false;
        }

        return false;
    }

    public static boolean allowSpawnPosition(EntityType<?> type, LevelAccessor level, BlockPos pos) {
        BlockPos below = pos.below();
        BlockState belowState = level.getBlockState(below);

        // Any fluid in the block below rejects the spot, including waterlogged blocks.
        if (!belowState.getFluidState().isEmpty()) {
            return false;
        }

        VoxelShape shape = belowState.getCollisionShape(level, below);
        // One condition is enough: vanilla spawn validity, a sturdy top face, or a collision shape
        // with positive height, such as a bottom slab.
        return belowState.isValidSpawn(level, below, type)
                || belowState.isFaceSturdy(level, below, Direction.UP)
                || shape.max(Direction.Axis.Y) > 0.0D;
    }
}
