// Stand-in for the game's ServerPlayer: a joined player on the server, keeping the chat messages it was sent.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    private final MinecraftServer server;
    private final String name;
    private final List<Component> receivedMessages = new ArrayList<>();

    public ServerPlayer(MinecraftServer server, ServerLevel level, String name) {
        super(EntityType.PLAYER, level);
        this.server = server;
        this.name = name;
    }

    public MinecraftServer getServer() {
        return this.server;
    }

    public ServerLevel serverLevel() {
        return (ServerLevel) this.level();
    }

    public String getScoreboardName() {
        return this.name;
    }

    public void sendSystemMessage(Component message) {
        // Only records the message for getReceivedMessages; the game's player sends it to its
        // client instead.
        this.receivedMessages.add(message);
    }

    public List<Component> getReceivedMessages() {
        return this.receivedMessages;
    }
}
