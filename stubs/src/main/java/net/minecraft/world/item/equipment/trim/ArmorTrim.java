// Stand-in for the game's ArmorTrim: a trim material and pattern on armor.
package net.minecraft.world.item.equipment.trim;

import net.minecraft.core.Holder;

public record ArmorTrim(Holder<TrimMaterial> material, Holder<TrimPattern> pattern) {
}
