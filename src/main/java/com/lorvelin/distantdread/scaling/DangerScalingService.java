/*
 * Builds a danger snapshot for a level from the overworld clock, the configured stages and the
 * world difficulty, and caches one result. `resolve` returns the cached snapshot while the level,
 * server tick and difficulty are unchanged. It also returns it while the level, 1-based world day
 * and difficulty are unchanged. Otherwise it remaps the raw day onto a 100-day effective scale
 * using a span chosen by difficulty, picks the stage containing that effective day, and maps the
 * stage bounds back to raw days. The stage multipliers are scaled by a difficulty multiplier.
 */
package com.lorvelin.distantdread.scaling;

import com.lorvelin.distantdread.config.ModConfig;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Difficulty;

public final class DangerScalingService {
    private ServerLevel cachedLevel;
    /**
     * Minimum-value sentinels keep the first call from matching real values; the null snapshot
     * check also forces that first computation.
     */
    private int cachedServerTick = Integer.MIN_VALUE;
    private int cachedWorldDay = Integer.MIN_VALUE;
    private Difficulty cachedDifficulty;
    private DangerScalingSnapshot cachedSnapshot;

    public DangerScalingSnapshot resolve(ServerLevel level) {
        MinecraftServer server = level.getServer();
        Difficulty difficulty = level.getDifficulty();
        int serverTick = server.getTickCount();
        if (level == this.cachedLevel && serverTick == this.cachedServerTick && difficulty == this.cachedDifficulty && this.cachedSnapshot != null) {
            return this.cachedSnapshot;
        }

        long rawDayTime = server.overworld().getOverworldClockTime();
        // Days are 1-based: clock times 0 to 23999 give day 1, and 24000 gives day 2.
        int rawWorldDay = (int) (rawDayTime / 24000L) + 1;
        // Same day but a new tick: the tick is refreshed, so later calls in this tick take the
        // first, cheaper path.
        if (level == this.cachedLevel && rawWorldDay == this.cachedWorldDay && difficulty == this.cachedDifficulty && this.cachedSnapshot != null) {
            this.cachedServerTick = serverTick;
            return this.cachedSnapshot;
        }

        // Config is read only on a recompute, so edits take effect once the day, difficulty or
        // level changes.
        ModConfig config = ModConfig.getInstance();
        int scaledWorldDay = this.remapWorldDayForDifficulty(config, level, rawWorldDay);
        ModConfig.ResolvedStage resolvedStage = this.resolveStage(config, scaledWorldDay);
        double difficultyMultiplier = this.resolveDifficultyMultiplier(config, difficulty);
        int rawStageStartDay = this.resolveRawDayForEffectiveStart(level, resolvedStage.startDayInclusive());
        int rawStageEndDay = this.resolveRawDayForEffectiveEnd(level, resolvedStage.endDayInclusive());
        DangerScalingSnapshot snapshot = new DangerScalingSnapshot(
                resolvedStage.stage(),
                rawWorldDay,
                scaledWorldDay,
                rawDayTime,
                rawStageStartDay,
                rawStageEndDay,
                resolvedStage.startDayInclusive(),
                resolvedStage.endDayInclusive(),
                difficulty.name().toLowerCase(),
                difficultyMultiplier,
                resolvedStage.detectionMultiplier() * difficultyMultiplier,
                resolvedStage.memoryMultiplier() * difficultyMultiplier,
                resolvedStage.threatMultiplier() * difficultyMultiplier
        );
        this.cachedLevel = level;
        this.cachedServerTick = serverTick;
        this.cachedWorldDay = rawWorldDay;
        this.cachedDifficulty = difficulty;
        this.cachedSnapshot = snapshot;
        return snapshot;
    }

    /**
     * Uses the same day formula as `resolve`, with no caching and no remapping.
     */
    public int getWorldDay(ServerLevel level) {
        return (int) (this.getRawDayTime(level) / 24000L) + 1;
    }

    public long getRawDayTime(ServerLevel level) {
        return level.getServer().overworld().getOverworldClockTime();
    }

    private ModConfig.ResolvedStage resolveStage(ModConfig config, int scaledWorldDay) {
        // The last stage is the fallback for days no range covers; this requires at least one
        // stage, because `get(size - 1)` throws on an empty list.
        ModConfig.ResolvedStage fallback = config.stages.get(config.stages.size() - 1).resolve();
        // Ranges are inclusive on both ends, and the first matching stage wins if ranges overlap.
        for (ModConfig.StageDefinition stageDefinition : config.stages) {
            ModConfig.ResolvedStage resolvedStage = stageDefinition.resolve();
            if (scaledWorldDay < resolvedStage.startDayInclusive() || scaledWorldDay > resolvedStage.endDayInclusive()) {
                continue;
            }
            return resolvedStage;
        }
        return fallback;
    }

    private double resolveDifficultyMultiplier(ModConfig config, Difficulty difficulty) {
        // With scaling disabled, the multiplier is 1.0, so the stage multipliers pass through
        // unchanged.
        if (!config.difficultyScaling.enabled) {
            return 1.0D;
        }

        return switch (difficulty) {
            // PEACEFUL shares the easy multiplier here, but it uses the normal day span in
            // `resolveDifficultyDaySpan`.
            case PEACEFUL, EASY:
                yield config.difficultyScaling.easyMultiplier;
            case NORMAL:
                yield config.difficultyScaling.normalMultiplier;
            case HARD:
                yield config.difficultyScaling.hardMultiplier;
        };
    }

    private int remapWorldDayForDifficulty(ModConfig config, ServerLevel level, int worldDay) {
        int daySpan = this.resolveDifficultyDaySpan(config, level);
        // A span of zero or less turns remapping off, so the effective day equals the raw day.
        if (daySpan <= 0) {
            return worldDay;
        }

        // Example: a span of 200 gives a ratio of 0.5, and raw day 101 becomes
        // floor(100*0.5+1)=51; a span of 50 gives a ratio of 2, and raw day 11 becomes 21.
        double ratio = 100.0D / daySpan;
        return Math.max(1, (int) Math.floor(((worldDay - 1) * ratio) + 1.0D));
    }

    private int resolveRawDayForEffectiveStart(ServerLevel level, int effectiveDay) {
        ModConfig config = ModConfig.getInstance();
        int daySpan = this.resolveDifficultyDaySpan(config, level);
        if (daySpan <= 0) {
            return effectiveDay;
        }

        // This inverts the remap to find the first raw day reaching `effectiveDay`. Example: with
        // a span of 200, effective day 51 gives 50*200/100=100, then ceil(101-1e-9)=101, and raw
        // day 101 maps back to 51. The epsilon stops floating error from pushing an exact integer
        // up by one.
        double rawStart = ((effectiveDay - 1) * daySpan) / 100.0D;
        return Math.max(1, (int) Math.ceil(rawStart + 1.0D - 1.0E-9D));
    }

    private int resolveRawDayForEffectiveEnd(ServerLevel level, int effectiveDay) {
        ModConfig config = ModConfig.getInstance();
        int daySpan = this.resolveDifficultyDaySpan(config, level);
        // An end day of 999999 or more is treated as open-ended and returned unchanged.
        if (daySpan <= 0 || effectiveDay >= 999999) {
            return effectiveDay;
        }

        // This gives the last raw day whose effective day is at or below `effectiveDay`. Example:
        // with a span of 200, end 60 gives ceil(120-1e-9)=120, raw day 120 maps to 60, and raw day
        // 121 maps to 61.
        double rawExclusiveUpperBound = (effectiveDay * daySpan) / 100.0D;
        return Math.max(1, (int) Math.ceil(rawExclusiveUpperBound - 1.0E-9D));
    }

    private int resolveDifficultyDaySpan(ModConfig config, ServerLevel level) {
        return switch (level.getDifficulty()) {
            case PEACEFUL, NORMAL:
                yield config.difficultyScaling.normalStageDaySpan;
            case EASY:
                yield config.difficultyScaling.easyStageDaySpan;
            case HARD:
                yield config.difficultyScaling.hardStageDaySpan;
        };
    }
}
