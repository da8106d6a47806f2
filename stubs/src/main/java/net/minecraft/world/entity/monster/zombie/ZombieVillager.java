// Stand-in for the game's ZombieVillager: a zombie that, once being cured, becomes a villager when its cure time runs out.
package net.minecraft.world.entity.monster.zombie;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class ZombieVillager extends Zombie {
    private int villagerConversionTime = -1;

    public ZombieVillager(EntityType<? extends ZombieVillager> type, Level level) {
        super(type, level);
    }

    /** Starts the cure: the zombie villager becomes a villager after the given ticks. */
    public void startConverting(int ticks) {
        this.villagerConversionTime = ticks;
    }

    public boolean isConverting() {
        return this.villagerConversionTime >= 0;
    }

    @Override
    public void tick() {
        if (this.level() instanceof ServerLevel level && this.isAlive() && this.isConverting() && --this.villagerConversionTime < 0) {
            this.convertTo(EntityType.VILLAGER, level);
            return;
        }
        super.tick();
    }
}
