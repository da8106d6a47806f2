// Stand-in for the game's TamableAnimal: an animal a player can tame (wolves here).
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public class TamableAnimal extends Mob {
    public TamableAnimal(EntityType<? extends TamableAnimal> type, Level level) {
        super(type, level);
    }
}
