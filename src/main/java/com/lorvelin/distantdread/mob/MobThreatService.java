/*
 * Computes a MobThreatProfile for one mob from its per-type tuning in ModConfig and a
 * DangerScalingSnapshot. Detection range and memory are base tuning values scaled by the snapshot,
 * with a night bonus on range. Equipment, enchant, effect and drop chances derive from a day-based
 * progress fraction, the stage id, the snapshot's difficulty multiplier and the level's
 * difficulty. Most of these chances are clamped to 0..1. The class holds no state, so one instance
 * can serve any mob.
 */
package com.lorvelin.distantdread.mob;

import com.lorvelin.distantdread.config.ModConfig;
import com.lorvelin.distantdread.scaling.DangerScalingSnapshot;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Mob;

public final class MobThreatService {
    public MobThreatProfile resolveProfile(ServerLevel level, Mob mob, DangerScalingSnapshot snapshot) {
        // Tuning is looked up by the entity type's registry id as a string, and it is validated
        // before use.
        String entityTypeId = mob.getType().builtInRegistryHolder().key().identifier().toString();
        ModConfig config = ModConfig.getInstance();
        ModConfig.MobTuning tuning = config.getMobTuning(entityTypeId);
        tuning.validate();

        double detectionRange = tuning.baseDetectionRange * snapshot.detectionMultiplier();
        // The night bonus applies only in dimensions without fixed time and when sky darkening is
        // 4 or more.
        if (!level.dimensionType().hasFixedTime() && level.getSkyDarken() >= 4) {
            detectionRange *= tuning.nightDetectionBonusMultiplier;
        }

        // Memory is rounded to whole ticks and later floored at 20 ticks.
        int memoryTicks = (int) Math.round(tuning.baseMemoryTicks * snapshot.memoryMultiplier());
        double rawEquipmentProgress = computeProgress(level, snapshot.effectiveWorldDay(), config.equipmentScaling);
        double equipmentProgress = clamp01(resolveEquipmentChance(config, rawEquipmentProgress) * snapshot.difficultyMultiplier());
        // Enchant progress scales the raw day progress rather than the armour chance, and it is
        // zero when equipment scaling is off.
        double enchantProgress = config.equipmentScaling.enabled
                ? clamp01(rawEquipmentProgress * config.equipmentScaling.enchantChanceAtCap * snapshot.difficultyMultiplier())
                : 0.0D;
        // Effect chance is the stage chance times the snapshot difficulty multiplier times the
        // level difficulty factor. For example, 0.5 × 1.0 × 0.88 on Normal gives 0.44.
        double effectChance = clamp01(resolveEffectChance(config, snapshot.stage().id(), snapshot.effectiveWorldDay())
                * snapshot.difficultyMultiplier()
                * resolveEffectDifficultyMultiplier(level));
        // The drop chance is built from the already clamped equipment chance.
        double equipmentDropChance = resolveDropChance(config, equipmentProgress);

        return new MobThreatProfile(
                tuning.enabled,
                detectionRange,
                Math.max(20, memoryTicks),
                snapshot.threatMultiplier(),
                tuning.permanentEffectsEnabled,
                snapshot.effectiveWorldDay(),
                snapshot.stage().id(),
                equipmentProgress,
                enchantProgress,
                effectChance,
                equipmentDropChance
        );
    }

    private double resolveEffectChance(ModConfig config, String stageId, int worldDay) {
        if (!config.effectScaling.enabled || worldDay < config.effectScaling.startDayInclusive) {
            return 0.0D;
        }

        ModConfig.EffectProfile profile = config.effectScaling.profiles.get(stageId);
        // A stage with no profile gives zero. A configured chance is clamped to 0..1.
        return profile == null ? 0.0D : Math.max(0.0D, Math.min(1.0D, profile.chance));
    }

    private double resolveDropChance(ModConfig config, double equipmentProgress) {
        if (!config.dropScaling.enabled) {
            return 0.0D;
        }

        if (config.dropScaling.extraEquipmentDropChance <= 0.0D
                && config.dropScaling.extraEquipmentDropChanceCap <= 0.0D) {
            return 0.0D;
        }

        double delta = config.dropScaling.extraEquipmentDropChanceCap
                - config.dropScaling.extraEquipmentDropChance;
        // Interpolates linearly from the base chance to the cap. For example, base 0.05, cap 0.25
        // and equipment 0.4 give 0.05 + 0.2 × 0.4 = 0.13. The result is floored at zero.
        return Math.max(0.0D, config.dropScaling.extraEquipmentDropChance + delta * equipmentProgress);
    }

    private double resolveEquipmentChance(ModConfig config, double equipmentProgress) {
        if (!config.equipmentScaling.enabled || equipmentProgress <= 0.0D) {
            return 0.0D;
        }
        // For example, a start of 0.1, a cap of 0.6 and progress of 0.5 give 0.1 + 0.5 × 0.5 =
        // 0.35.
        double delta = config.equipmentScaling.armorChanceAtCap - config.equipmentScaling.armorChanceAtStart;
        return clamp01(config.equipmentScaling.armorChanceAtStart + delta * equipmentProgress);
    }

    private double computeProgress(ServerLevel level, int worldDay, ModConfig.EquipmentScaling equipmentScaling) {
        int startDayInclusive = equipmentScaling.startDayInclusive;
        if (worldDay < startDayInclusive) {
            return 0.0D;
        }
        // Peaceful uses the Normal day span.
        int daySpan = switch (level.getDifficulty()) {
            case EASY -> equipmentScaling.easyProgressionDaySpan;
            case NORMAL, PEACEFUL -> equipmentScaling.normalProgressionDaySpan;
            case HARD -> equipmentScaling.hardProgressionDaySpan;
        };
        // For example, start day 10, span 40 and day 30 give 20 / 40 = 0.5. Day 60 clamps to 1.0.
        return Math.max(0.0D, Math.min(1.0D, (worldDay - startDayInclusive) / (double) daySpan));
    }

    private double resolveEffectDifficultyMultiplier(ServerLevel level) {
        // Easy scales effect chance to 72% and Normal to 88%. Hard and Peaceful keep the full
        // chance.
        return switch (level.getDifficulty()) {
            case EASY -> 0.72D;
            case NORMAL -> 0.88D;
            case HARD, PEACEFUL -> 1.0D;
        };
    }

    private double clamp01(double value) {
        return Math.max(0.0D, Math.min(1.0D, value));
    }
}
