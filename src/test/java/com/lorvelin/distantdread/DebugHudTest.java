/*
 * Exercises the client debug HUD. A stage packet sent to a server player is drawn as a background
 * fill plus two translated lines. Nothing is drawn while the HUD setting is off, no client player
 * exists, or the GUI is hidden. The client entrypoint runs once for the class after the config
 * file is deleted, and each test starts with the HUD on, a player present and the GUI shown.
 */
package com.lorvelin.distantdread;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorvelin.distantdread.config.ModConfig;
import com.lorvelin.distantdread.network.NetworkPackets.DangerStageS2CPacket;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class DebugHudTest {
    private final Minecraft client = Minecraft.getInstance();

    @BeforeAll
    static void startClient() throws Exception {
        // Deleting the file makes the config start from defaults rather than from a file left by
        // another test.
        Files.deleteIfExists(Path.of("config", "distantdread.json"));
        FabricLoader.getInstance().getEntrypoints("client", ClientModInitializer.class).forEach(ClientModInitializer::onInitializeClient);
    }

    @BeforeEach
    void showHud() {
        // This is reset before every test because the second test switches each of these
        // conditions.
        ModConfig.getInstance().debugHudEnabled = true;
        client.player = new LocalPlayer();
        client.options.hideGui = false;
    }

    @Test
    void stagePacketFromTheServerIsDrawnAsTranslatedHudLines() {
        MinecraftServer server = new MinecraftServer();
        ServerPlayer player = new ServerPlayer(server, server.overworld(), "Alex");
        // The packet goes through ServerPlayNetworking straight to the client receiver the
        // entrypoint registered.
        ServerPlayNetworking.send(player, new DangerStageS2CPacket(
                "rising", 20, 31, 486000L, 15, 45, 11, 31, "hard", 1.25D, 1.3D, 1.6D, 1.7D));

        GuiGraphicsExtractor frame = client.extractFrame(0, 0, 1.0F);

        // The first operation is the background fill, drawn before any text.
        assertEquals(new GuiGraphicsExtractor.Fill(4, 4, 252, 34, 0x80000000), frame.ops().get(0));
        // Of the thirteen fields, only the stage, both days, the difficulty and the difficulty
        // multiplier reach the text. "rising" is shown translated as "Rising".
        assertEquals(List.of("Danger: Rising (day 20, effective 31)", "Difficulty: Hard x1.25"), frame.texts());
    }

    @Test
    void drawsNothingWithTheHudOffWithoutAPlayerOrWithTheGuiHidden() {
        // Each condition alone empties the frame, and the other two are held on while it is
        // tested.
        ModConfig.getInstance().debugHudEnabled = false;
        assertTrue(client.extractFrame(0, 0, 1.0F).ops().isEmpty());

        ModConfig.getInstance().debugHudEnabled = true;
        client.player = null;
        assertTrue(client.extractFrame(0, 0, 1.0F).ops().isEmpty());

        client.player = new LocalPlayer();
        client.options.hideGui = true;
        assertTrue(client.extractFrame(0, 0, 1.0F).ops().isEmpty());
    }
}
