// Stand-in for the game's MobEffect: a status effect type, named by its registry holder.
package net.minecraft.world.effect;

public class MobEffect {
}
