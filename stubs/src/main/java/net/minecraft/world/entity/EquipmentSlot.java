// Stand-in for the game's EquipmentSlot: the hand and armor slots of a living entity.
package net.minecraft.world.entity;

import java.util.List;

import net.minecraft.world.item.ItemStack;

public enum EquipmentSlot {
    MAINHAND,
    OFFHAND,
    FEET,
    LEGS,
    CHEST,
    HEAD;

    public static final List<EquipmentSlot> VALUES = List.of(values());

    /** Armor slots hold one item; hands hold the stack as it is. */
    public ItemStack limit(ItemStack stack) {
        if (this == MAINHAND || this == OFFHAND || stack.getCount() <= 1) {
            return stack;
        }
        ItemStack one = stack.copy();
        one.setCount(1);
        return one;
    }
}
