/*
 * Checks MobThreatService.resolveProfile against values recomputed in the test from the default
 * config. Each test builds a server at a chosen day and difficulty, resolves a
 * DangerScalingSnapshot from the overworld and creates a zombie that is never spawned. It then
 * compares the profile's fields, with a tolerance of 1e-9 for the floating-point formulas.
 */
package com.lorvelin.distantdread.mob;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lorvelin.distantdread.StandInServerWorld;
import com.lorvelin.distantdread.config.ModConfig;
import com.lorvelin.distantdread.scaling.DangerScalingService;
import com.lorvelin.distantdread.scaling.DangerScalingSnapshot;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The threat profile the director applies: ranges, memory and the equipment, enchant, effect and
 * drop chances.
 */
class MobThreatServiceTest {
    private final MobThreatService service = new MobThreatService();

    @BeforeAll
    static void defaults() throws Exception {
        // Deleting the file first keeps load from reading values saved by another test class.
        Files.deleteIfExists(Path.of("config", "distantdread.json"));
        ModConfig.load();
    }

    @Test
    void profileChancesFollowTheEffectiveDayOnNormal() {
        // Raw day 31 on the 50-day span is effective day 61: high pressure.
        MinecraftServer server = StandInServerWorld.server(31, Difficulty.NORMAL);
        DangerScalingSnapshot snapshot = new DangerScalingService().resolve(server.overworld());
        Mob zombie = EntityType.ZOMBIE.create(server.overworld(), EntitySpawnReason.NATURAL);
        MobThreatProfile profile = this.service.resolveProfile(server.overworld(), zombie, snapshot);

        ModConfig config = ModConfig.getInstance();
        ModConfig.MobTuning tuning = config.getMobTuning("minecraft:zombie");
        ModConfig.StageDefinition stage = StandInServerWorld.stage("high_pressure");
        ModConfig.EquipmentScaling equipment = config.equipmentScaling;
        // Progress is linear from the start day over the Normal span. With a start day of 21 and a
        // span of 80, for example, it is (61 - 21) / 80 = 0.5.
        double progress = (61 - equipment.startDayInclusive) / (double) equipment.normalProgressionDaySpan;
        // The equipment progress equals this armor chance, interpolated from its start value
        // toward its cap.
        double armorChance = equipment.armorChanceAtStart + (equipment.armorChanceAtCap - equipment.armorChanceAtStart) * progress;
        assertEquals("high_pressure", profile.stageId());
        assertEquals(tuning.baseDetectionRange * stage.detectionMultiplier, profile.detectionRange(), 1e-9);
        // Memory ticks are rounded to a whole number.
        assertEquals(Math.round(tuning.baseMemoryTicks * stage.memoryMultiplier), profile.memoryTicks());
        assertEquals(armorChance, profile.equipmentProgress(), 1e-9);
        // The enchant chance starts at 0 and reaches its cap as progress reaches 1.
        assertEquals(progress * equipment.enchantChanceAtCap, profile.enchantProgress(), 1e-9);
        // Normal lowers the stage's effect chance to 88%.
        assertEquals(config.effectScaling.profiles.get("high_pressure").chance * 0.88, profile.effectChance(), 1e-9);
        ModConfig.DropScaling drops = config.dropScaling;
        // The drop chance is interpolated by the armor chance, not by raw progress.
        assertEquals(drops.extraEquipmentDropChance + (drops.extraEquipmentDropChanceCap - drops.extraEquipmentDropChance) * armorChance,
                profile.equipmentDropChance(), 1e-9);
    }

    @Test
    void nightWidensDetectionOnlyWhereTimeRuns() {
        MinecraftServer server = StandInServerWorld.server(1, Difficulty.EASY);
        // Midnight of day 1.
        server.overworld().setOverworldClockTime(18000L);
        // The snapshot is resolved after the clock is set, at night.
        DangerScalingSnapshot snapshot = new DangerScalingService().resolve(server.overworld());
        ModConfig.MobTuning tuning = ModConfig.getInstance().getMobTuning("minecraft:zombie");
        double dayRange = tuning.baseDetectionRange * snapshot.detectionMultiplier();

        Mob zombie = EntityType.ZOMBIE.create(server.overworld(), EntitySpawnReason.NATURAL);
        MobThreatProfile overworld = this.service.resolveProfile(server.overworld(), zombie, snapshot);
        // The same snapshot is applied in the nether, so only the level differs between the two
        // profiles.
        MobThreatProfile nether = this.service.resolveProfile(server.getLevel(Level.NETHER), zombie, snapshot);

        assertEquals(dayRange * tuning.nightDetectionBonusMultiplier, overworld.detectionRange(), 1e-9);
        // The nether gets no night bonus.
        assertEquals(dayRange, nether.detectionRange(), 1e-9);
        // Day 1 is before equipment and effects start.
        assertEquals(0.0D, overworld.equipmentProgress());
        assertEquals(0.0D, overworld.effectChance());
    }
}
