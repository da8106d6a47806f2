/*
 * Checks that stage data reaches the client and survives its codec. The first test joins a player
 * at day 20 on normal, moves the clock to later days, and reads the HUD's first line and the
 * player's chat. The second test encodes a packet, checks its byte length and decodes it back,
 * then checks that an over-long difficulty string makes encoding throw. The mod and client
 * entrypoints start once for the class, with the HUD on and a client player present, so the HUD
 * line reflects the last packet received.
 */
package com.lorvelin.distantdread;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.lorvelin.distantdread.config.ModConfig;
import com.lorvelin.distantdread.network.NetworkPackets.DangerStageS2CPacket;

import java.util.List;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Difficulty;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The stage packet reaches the client on join and on change, and a stage change is
 * announced in chat only while the setting is on.
 */
class StageSyncTest {
    @BeforeAll
    static void start() throws Exception {
        StandInServerWorld.startMod();
        FabricLoader.getInstance().getEntrypoints("client", ClientModInitializer.class).forEach(ClientModInitializer::onInitializeClient);
        ModConfig.getInstance().debugHudEnabled = true;
        Minecraft.getInstance().player = new LocalPlayer();
    }

    private static String hudLine() {
        // The first text line of the frame is the stage line.
        return Minecraft.getInstance().extractFrame(0, 0, 1.0F).texts().get(0);
    }

    private static void tickInto(MinecraftServer server, int day) {
        // Puts the clock one tick before day d begins, so the following tick reaches that day. For
        // example, day 24 gives 23 * 24000 - 1 = 551,999.
        server.overworld().setOverworldClockTime((day - 1) * 24000L - 1L);
        server.tickServer();
    }

    @Test
    void stageReachesTheClientOnJoinAndOnChangeWithChatOnlyWhileEnabled() {
        MinecraftServer server = new MinecraftServer();
        server.setDifficulty(Difficulty.NORMAL);
        // A clock of 19 * 24000 is the start of day 20.
        server.overworld().setOverworldClockTime(19 * 24000L);
        ServerPlayer player = StandInServerWorld.join(server, 0.5D, 64.0D, 0.5D);
        // The join hook alone delivered this line, before any tick has run.
        assertEquals("Danger: Rising (day 20, effective 39)", hudLine());
        // One tick lets the overworld sync record this snapshot, so the next stage is compared
        // against day 20's.
        server.tickServer();

        // Day 24 is effective day 47: a new stage, announced only with the setting on.
        tickInto(server, 24);
        assertEquals("Danger: High Pressure (day 24, effective 47)", hudLine());
        // Stage chat is still off here, so the change sent a packet but no message.
        assertEquals(List.of(), player.getReceivedMessages());

        ModConfig.getInstance().stageChatNotificationsEnabled = true;
        // Day 47 maps to effective day 93 and the capstone stage. With the setting on, exactly one
        // message arrives.
        tickInto(server, 47);
        assertEquals(List.of("Danger stage: Capstone (effective day 93)"),
                player.getReceivedMessages().stream().map(Component::getString).toList());
    }

    @Test
    void codecRoundTripsOverBytesAndRefusesStringsPastTheirCaps() {
        DangerStageS2CPacket packet = new DangerStageS2CPacket(
                "capstone", 300, -1, 7_199_999L, 91, 999999, 91, 999999, "hard", 1.5D, 1.71D, 2.775D, 3.27D);
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf();
        // The length adds up as follows. "capstone" takes 1 length byte plus 8, and "hard" takes 1
        // plus 4. At 7 bits per byte, 300 takes 2 bytes, 7,199,999 takes 4, 91 takes 1 and 999999
        // takes 3. Each of the four doubles takes 8.
        DangerStageS2CPacket.STREAM_CODEC.encode(buffer, packet);
        // The stage id, seven VarInts (five bytes for -1), the difficulty id and four doubles.
        assertEquals(9 + 2 + 5 + 4 + 1 + 3 + 1 + 3 + 5 + 32, buffer.readableBytes());
        // Decoding the same bytes must give back an equal packet.
        assertEquals(packet, DangerStageS2CPacket.STREAM_CODEC.decode(buffer));

        DangerStageS2CPacket tooLong = new DangerStageS2CPacket(
                "early", 1, 1, 0L, 1, 14, 1, 14, "x".repeat(33), 1.0D, 1.0D, 1.0D, 1.0D);
        // The 33-character difficulty id is past its cap, so encoding throws instead of writing.
        assertThrows(RuntimeException.class, () -> DangerStageS2CPacket.STREAM_CODEC.encode(new RegistryFriendlyByteBuf(), tooLong));
    }
}
