/*
 * Checks how DangerScalingService turns the overworld day and the difficulty into a
 * DangerScalingSnapshot: the raw and effective day, the stage, the stage's raw day bounds and the
 * multipliers. The config is reset before each test. atDay sets the difficulty, moves the clock,
 * ticks once and then resolves. The last test shows that the snapshot is cached per day, so a
 * config change shows only once the day changes.
 */
package com.lorvelin.distantdread.scaling;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.lorvelin.distantdread.config.ModConfig;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Difficulty;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The overworld day maps to a stage and multipliers, remapped by difficulty.
 */
class DangerScalingServiceTest {
    private final MinecraftServer server = new MinecraftServer();
    private final ServerLevel overworld = this.server.overworld();
    private final DangerScalingService service = new DangerScalingService();

    @BeforeEach
    void defaults() {
        ModConfig.resetToDefaults();
    }

    private DangerScalingSnapshot atDay(Difficulty difficulty, int day) {
        this.server.setDifficulty(difficulty);
        // Day 20, for example, gives 19 x 24000 + 100 = 456100, which is 100 ticks into the day.
        this.overworld.setOverworldClockTime((day - 1) * 24000L + 100L);
        this.server.tickServer();
        return this.service.resolve(this.overworld);
    }

    @Test
    void dayMapsToStageAndMultipliersRemappedByDifficulty() {
        DangerScalingSnapshot normal = this.atDay(Difficulty.NORMAL, 20);
        assertEquals(DangerStage.RISING, normal.stage());
        assertEquals(20, normal.rawWorldDay());
        // On Normal, raw day 20 maps to effective day 39, inside the rising stage.
        assertEquals(39, normal.effectiveWorldDay());
        // The stage's days 15 to 45 are raw days 8 to 23 on a 50-day span.
        assertEquals(8, normal.rawStageStartDay());
        assertEquals(23, normal.rawStageEndDay());
        assertEquals(1.30D, normal.threatMultiplier(), 1e-9);

        DangerScalingSnapshot hard = this.atDay(Difficulty.HARD, 20);
        assertEquals(DangerStage.HIGH_PRESSURE, hard.stage());
        assertEquals(77, hard.effectiveWorldDay());
        assertEquals("hard", hard.worldDifficulty());
        // The Hard difficulty multiplier of 1.5 scales the stage's threat multiplier (1.76) and
        // detection multiplier (1.08).
        assertEquals(1.76D * 1.5D, hard.threatMultiplier(), 1e-9);
        assertEquals(1.08D * 1.5D, hard.detectionMultiplier(), 1e-9);
    }

    @Test
    void peacefulUsesTheNormalSpanWithTheEasyMultiplier() {
        DangerScalingSnapshot peaceful = this.atDay(Difficulty.PEACEFUL, 20);
        // Peaceful maps days like Normal, so raw day 20 is again effective day 39, but it takes
        // the Easy multiplier.
        assertEquals(39, peaceful.effectiveWorldDay());
        assertEquals(0.75D, peaceful.difficultyMultiplier());
        // getWorldDay returns the raw day, not the effective one.
        assertEquals(20, this.service.getWorldDay(this.overworld));
    }

    @Test
    void snapshotIsKeptForTheDayAndRebuiltOnTheNext() {
        DangerScalingSnapshot first = this.atDay(Difficulty.NORMAL, 5);
        ModConfig.getInstance().difficultyScaling.normalMultiplier = 2.0D;
        // The same object comes back on the same day even after the multiplier changed.
        assertSame(first, this.atDay(Difficulty.NORMAL, 5));

        DangerScalingSnapshot next = this.atDay(Difficulty.NORMAL, 6);
        assertNotSame(first, next);
        // The next day's new snapshot picks up the changed multiplier.
        assertEquals(2.0D, next.difficultyMultiplier());
    }
}
