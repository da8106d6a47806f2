// Stand-in for the game's MinecraftServer: three levels, a tick counter, players, rules and registries.
package net.minecraft.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.Difficulty;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.gamerules.GameRules;

public class MinecraftServer {
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final List<ServerPlayer> players = new ArrayList<>();
    private final RegistryAccess registryAccess = RegistryAccess.createDefault();
    private final GameRules gameRules = new GameRules();
    private int tickCount;

    /**
     * Always builds these same three levels; the game's server creates its levels from the world's
     * stored settings.
     */
    public MinecraftServer() {
        this.levels.put(Level.OVERWORLD, new ServerLevel(this, Level.OVERWORLD, new DimensionType(false, true)));
        this.levels.put(Level.NETHER, new ServerLevel(this, Level.NETHER, new DimensionType(true, false)));
        this.levels.put(Level.END, new ServerLevel(this, Level.END, new DimensionType(true, false)));
    }

    public ServerLevel overworld() {
        return this.levels.get(Level.OVERWORLD);
    }

    public ServerLevel getLevel(ResourceKey<Level> dimension) {
        return this.levels.get(dimension);
    }

    public Iterable<ServerLevel> getAllLevels() {
        return Collections.unmodifiableCollection(this.levels.values());
    }

    public RegistryAccess registryAccess() {
        return this.registryAccess;
    }

    public GameRules getGameRules() {
        return this.gameRules;
    }

    public int getTickCount() {
        return this.tickCount;
    }

    /**
     * One server tick: the counter, then every level's tick.
     */
    public void tickServer() {
        // Only the counter and the level ticks run here; with Fabric loaded, the game's server
        // also fires START_SERVER_TICK and END_SERVER_TICK around each tick, which this stub never
        // does.
        this.tickCount++;
        for (ServerLevel level : this.levels.values()) {
            level.tick();
        }
    }

    public void setDifficulty(Difficulty difficulty) {
        for (ServerLevel level : this.levels.values()) {
            level.setDifficulty(difficulty);
        }
    }

    public List<ServerPlayer> getPlayerList() {
        return Collections.unmodifiableList(this.players);
    }

    /**
     * Adds the player to the server and to its level, then fires JOIN.
     */
    public void placeNewPlayer(ServerPlayer player) {
        this.players.add(player);
        ((ServerLevel) player.level()).addFreshEntity(player);
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(
                new ServerGamePacketListenerImpl(player), ServerPlayNetworking.getSender(player), this);
    }
}
