/*
 * Wires the mod into the server. onInitialize records the instance, loads the config, registers
 * the network payload and a config-change listener, then subscribes to level-tick, entity-load,
 * player-join and chunk-load events. Each level tick drives the director, sweeps target memory
 * every 100 game ticks and logs a snapshot every 1200. For the overworld only, each tick also
 * resolves the danger snapshot and pushes it to every player when it differs from the last one
 * sent. The three services are created once per instance and shared with the director. The server
 * reference is captured from join and tick events, and the config listener does nothing until one
 * has arrived.
 */
package com.lorvelin.distantdread;

import com.lorvelin.distantdread.ai.MobAiDirector;
import com.lorvelin.distantdread.config.ModConfig;
import com.lorvelin.distantdread.memory.TargetMemoryService;
import com.lorvelin.distantdread.mob.MobThreatService;
import com.lorvelin.distantdread.network.NetworkPackets;
import com.lorvelin.distantdread.scaling.DangerScalingService;
import com.lorvelin.distantdread.scaling.DangerScalingSnapshot;
import com.lorvelin.distantdread.world.InfestedBlockWorldgen;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerChunkEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;

/**
 * Server entry point: owns the services and the director and hooks them into the game's events.
 * The mixins reach the services through getInstance().
 */
public final class DistantDreadServerMod implements ModInitializer {
    /**
     * Both intervals are checked with modulo against the level's absolute game time, not counted
     * from mod start. Game time 1200 triggers both of them, while 1100 triggers only the memory
     * sweep.
     */
    private static final int MEMORY_SWEEP_INTERVAL_TICKS = 100;
    private static final int SNAPSHOT_LOG_INTERVAL_TICKS = 1200;

    /**
     * The field is volatile, so the reference written in onInitialize is visible to any thread
     * that calls getInstance afterwards.
     */
    private static volatile DistantDreadServerMod instance;

    private final DangerScalingService dangerScalingService = new DangerScalingService();
    private final MobThreatService mobThreatService = new MobThreatService();
    private final TargetMemoryService targetMemoryService = new TargetMemoryService();
    /**
     * The director gets the same service objects the accessors below return, so mixins and
     * director work on one shared state.
     */
    private final MobAiDirector mobAiDirector = new MobAiDirector(this.dangerScalingService, this.mobThreatService, this.targetMemoryService);
    private MinecraftServer server;
    /**
     * This is the last snapshot broadcast. It is null until the first overworld tick, so that
     * first comparison fails and the snapshot is sent.
     */
    private DangerScalingSnapshot lastSnapshot;

    /**
     * Null until the loader has called onInitialize.
     */
    public static DistantDreadServerMod getInstance() {
        return instance;
    }

    public DangerScalingService dangerScalingService() {
        return this.dangerScalingService;
    }

    public MobThreatService mobThreatService() {
        return this.mobThreatService;
    }

    @Override
    public void onInitialize() {
        // Set before anything is registered, so getInstance is non-null by the time any of the
        // hooks below run.
        instance = this;
        ModConfig.load();
        NetworkPackets.register();
        ModConfig.addOnConfigChangedListener(this::refreshLoadedMobs);

        ServerTickEvents.END_LEVEL_TICK.register(this::onLevelTick);
        ServerEntityEvents.ENTITY_LOAD.register((entity, level) -> {
            if (entity instanceof Mob mob) {
                // Only Mob entities get a director profile, and every other entity type passes
                // through.
                this.mobAiDirector.applyToMob(level, mob);
            }
        });
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
            // The server is captured here as well, so a config change after a join can refresh
            // mobs even before any level has ticked.
            this.server = server;
            // The joining player gets the current overworld snapshot directly, without regard to
            // lastSnapshot, so a late joiner does not wait for the next change.
            ServerPlayNetworking.send(handler.player, createPacket(this.dangerScalingService.resolve(server.overworld())));
        });
        // Only freshly generated chunks are infested, so a chunk that loads again keeps its blocks.
        ServerChunkEvents.CHUNK_LOAD.register((level, chunk, generated) -> {
            if (generated) {
                InfestedBlockWorldgen.apply(level, chunk);
            }
        });
    }

    private void onLevelTick(ServerLevel level) {
        // Refreshed on every tick because syncSnapshot and refreshLoadedMobs read it.
        this.server = level.getServer();
        this.mobAiDirector.tick(level);
        long gameTime = level.getGameTime();
        if (gameTime % MEMORY_SWEEP_INTERVAL_TICKS == 0) {
            this.targetMemoryService.forgetExpired(level);
        }
        if (gameTime % SNAPSHOT_LOG_INTERVAL_TICKS == 0) {
            this.mobAiDirector.logSnapshot(level);
        }
        // The overworld is matched by reference. Other dimensions still tick the director but
        // never resend the snapshot.
        if (level == this.server.overworld()) {
            this.syncSnapshot(level);
        }
    }

    /**
     * Sends the stage packet to every player when the snapshot changes, and announces a new stage
     * in chat while the setting is on.
     */
    private void syncSnapshot(ServerLevel overworld) {
        DangerScalingSnapshot snapshot = this.dangerScalingService.resolve(overworld);
        // Any difference reported by equals triggers a resend, not only a change of stage.
        if (snapshot.equals(this.lastSnapshot)) {
            return;
        }

        // The first snapshot is never announced, because with lastSnapshot null there is no
        // earlier stage to compare against.
        boolean stageChanged = this.lastSnapshot != null && this.lastSnapshot.stage() != snapshot.stage();
        this.lastSnapshot = snapshot;
        // One packet object is built and sent to every player.
        NetworkPackets.DangerStageS2CPacket packet = createPacket(snapshot);
        for (ServerPlayer player : this.server.getPlayerList()) {
            ServerPlayNetworking.send(player, packet);
            // The packet always goes out, but the chat line is added only on a stage change and
            // only while the setting is on. A sample message is "Danger stage: Capstone (effective
            // day 93)".
            if (stageChanged && ModConfig.getInstance().stageChatNotificationsEnabled) {
                player.sendSystemMessage(Component.translatable(
                        "distantdread.chat.stage_changed",
                        Component.translatable("distantdread.config.stage." + snapshot.stage().id()),
                        snapshot.effectiveWorldDay()
                ));
            }
        }
    }

    /**
     * Rolls stage equipment and effects again for every loaded mob after a config change.
     */
    private void refreshLoadedMobs() {
        // A config change before any join or level tick has no server to walk, so it is ignored.
        if (this.server == null) {
            return;
        }

        for (ServerLevel level : this.server.getAllLevels()) {
            // Every mob in every loaded level is refreshed, not only mobs near players.
            for (Entity entity : level.getAllEntities()) {
                if (entity instanceof Mob mob) {
                    this.mobAiDirector.refreshForScalingChange(level, mob);
                }
            }
        }
    }

    private static NetworkPackets.DangerStageS2CPacket createPacket(DangerScalingSnapshot snapshot) {
        // Copies thirteen snapshot values one to one, in the order of the packet constructor's
        // parameters.
        return new NetworkPackets.DangerStageS2CPacket(
                snapshot.stage().id(),
                snapshot.rawWorldDay(),
                snapshot.effectiveWorldDay(),
                snapshot.rawDayTime(),
                snapshot.rawStageStartDay(),
                snapshot.rawStageEndDay(),
                snapshot.startDayInclusive(),
                snapshot.endDayInclusive(),
                snapshot.worldDifficulty(),
                snapshot.difficultyMultiplier(),
                snapshot.detectionMultiplier(),
                snapshot.memoryMultiplier(),
                snapshot.threatMultiplier()
        );
    }
}
