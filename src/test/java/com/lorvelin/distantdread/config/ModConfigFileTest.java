package com.lorvelin.distantdread.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * The config file config/distantdread.json in the working folder, as the game's folder is in real use.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ModConfigFileTest {
    private static final Path FILE = Path.of("config", "distantdread.json");

    @BeforeEach
    void removeFile() throws Exception {
        Files.deleteIfExists(FILE);
    }

    /**
     * First, while nothing is loaded: a later load keeps the loaded instance when the file is gone.
     */
    @Test
    @Order(1)
    void missingFileIsWrittenWithValidatedDefaults() throws Exception {
        ModConfig.load();

        JsonObject json = JsonParser.parseString(Files.readString(FILE)).getAsJsonObject();
        assertEquals(4, json.getAsJsonArray("stages").size());
        assertEquals(37, json.getAsJsonArray("supportedMobs").size());
        // The balance ceiling stores the built-in 0.52 as 0.32.
        assertEquals(0.32D, json.getAsJsonObject("equipmentScaling").get("armorChanceAtCap").getAsDouble());
    }

    @Test
    void editedFileIsReadValidatedAndMigrated() throws Exception {
        Files.createDirectories(FILE.getParent());
        Files.writeString(FILE, """
                {
                  "debugHudEnabled": true,
                  "stages": [
                    {"id": "rising", "startDayInclusive": 15, "endDayInclusive": 45, "detectionMultiplier": 1, "memoryMultiplier": 1, "threatMultiplier": 1},
                    {"id": "", "startDayInclusive": 3},
                    {"id": "early", "startDayInclusive": 1, "endDayInclusive": 14, "detectionMultiplier": 1, "memoryMultiplier": 1, "threatMultiplier": 1}
                  ],
                  "supportedMobs": ["MINECRAFT:Zombie", "minecraft:zombie", "mymod:ghoul"],
                  "mobs": {
                    "Minecraft:Zombie": {"enabled": true, "baseDetectionRange": 300, "baseMemoryTicks": 220,
                      "zombieCanBreakBlocks": false, "rangedCanBreakBlocks": false, "vindicatorCanBreakBlocks": false,
                      "piglinCanBreakBlocks": false, "piglinBruteCanBreakBlocks": false, "skeletonCanUseShield": false,
                      "canUseLadders": false, "autoEscapeVehicles": false, "swimSpeedMultiplier": 0,
                      "spiderClimbSpeedMultiplier": 0, "spiderCanShootWeb": false, "spiderWebChanceEasy": 0,
                      "spiderWebChanceNormal": 0, "spiderWebChanceHard": 0, "endermanBlockMoveIntervalTicks": 5}
                  },
                  "dropScaling": {"enabled": true, "extraEquipmentDropChance": 0.5, "extraEquipmentDropChanceCap": 0.01}
                }
                """);

        ModConfig.load();
        ModConfig config = ModConfig.getInstance();

        assertTrue(config.debugHudEnabled);
        // The blank stage is dropped and the rest are sorted by start day.
        assertEquals(List.of("early", "rising"), config.stages.stream().map(stage -> stage.id).toList());
        // Ids are lower-cased and de-duplicated, and the built-in mobs come back.
        assertEquals(List.of("minecraft:zombie", "mymod:ghoul"), config.supportedMobs.subList(0, 2));
        assertTrue(config.isSupportedMob("minecraft:skeleton"));
        // The legacy entry takes the built-in movement flags; its range is clamped and the swim floor raised.
        ModConfig.MobTuning zombie = config.mobs.get("minecraft:zombie");
        assertTrue(zombie.canUseLadders);
        assertEquals(96.0D, zombie.baseDetectionRange);
        assertEquals(2.40D, zombie.swimSpeedMultiplier);
        assertTrue(config.mobs.containsKey("minecraft:spider"));
        assertEquals(0.03D, config.dropScaling.extraEquipmentDropChance);
        assertEquals(0.03D, config.dropScaling.extraEquipmentDropChanceCap);
        // The file is not rewritten by a successful load.
        assertTrue(Files.readString(FILE).contains("MINECRAFT:Zombie"));
    }

    @Test
    void malformedFileGivesDefaultsAndStaysOnDisk() throws Exception {
        Files.createDirectories(FILE.getParent());
        Files.writeString(FILE, "{ \"debugHudEnabled\": true, ");

        ModConfig.load();

        assertFalse(ModConfig.getInstance().debugHudEnabled);
        assertEquals(4, ModConfig.getInstance().stages.size());
        assertTrue(ModConfig.getInstance().isSupportedMob("minecraft:zombie"));
        assertEquals("{ \"debugHudEnabled\": true, ", Files.readString(FILE));
    }
}
