// Stand-in for Fabric API's ClientPlayNetworking: receivers for payloads arriving at the client.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.client.Minecraft;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public final class ClientPlayNetworking {
    private static final Map<Identifier, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();

    private ClientPlayNetworking() {
    }

    /**
     * Returns false, keeping the old one, when the type already has a receiver.
     */
    public static <T extends CustomPacketPayload> boolean registerGlobalReceiver(CustomPacketPayload.Type<T> type, PlayPayloadHandler<T> handler) {
        return RECEIVERS.putIfAbsent(type.id(), handler) == null;
    }

    /**
     * Host side: decodes the bytes with the registered codec and hands the payload to its receiver;
     * a payload without a receiver is dropped, as the client would ignore it.
     */
    @SuppressWarnings("unchecked")
    public static <T extends CustomPacketPayload> void receive(CustomPacketPayload.Type<T> type, RegistryFriendlyByteBuf buffer) {
        PlayPayloadHandler<T> handler = (PlayPayloadHandler<T>) RECEIVERS.get(type.id());
        if (handler == null) {
            return;
        }
        T payload = PayloadTypeRegistry.clientboundPlay().codec(type).decode(buffer);
        handler.receive(payload, Minecraft::getInstance);
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends CustomPacketPayload> {
        void receive(T payload, Context context);
    }

    @FunctionalInterface
    public interface Context {
        Minecraft client();
    }
}
