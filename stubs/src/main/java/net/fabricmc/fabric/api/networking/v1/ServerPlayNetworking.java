// Stand-in for Fabric API's ServerPlayNetworking: encodes a payload to bytes and hands them to the client side.
package net.fabricmc.fabric.api.networking.v1;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;

public final class ServerPlayNetworking {
    private ServerPlayNetworking() {
    }

    /**
     * The stand-in has one client, which receives what is sent to any player.
     */
    public static void send(ServerPlayer player, CustomPacketPayload payload) {
        StreamCodec<RegistryFriendlyByteBuf, CustomPacketPayload> codec = codecFor(payload.type());
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf();
        codec.encode(buffer, payload);
        ClientPlayNetworking.receive(payload.type(), buffer);
    }

    public static PacketSender getSender(ServerPlayer player) {
        return payload -> send(player, payload);
    }

    @SuppressWarnings("unchecked")
    private static StreamCodec<RegistryFriendlyByteBuf, CustomPacketPayload> codecFor(CustomPacketPayload.Type<?> type) {
        StreamCodec<RegistryFriendlyByteBuf, ?> codec = PayloadTypeRegistry.clientboundPlay().codec(type);
        if (codec == null) {
            throw new IllegalArgumentException("Payload type " + type.id() + " is not registered");
        }
        return (StreamCodec<RegistryFriendlyByteBuf, CustomPacketPayload>) codec;
    }
}
