/*
 * Keeps a client-side copy of the danger-scaling state the server sends and draws part of it in an
 * optional debug overlay. NetworkPackets.register runs first, then a receiver copies every field
 * of each DangerStageS2CPacket into the static fields below. A HUD callback reads those fields
 * each frame to build two translated lines. Until the first packet arrives, the overlay shows the
 * defaults declared here.
 */
package com.lorvelin.distantdread;

import com.lorvelin.distantdread.config.ModConfig;
import com.lorvelin.distantdread.network.NetworkPackets;
import com.lorvelin.distantdread.scaling.DangerStage;

import java.util.Locale;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public final class DistantDreadClientMod implements ClientModInitializer {
    /**
     * These defaults stand until the first packet arrives, for example stage EARLY on day 1 at
     * normal difficulty with all multipliers at 1.0.
     */
    private static volatile DangerStage currentStage = DangerStage.EARLY;
    private static volatile int currentRawWorldDay = 1;
    private static volatile int currentEffectiveWorldDay = 1;
    private static volatile long currentRawDayTime = 0L;
    private static volatile int currentRawStageStartDay = 1;
    private static volatile int currentRawStageEndDay = 14;
    private static volatile int currentStageStartDay = 1;
    private static volatile int currentStageEndDay = 14;
    private static volatile String currentDifficultyId = "normal";
    private static volatile double currentDifficultyMultiplier = 1.0D;
    private static volatile double currentDetectionMultiplier = 1.0D;
    private static volatile double currentMemoryMultiplier = 1.0D;
    private static volatile double currentThreatMultiplier = 1.0D;

    @Override
    public void onInitializeClient() {
        NetworkPackets.register();

        // execute queues all thirteen assignments as one task on the client, so the overlay, also
        // drawn on the client, never sees a half-updated mix of two packets.
        ClientPlayNetworking.registerGlobalReceiver(NetworkPackets.DangerStageS2CPacket.TYPE, (packet, context) -> {
            context.client().execute(() -> {
                currentStage = DangerStage.fromId(packet.stageId());
                currentRawWorldDay = packet.rawWorldDay();
                currentEffectiveWorldDay = packet.effectiveWorldDay();
                currentRawDayTime = packet.rawDayTime();
                currentRawStageStartDay = packet.rawStageStartDay();
                currentRawStageEndDay = packet.rawStageEndDay();
                currentStageStartDay = packet.stageStartDay();
                currentStageEndDay = packet.stageEndDay();
                currentDifficultyId = packet.difficultyId();
                currentDifficultyMultiplier = packet.difficultyMultiplier();
                currentDetectionMultiplier = packet.detectionMultiplier();
                currentMemoryMultiplier = packet.memoryMultiplier();
                currentThreatMultiplier = packet.threatMultiplier();
            });
        });

        // Draws nothing when the config flag is off, before a player exists, or while the GUI is
        // hidden.
        HudElementRegistry.addLast(Identifier.parse(DistantDread.MOD_ID + ":debug_hud"), (drawContext, tickDelta) -> {
            if (!ModConfig.getInstance().debugHudEnabled) {
                return;
            }

            Minecraft client = Minecraft.getInstance();
            if (client.player == null || client.options.hideGui) {
                return;
            }

            // A translucent black box (alpha 0x80) from (4,4) to (252,34) sits behind both text
            // lines, at y 8 and y 20.
            drawContext.fill(4, 4, 252, 34, 0x80000000);
            // First line, white with shadow: the stage name, looked up under
            // "distantdread.config.stage." plus the stage id, followed by the raw and effective
            // day.
            drawContext.text(
                client.font,
                Component.translatable(
                    "distantdread.debug.hud",
                    Component.translatable("distantdread.config.stage." + currentStage.id()),
                    currentRawWorldDay,
                    currentEffectiveWorldDay
                ),
                8,
                8,
                0xFFFFFFFF,
                true
            );
            // Second line, light grey without shadow: the difficulty name, looked up by its id,
            // and the multiplier with two decimals.
            drawContext.text(
                client.font,
                Component.translatable(
                    "distantdread.debug.difficulty",
                    Component.translatable("distantdread.config.difficulty." + currentDifficultyId),
                    formatMultiplier(currentDifficultyMultiplier)
                ),
                8,
                20,
                0xFFE5E7EB,
                false
            );
        });
    }

    /**
     * Locale.ROOT keeps a dot as the decimal separator whatever the player's locale, so 1.5 always
     * shows as "1.50".
     */
    private static String formatMultiplier(double value) {
        return String.format(Locale.ROOT, "%.2f", value);
    }

}
