// Stand-in for the game's LevelChunk: a loaded chunk column; its blocks live in the level's block map.
package net.minecraft.world.level.chunk;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class LevelChunk implements ChunkAccess {
    private final Level level;
    private final ChunkPos pos;

    public LevelChunk(Level level, ChunkPos pos) {
        this.level = level;
        this.pos = pos;
    }

    public Level getLevel() {
        return this.level;
    }

    @Override
    public ChunkPos getPos() {
        return this.pos;
    }

    @Override
    public int getMinY() {
        return this.level.getMinY();
    }

    @Override
    public int getMaxY() {
        return this.level.getMaxY();
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        // Reads blocks from the level, not from chunk sections as the game does.
        return this.level.getBlockState(pos);
    }
}
