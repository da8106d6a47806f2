/*
 * Sets the mod's SLF4J simple logger to debug and starts the mod. It then ticks a server for 1200
 * ticks while capturing standard error, and checks that the director's snapshot line appears in
 * it.
 */
package com.lorvelin.distantdread;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;

/**
 * The director's snapshot line, logged periodically while the mod's logger is at debug level.
 */
class DirectorDebugLogTest {
    @Test
    void directorLogsItsSnapshotAtDebugLevel() throws Exception {
        // The level property has to be set before the mod's logger is first created to take
        // effect.
        System.setProperty("org.slf4j.simpleLogger.log." + DistantDread.MOD_ID, "debug");
        StandInServerWorld.startMod();
        MinecraftServer server = new MinecraftServer();
        // A clock of 2 * 24000 = 48000 is the start of day 3.
        server.overworld().setOverworldClockTime(2 * 24000L);

        PrintStream standardError = System.err;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        // The simple logger writes to standard error by default, so that stream is swapped for a
        // buffer. Autoflush keeps lines from staying in the PrintStream.
        System.setErr(new PrintStream(captured, true));
        try {
            // Any 1200 consecutive game times include one multiple of 1200, which is when the
            // director logs its snapshot.
            for (int tick = 0; tick < 1200; tick++) {
                server.tickServer();
            }
        } finally {
            // The real standard error is restored even if a tick throws.
            System.setErr(standardError);
        }

        assertTrue(captured.toString().contains("Director tick day=5 stage=early dimension=minecraft:overworld"), captured.toString());
    }
}
