// Stand-in for the game's ServerLevel: a ticking server dimension with chunks, players, light and clock.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerChunkEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.gamerules.GameRules;

public class ServerLevel extends Level implements ServerLevelAccessor, WorldGenLevel {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Set<ChunkPos> generatedChunks = new HashSet<>();
    private final Map<ChunkPos, LevelChunk> loadedChunks = new HashMap<>();
    private final Map<BlockPos, Integer> blockLight = new HashMap<>();
    private long clockTime;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, DimensionType dimensionType) {
        super(dimension, dimensionType);
        this.server = server;
    }

    public MinecraftServer getServer() {
        return this.server;
    }

    @Override
    public ServerLevel getLevel() {
        return this;
    }

    public RegistryAccess registryAccess() {
        return this.server.registryAccess();
    }

    public GameRules getGameRules() {
        return this.server.getGameRules();
    }

    public List<ServerPlayer> players() {
        return Collections.unmodifiableList(this.players);
    }

    /**
     * A snapshot of the entities not yet removed.
     */
    public Iterable<Entity> getAllEntities() {
        return this.entities.stream().filter(entity -> !entity.isRemoved()).toList();
    }

    /**
     * Days always follow the overworld's clock, whichever level asks.
     */
    public long getOverworldClockTime() {
        return this.server.overworld().clockTime;
    }

    public void setOverworldClockTime(long time) {
        this.server.overworld().clockTime = time;
    }

    /**
     * 0 by day up to 11 at night, from the sun's height over the 24000-tick day (0 is sunrise,
     * 6000 noon, 18000 midnight); it is 4 or more from about tick 12200 to 23800. Fixed-time
     * dimensions never darken.
     */
    public int getSkyDarken() {
        if (this.dimensionType().hasFixedTime()) {
            return 0;
        }
        double sunHeight = Math.sin(2.0D * Math.PI * (this.getOverworldClockTime() % 24000L) / 24000.0D);
        double darkness = Math.max(0.0D, Math.min(1.0D, (0.1D - sunHeight) / 0.4D));
        return (int) Math.round(darkness * 11.0D);
    }

    /**
     * Sky light where no opaque block stands at or above the position: 15 by day, falling with the
     * sky darkening to 0 at full night; 0 under cover. Block light is whatever setBlockLight stored.
     */
    @Override
    public int getBrightness(LightLayer layer, BlockPos pos) {
        if (layer == LightLayer.BLOCK) {
            return this.blockLight.getOrDefault(pos, 0);
        }
        if (!this.dimensionType().hasSkyLight()) {
            return 0;
        }
        for (int y = pos.getY(); y <= this.getMaxY(); y++) {
            if (this.getBlockState(new BlockPos(pos.getX(), y, pos.getZ())).canOcclude()) {
                return 0;
            }
        }
        return 15 * (11 - this.getSkyDarken()) / 11;
    }

    public void setBlockLight(BlockPos pos, int light) {
        this.blockLight.put(pos.immutable(), Math.max(0, Math.min(15, light)));
    }

    /**
     * Generated terrain: deepslate from the bottom to y=0, stone from 1 to 62, air above.
     */
    @Override
    protected BlockState baseBlockState(BlockPos pos) {
        if (!this.generatedChunks.contains(ChunkPos.containing(pos)) || pos.getY() < this.getMinY() || pos.getY() > 62) {
            return Blocks.AIR.defaultBlockState();
        }
        return pos.getY() <= 0 ? Blocks.DEEPSLATE.defaultBlockState() : Blocks.STONE.defaultBlockState();
    }

    /**
     * Loads the chunk, generating it the first time; fires CHUNK_LOAD with generated = true for a
     * new chunk and false when an unloaded one loads again.
     */
    public LevelChunk getChunk(int chunkX, int chunkZ) {
        ChunkPos pos = new ChunkPos(chunkX, chunkZ);
        LevelChunk loaded = this.loadedChunks.get(pos);
        if (loaded != null) {
            return loaded;
        }
        boolean generated = this.generatedChunks.add(pos);
        LevelChunk chunk = new LevelChunk(this, pos);
        this.loadedChunks.put(pos, chunk);
        ServerChunkEvents.CHUNK_LOAD.invoker().onChunkLoad(this, chunk, generated);
        return chunk;
    }

    public void unloadChunk(int chunkX, int chunkZ) {
        this.loadedChunks.remove(new ChunkPos(chunkX, chunkZ));
    }

    /**
     * Sets the entity's level, adds it (players also to players()) and fires ENTITY_LOAD.
     */
    @Override
    public boolean addFreshEntity(Entity entity) {
        super.addFreshEntity(entity);
        if (entity instanceof ServerPlayer player) {
            this.players.add(player);
        }
        ServerEntityEvents.ENTITY_LOAD.invoker().onLoad(entity, this);
        return true;
    }

    /**
     * Advances game time (and the clock on the overworld), ticks the live entities, drops removed
     * ones, then fires END_LEVEL_TICK.
     */
    public void tick() {
        this.gameTime++;
        if (this.dimension() == Level.OVERWORLD) {
            this.clockTime++;
        }
        for (Entity entity : List.copyOf(this.entities)) {
            if (!entity.isRemoved()) {
                entity.tick();
            }
        }
        this.entities.removeIf(Entity::isRemoved);
        this.players.removeIf(Entity::isRemoved);
        ServerTickEvents.END_LEVEL_TICK.invoker().onEndTick(this);
    }
}
