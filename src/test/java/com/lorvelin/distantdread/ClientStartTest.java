/*
 * Checks that the loader lists exactly one client entrypoint and that it is the mod's client
 * class. It also checks that running it registers the debug HUD element as the only one and claims
 * the stage payload receiver.
 */
package com.lorvelin.distantdread;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import com.lorvelin.distantdread.network.NetworkPackets;

import java.util.List;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.resources.Identifier;
import org.junit.jupiter.api.Test;

class ClientStartTest {
    @Test
    void clientEntrypointRegistersTheStageReceiverAndTheHudElement() {
        List<ClientModInitializer> entrypoints = FabricLoader.getInstance().getEntrypoints("client", ClientModInitializer.class);
        assertEquals(1, entrypoints.size());
        assertInstanceOf(DistantDreadClientMod.class, entrypoints.get(0));

        // The entrypoint is run by hand here, since fetching it from the loader does not call it.
        entrypoints.get(0).onInitializeClient();

        // After the call, the HUD registry holds exactly this one id.
        assertEquals(List.of(Identifier.parse("distantdread:debug_hud")), HudElementRegistry.ids());
        // A second receiver for the stage payload is refused because the mod's is in place.
        assertFalse(ClientPlayNetworking.registerGlobalReceiver(NetworkPackets.DangerStageS2CPacket.TYPE, (packet, context) -> { }));
    }
}
