// Stand-in for the game's TrimMaterial: an entry of the trim material registry.
package net.minecraft.world.item.equipment.trim;

import net.minecraft.resources.Identifier;

public record TrimMaterial(Identifier id) {
}
