/*
 * Defines and registers the one clientbound play payload that carries a danger-stage snapshot from
 * server to client. `register()` hands its type and codec to Fabric's payload type registry, and a
 * static flag makes any call after the first successful one do nothing. The payload's stream codec
 * writes the record's fields in declaration order and reads them back in the same order, so the
 * writer and the reader must always be changed together.
 */
package com.lorvelin.distantdread.network;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public final class NetworkPackets {
    /**
     * Set only after the registry call returns, so if registration throws, the flag stays false
     * and a later call tries again.
     */
    private static boolean registered;

    private NetworkPackets() {
    }

    public static void register() {
        if (registered) {
            return;
        }

        PayloadTypeRegistry.clientboundPlay().register(DangerStageS2CPacket.TYPE, DangerStageS2CPacket.STREAM_CODEC);
        registered = true;
    }

    public record DangerStageS2CPacket(
            String stageId,
            int rawWorldDay,
            int effectiveWorldDay,
            long rawDayTime,
            int rawStageStartDay,
            int rawStageEndDay,
            int stageStartDay,
            int stageEndDay,
            String difficultyId,
            double difficultyMultiplier,
            double detectionMultiplier,
            double memoryMultiplier,
            double threatMultiplier
    ) implements CustomPacketPayload {
        /**
         * Client and server both look the payload up by this identifier, so they must agree on it.
         */
        public static final Type<DangerStageS2CPacket> TYPE = new Type<>(Identifier.parse("distantdread:danger_stage"));
        public static final StreamCodec<RegistryFriendlyByteBuf, DangerStageS2CPacket> STREAM_CODEC = StreamCodec.of(
                (buffer, packet) -> {
                    // The 64-character limit here must equal the one passed to `readUtf` below;
                    // `writeUtf` refuses a longer stage id.
                    buffer.writeUtf(packet.stageId, 64);
                    buffer.writeVarInt(packet.rawWorldDay);
                    buffer.writeVarInt(packet.effectiveWorldDay);
                    // Var-length encoding keeps small non-negative days and times short on the
                    // wire.
                    buffer.writeVarLong(packet.rawDayTime);
                    buffer.writeVarInt(packet.rawStageStartDay);
                    buffer.writeVarInt(packet.rawStageEndDay);
                    buffer.writeVarInt(packet.stageStartDay);
                    buffer.writeVarInt(packet.stageEndDay);
                    // The difficulty id is capped at 32 characters, and the decoder uses the same
                    // cap.
                    buffer.writeUtf(packet.difficultyId, 32);
                    // Each of the four multipliers is a fixed-width double read back in this exact
                    // order.
                    buffer.writeDouble(packet.difficultyMultiplier);
                    buffer.writeDouble(packet.detectionMultiplier);
                    buffer.writeDouble(packet.memoryMultiplier);
                    buffer.writeDouble(packet.threatMultiplier);
                },
                buffer -> new DangerStageS2CPacket(
                        buffer.readUtf(64),
                        buffer.readVarInt(),
                        buffer.readVarInt(),
                        buffer.readVarLong(),
                        buffer.readVarInt(),
                        buffer.readVarInt(),
                        buffer.readVarInt(),
                        buffer.readVarInt(),
                        buffer.readUtf(32),
                        buffer.readDouble(),
                        buffer.readDouble(),
                        buffer.readDouble(),
                        buffer.readDouble()
                )
        );

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }
}
