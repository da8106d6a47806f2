// Stand-in for the game's Villager: a plain villager mob.
package net.minecraft.world.entity.npc.villager;

import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;

public class Villager extends Mob {
    public Villager(EntityType<? extends Villager> type, Level level) {
        super(type, level);
    }

    /**
     * Only defers to Mob here, while the game's Villager also picks its villager type from the
     * biome on spawn.
     */
    @Override
    public SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty, EntitySpawnReason reason, SpawnGroupData groupData) {
        return super.finalizeSpawn(level, difficulty, reason, groupData);
    }
}
