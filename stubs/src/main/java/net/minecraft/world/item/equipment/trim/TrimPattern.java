// Stand-in for the game's TrimPattern: an entry of the trim pattern registry.
package net.minecraft.world.item.equipment.trim;

import net.minecraft.resources.Identifier;

public record TrimPattern(Identifier id) {
}
