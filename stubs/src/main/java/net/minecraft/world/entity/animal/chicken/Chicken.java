// Stand-in for the game's Chicken: a chicken that may be a jockey's mount.
package net.minecraft.world.entity.animal.chicken;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class Chicken extends Mob {
    private boolean chickenJockey;

    public Chicken(EntityType<? extends Chicken> type, Level level) {
        super(type, level);
    }

    public boolean isChickenJockey() {
        return this.chickenJockey;
    }

    public void setChickenJockey(boolean chickenJockey) {
        this.chickenJockey = chickenJockey;
    }
}
