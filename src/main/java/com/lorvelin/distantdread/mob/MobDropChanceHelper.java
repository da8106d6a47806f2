/*
 * Sets equipment drop chances on a mob in two places. One is Mob.setDropChance. The other is the
 * mob's DropChances value, which is read, rebuilt for the slot and written back through the
 * MobDropChancesAccessor mixin. setAllEquipmentDropChance applies one chance to the six armour and
 * hand slots listed here.
 */
package com.lorvelin.distantdread.mob;

import com.lorvelin.distantdread.mixin.MobDropChancesAccessor;

import java.util.List;

import net.minecraft.world.entity.DropChances;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;

public final class MobDropChanceHelper {
    /**
     * Only these six slots are covered; any other equipment slot keeps its chance.
     */
    private static final List<EquipmentSlot> EQUIPMENT_SLOTS = List.of(
            EquipmentSlot.HEAD,
            EquipmentSlot.CHEST,
            EquipmentSlot.LEGS,
            EquipmentSlot.FEET,
            EquipmentSlot.MAINHAND,
            EquipmentSlot.OFFHAND
    );

    private MobDropChanceHelper() {
    }

    public static void setAllEquipmentDropChance(Mob mob, float dropChance) {
        for (EquipmentSlot slot : EQUIPMENT_SLOTS) {
            setDropChance(mob, slot, dropChance);
        }
    }

    public static void setDropChance(Mob mob, EquipmentSlot slot, float dropChance) {
        mob.setDropChance(slot, dropChance);
        // The cast relies on the accessor mixin being applied to Mob. The DropChances returned by
        // withEquipmentChance is stored back through the accessor.
        MobDropChancesAccessor accessor = (MobDropChancesAccessor) mob;
        DropChances current = accessor.distantdread$getDropChances();
        accessor.distantdread$setDropChances(current.withEquipmentChance(slot, dropChance));
    }
}
