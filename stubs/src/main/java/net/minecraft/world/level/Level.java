// Stand-in for the game's Level: a dimension's blocks (a map over a base terrain), entities and sounds.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.dimension.DimensionType;

public abstract class Level implements LevelAccessor {
    public static final ResourceKey<Level> OVERWORLD = key("overworld");
    public static final ResourceKey<Level> NETHER = key("the_nether");
    public static final ResourceKey<Level> END = key("the_end");

    private final ResourceKey<Level> dimension;
    private final DimensionType dimensionType;
    private final RandomSource random = RandomSource.create();
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final List<PlayedSound> playedSounds = new ArrayList<>();
    protected final List<Entity> entities = new ArrayList<>();
    protected long gameTime;
    private Difficulty difficulty = Difficulty.NORMAL;

    protected Level(ResourceKey<Level> dimension, DimensionType dimensionType) {
        this.dimension = dimension;
        this.dimensionType = dimensionType;
    }

    private static ResourceKey<Level> key(String name) {
        return ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace(name));
    }

    public ResourceKey<Level> dimension() {
        return this.dimension;
    }

    public DimensionType dimensionType() {
        return this.dimensionType;
    }

    public Difficulty getDifficulty() {
        return this.difficulty;
    }

    public void setDifficulty(Difficulty difficulty) {
        this.difficulty = difficulty;
    }

    /**
     * Only the level's difficulty counts here, while the game also weighs time, how long the chunk
     * has been inhabited and the moon phase.
     */
    public DifficultyInstance getCurrentDifficultyAt(BlockPos pos) {
        return new DifficultyInstance(this.difficulty);
    }

    public RandomSource getRandom() {
        return this.random;
    }

    public long getGameTime() {
        return this.gameTime;
    }

    /**
     * Fixed here whatever the dimension, while the game reads the range from the dimension type,
     * so the Nether spans 0 to 255 there.
     */
    public int getMinY() {
        return -64;
    }

    public int getMaxY() {
        return 319;
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        BlockState placed = this.blocks.get(pos);
        return placed != null ? placed : this.baseBlockState(pos);
    }

    /**
     * The block at a position nobody has set: air here, generated terrain on server levels.
     */
    protected BlockState baseBlockState(BlockPos pos) {
        return Blocks.AIR.defaultBlockState();
    }

    /**
     * Returns false outside the height range or when the block is already there.
     */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        // The flags are ignored here, while in the game they choose neighbour updates and client
        // syncing.
        if (pos.getY() < this.getMinY() || pos.getY() > this.getMaxY() || this.getBlockState(pos) == state) {
            return false;
        }
        this.blocks.put(pos.immutable(), state);
        return true;
    }

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) {
        return this.setBlock(pos, state, 3);
    }

    /**
     * Turns the block into air; no items drop in the stand-in.
     */
    public boolean destroyBlock(BlockPos pos, boolean dropItems, Entity breaker) {
        // Always leaves air here, while the game leaves the block's fluid, so a waterlogged block
        // becomes water.
        return !this.getBlockState(pos).isAir() && this.setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
    }

    public boolean addFreshEntity(Entity entity) {
        entity.setLevel(this);
        this.entities.add(entity);
        return true;
    }

    public List<Entity> getEntities() {
        return Collections.unmodifiableList(this.entities);
    }

    public void playSound(Entity except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        this.playedSounds.add(new PlayedSound(pos.immutable(), sound, source, volume, pitch));
    }

    public List<PlayedSound> getPlayedSounds() {
        return Collections.unmodifiableList(this.playedSounds);
    }

    public record PlayedSound(BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }
}
