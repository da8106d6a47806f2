// Stand-in for the game's ServerLevelAccessor: a server-side level view with light and difficulty.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Difficulty;
import net.minecraft.world.DifficultyInstance;

public interface ServerLevelAccessor extends LevelAccessor {
    ServerLevel getLevel();

    Difficulty getDifficulty();

    DifficultyInstance getCurrentDifficultyAt(BlockPos pos);

    int getBrightness(LightLayer layer, BlockPos pos);
}
