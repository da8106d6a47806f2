package com.lorvelin.distantdread;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;

/**
 * Job 10: the director's snapshot line, logged periodically while the mod's logger is at debug level.
 */
class DirectorDebugLogTest {
    @Test
    void directorLogsItsSnapshotAtDebugLevel() throws Exception {
        System.setProperty("org.slf4j.simpleLogger.log." + DistantDread.MOD_ID, "debug");
        Files.deleteIfExists(Path.of("config", "distantdread.json"));
        FabricLoader.getInstance().getEntrypoints("main", ModInitializer.class).forEach(ModInitializer::onInitialize);
        MinecraftServer server = new MinecraftServer();
        server.overworld().setOverworldClockTime(2 * 24000L);

        PrintStream standardError = System.err;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        System.setErr(new PrintStream(captured, true));
        try {
            for (int tick = 0; tick < 1200; tick++) {
                server.tickServer();
            }
        } finally {
            System.setErr(standardError);
        }

        assertTrue(captured.toString().contains("Director tick day=5 stage=early dimension=minecraft:overworld"), captured.toString());
    }
}
