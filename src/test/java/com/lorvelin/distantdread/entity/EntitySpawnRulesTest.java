/*
 * Checks the mod's change to the natural spawn check by calling SpawnPlacements.checkSpawnRules
 * directly on hand-built places in a fresh overworld. Each place is a spawn position at y 64 over
 * one floor block. It can have a stone roof four blocks up that keeps sky light out, and places
 * sit ten blocks apart on x. Only chances of 0.0 and 1.0 are used, so no assertion depends on a
 * roll, and the random source is seeded so runs repeat.
 */
package com.lorvelin.distantdread.entity;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorvelin.distantdread.config.ModConfig;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

/**
 * Monster spawns the host refuses in light may pass by the configured chance on a valid
 * floor, and partial blocks count as floor.
 */
class EntitySpawnRulesTest {
    /**
     * Kept as a field so a test can change the difficulty.
     */
    private final MinecraftServer server = new MinecraftServer();
    private final ServerLevel level = this.server.overworld();
    private final RandomSource random = RandomSource.create(1L);
    private final ModConfig.SpawnOverrides overrides = ModConfig.getInstance().spawnOverrides;

    /** A spawn place at x with the floor block below; a roof keeps the sky light out. */
    private BlockPos place(int x, Block floor, boolean roofed) {
        BlockPos pos = new BlockPos(x, 64, 0);
        this.level.setBlockAndUpdate(pos.below(), floor.defaultBlockState());
        if (roofed) {
            // The roof goes at y 68.
            this.level.setBlockAndUpdate(pos.above(4), Blocks.STONE.defaultBlockState());
        }
        return pos;
    }

    private boolean spawns(EntityType<? extends Mob> type, BlockPos pos) {
        // Uses the reason the natural spawner gives, and passes the seeded random on to any chance
        // roll.
        return SpawnPlacements.checkSpawnRules(type, this.level, EntitySpawnReason.NATURAL, pos, this.random);
    }

    @Test
    void zombieInDaylightSpawnsByTheDaySurfaceChance() {
        // The roofed stone at x 0 is dark, while the open stone at x 10 gets sky light.
        BlockPos dark = this.place(0, Blocks.STONE, true);
        BlockPos daylight = this.place(10, Blocks.STONE, false);
        this.overrides.enabled = true;

        this.overrides.daySurfaceSpawnChance = 1.0D;
        assertTrue(this.spawns(EntityType.ZOMBIE, daylight));
        this.overrides.daySurfaceSpawnChance = 0.0D;
        // With the day-surface chance at 0 the host's refusal in sky light stands.
        assertFalse(this.spawns(EntityType.ZOMBIE, daylight));
        // Changing the chance does not affect a spawn the host already allows.
        assertTrue(this.spawns(EntityType.ZOMBIE, dark), "the host's own dark spawn stands");
    }

    @Test
    void lightOverridesNeedDifficultyFloorAndTheRightChance() {
        BlockPos daylight = this.place(10, Blocks.STONE, false);
        BlockPos noFloor = this.place(20, Blocks.AIR, false);
        BlockPos lamplit = this.place(30, Blocks.STONE, true);
        // Roofed, so there is no sky light, but block light 12 makes the place bright.
        this.level.setBlockLight(lamplit, 12);
        this.overrides.enabled = true;
        this.overrides.daySurfaceSpawnChance = 1.0D;
        this.overrides.brightAreaSpawnChance = 0.0D;

        assertFalse(this.spawns(EntityType.SILVERFISH, daylight), "silverfish keep the host's refusal");
        // There is no floor, so even a day-surface chance of 1.0 does not let the zombie through.
        assertFalse(this.spawns(EntityType.ZOMBIE, noFloor));
        // The day-surface chance is 1.0 here, so a refusal shows that this case uses the
        // bright-area chance.
        assertFalse(this.spawns(EntityType.ZOMBIE, lamplit), "block light uses the bright-area chance");
        this.overrides.brightAreaSpawnChance = 1.0D;
        assertTrue(this.spawns(EntityType.ZOMBIE, lamplit));
        this.server.setDifficulty(Difficulty.PEACEFUL);
        assertFalse(this.spawns(EntityType.ZOMBIE, daylight));
        // Normal is restored before the last check, so that refusal can only come from the
        // disabled overrides.
        this.server.setDifficulty(Difficulty.NORMAL);
        this.overrides.enabled = false;
        assertFalse(this.spawns(EntityType.ZOMBIE, daylight));
    }

    @Test
    void partialBlocksCountAsFloorButFluidsAndAirDoNot() {
        // A slab under a roofed place and farmland under an open one both count as floor.
        assertTrue(this.spawns(EntityType.ZOMBIE, this.place(0, Blocks.STONE_SLAB, true)));
        assertTrue(this.spawns(EntityType.VILLAGER, this.place(10, Blocks.FARMLAND, false)));
        // Water and air give no floor, so both are refused.
        assertFalse(this.spawns(EntityType.ZOMBIE, this.place(20, Blocks.WATER, true)));
        assertFalse(this.spawns(EntityType.VILLAGER, this.place(30, Blocks.AIR, false)));
    }
}
