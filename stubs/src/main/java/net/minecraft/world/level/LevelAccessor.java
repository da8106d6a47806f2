// Stand-in for the game's LevelAccessor: a level as seen by spawn rules and world code.
package net.minecraft.world.level;

public interface LevelAccessor extends BlockGetter {
}
