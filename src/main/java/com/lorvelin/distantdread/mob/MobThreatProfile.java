/*
 * Bundle of per-mob scaling values computed by MobThreatService.resolveProfile for one mob.
 */
package com.lorvelin.distantdread.mob;

public record MobThreatProfile(
        boolean enabled,
        double detectionRange,
        int memoryTicks,
        double threatMultiplier,
        boolean permanentEffectsEnabled,
        int worldDay,
        String stageId,
        double equipmentProgress,
        double enchantProgress,
        double effectChance,
        double equipmentDropChance
) {
}
