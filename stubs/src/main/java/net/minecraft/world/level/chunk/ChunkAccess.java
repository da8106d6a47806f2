// Stand-in for the game's ChunkAccess: a chunk column's position, height range and blocks.
package net.minecraft.world.level.chunk;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.state.BlockState;

public interface ChunkAccess {
    ChunkPos getPos();

    int getMinY();

    int getMaxY();

    BlockState getBlockState(BlockPos pos);
}
