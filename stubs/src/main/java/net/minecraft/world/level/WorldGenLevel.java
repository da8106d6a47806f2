// Stand-in for the game's WorldGenLevel: the level view handed to world generation.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;

public interface WorldGenLevel extends ServerLevelAccessor {
    int getMinY();

    int getMaxY();

    RandomSource getRandom();

    boolean setBlock(BlockPos pos, BlockState state, int flags);
}
