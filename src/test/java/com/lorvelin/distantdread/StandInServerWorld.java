package com.lorvelin.distantdread;

import com.lorvelin.distantdread.config.ModConfig;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;

/**
 * The host's part for the server-side tests: starts the mod the way the loader does, with default
 * config, and builds a stand-in server at a given day and difficulty.
 */
public final class StandInServerWorld {
    private static boolean started;

    private StandInServerWorld() {
    }

    public static void startMod() throws IOException {
        if (started) {
            return;
        }
        Files.deleteIfExists(Path.of("config", "distantdread.json"));
        FabricLoader.getInstance().getEntrypoints("main", ModInitializer.class).forEach(ModInitializer::onInitialize);
        started = true;
    }

    /**
     * The clock stands early in the given day, so no night bonus applies.
     */
    public static MinecraftServer server(int day, Difficulty difficulty) {
        MinecraftServer server = new MinecraftServer();
        server.setDifficulty(difficulty);
        server.overworld().setOverworldClockTime((day - 1) * 24000L + 1000L);
        return server;
    }

    public static ServerPlayer join(MinecraftServer server, double x, double y, double z) {
        ServerPlayer player = new ServerPlayer(server, server.overworld(), "Alex");
        player.setPos(x, y, z);
        server.placeNewPlayer(player);
        return player;
    }

    public static <T extends Mob> T spawn(EntityType<T> type, ServerLevel level, double x, double y, double z) {
        T mob = type.create(level, EntitySpawnReason.NATURAL);
        mob.setPos(x, y, z);
        level.addFreshEntity(mob);
        return mob;
    }

    /**
     * Whether the director's batch at this game time (one of 8, each 40 ticks) holds the mob.
     */
    public static boolean inBatch(Mob mob, long gameTime) {
        return (gameTime / 40L) % 8L == Math.floorMod(mob.getUUID().hashCode(), 8);
    }

    public static boolean isBare(Mob mob) {
        return EquipmentSlot.VALUES.stream().allMatch(slot -> mob.getItemBySlot(slot).isEmpty());
    }

    public static ModConfig.StageDefinition stage(String id) {
        return ModConfig.getInstance().stages.stream().filter(stage -> stage.id.equals(id)).findFirst().orElseThrow();
    }
}
