// Stand-in for the game's EnderMan: a monster that picks up a block near it and carries it.
package net.minecraft.world.entity.monster;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.gamerules.GameRules;

public class EnderMan extends Monster {
    private BlockState carriedBlock;

    public EnderMan(EntityType<? extends EnderMan> type, Level level) {
        super(type, level);
    }

    @Override
    protected void registerGoals() {
        this.addGoal(new EndermanTakeBlockGoal(this));
    }

    public BlockState getCarriedBlock() {
        return this.carriedBlock;
    }

    public void setCarriedBlock(BlockState carriedBlock) {
        this.carriedBlock = carriedBlock;
    }

    /** Picks up a solid block within two blocks around (one chance in 20 each check), if mob griefing is on. */
    private static class EndermanTakeBlockGoal extends Goal {
        private final EnderMan enderman;

        EndermanTakeBlockGoal(EnderMan enderman) {
            this.enderman = enderman;
        }

        @Override
        public boolean canUse() {
            if (this.enderman.getCarriedBlock() != null) {
                return false;
            }
            if (!(this.enderman.level() instanceof ServerLevel level) || !level.getGameRules().get(GameRules.MOB_GRIEFING)) {
                return false;
            }
            return this.enderman.getRandom().nextInt(reducedTickDelay(20)) == 0;
        }

        @Override
        public void tick() {
            BlockPos pos = this.enderman.blockPosition().offset(
                this.enderman.getRandom().nextInt(5) - 2,
                this.enderman.getRandom().nextInt(3),
                this.enderman.getRandom().nextInt(5) - 2
            );
            Level level = this.enderman.level();
            BlockState state = level.getBlockState(pos);
            // Here any solid block with a non-negative destroy speed is taken, while the game also
            // needs the block to be in the enderman-holdable tag and reachable by a clear ray.
            if (state.isSolid() && state.getDestroySpeed(level, pos) >= 0.0F) {
                this.enderman.setCarriedBlock(state);
                level.setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
            }
        }
    }
}
