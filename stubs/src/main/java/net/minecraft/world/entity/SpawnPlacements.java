// Stand-in for the game's SpawnPlacements: the spawner's check of a type's spawn rules at a place.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.ServerLevelAccessor;

public final class SpawnPlacements {
    private SpawnPlacements() {
    }

    /** Monster types use the monster rules, every other mob the plain mob rules. */
    @SuppressWarnings("unchecked")
    public static boolean checkSpawnRules(EntityType<? extends Mob> type, ServerLevelAccessor level, EntitySpawnReason reason, BlockPos pos, RandomSource random) {
        if (type.isMonster()) {
            return Monster.checkMonsterSpawnRules((EntityType<? extends Monster>) type, level, reason, pos, random);
        }
        return Mob.checkMobSpawnRules(type, level, reason, pos, random);
    }
}
