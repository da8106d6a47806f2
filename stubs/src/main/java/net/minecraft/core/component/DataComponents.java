// Stand-in for the game's DataComponents: the item components the mod sets.
package net.minecraft.core.component;

import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.component.DyedItemColor;
import net.minecraft.world.item.equipment.trim.ArmorTrim;

/**
 * Declares only three of the game's item component types.
 */
public final class DataComponents {
    public static final DataComponentType<DyedItemColor> DYED_COLOR = new DataComponentType<>("minecraft:dyed_color");
    public static final DataComponentType<ArmorTrim> TRIM = new DataComponentType<>("minecraft:trim");
    public static final DataComponentType<PotionContents> POTION_CONTENTS = new DataComponentType<>("minecraft:potion_contents");

    private DataComponents() {
    }
}
