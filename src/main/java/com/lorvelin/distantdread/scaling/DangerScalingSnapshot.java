/*
 * Immutable result of one `resolve` computation, holding the raw and remapped days, the stage
 * bounds in both scales, and the multipliers already combined with difficulty, in the same order
 * as the network payload's fields.
 */
package com.lorvelin.distantdread.scaling;

public record DangerScalingSnapshot(
        DangerStage stage,
        int rawWorldDay,
        int effectiveWorldDay,
        long rawDayTime,
        int rawStageStartDay,
        int rawStageEndDay,
        int startDayInclusive,
        int endDayInclusive,
        String worldDifficulty,
        double difficultyMultiplier,
        double detectionMultiplier,
        double memoryMultiplier,
        double threatMultiplier
) {
}
