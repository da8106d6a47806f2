// Stand-in for the game's DropChances: an immutable chance per equipment slot that a mob's worn item drops on death.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.Map;

public final class DropChances {
    public static final float DEFAULT_EQUIPMENT_DROP_CHANCE = 0.085F;
    public static final DropChances DEFAULT = new DropChances(new EnumMap<>(EquipmentSlot.class));

    private final Map<EquipmentSlot, Float> byEquipment;

    private DropChances(Map<EquipmentSlot, Float> byEquipment) {
        this.byEquipment = byEquipment;
    }

    public float byEquipment(EquipmentSlot slot) {
        return this.byEquipment.getOrDefault(slot, DEFAULT_EQUIPMENT_DROP_CHANCE);
    }

    public DropChances withEquipmentChance(EquipmentSlot slot, float chance) {
        Map<EquipmentSlot, Float> copy = new EnumMap<>(EquipmentSlot.class);
        copy.putAll(this.byEquipment);
        copy.put(slot, chance);
        return new DropChances(copy);
    }
}
