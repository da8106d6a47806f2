/*
 * Checks that, for supported mobs with drop scaling on, the mod's scaled chance alone decides
 * whether each equipped item drops on death. killGeared spawns a mob, fills every equipment slot
 * from GEAR with a given host drop chance, kills it and lists the dropped items. Each test sets
 * all three drop-scaling fields on the shared config before it calls the helper. This keeps each
 * result independent of test order.
 */
package com.lorvelin.distantdread.entity;

import static com.lorvelin.distantdread.StandInServerWorld.spawn;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lorvelin.distantdread.StandInServerWorld;
import com.lorvelin.distantdread.config.ModConfig;

import java.util.List;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * A supported mob's death drops its equipment once more at the scaled chance, in place of
 * the host's own drop roll.
 */
class EntityDeathDropTest {
    /**
     * killGeared indexes this list by slot ordinal, so it holds one item per EquipmentSlot value
     * in ordinal order; that order is also the expected drop order.
     */
    private static final List<Item> GEAR = List.of(Items.IRON_SWORD, Items.SHIELD, Items.IRON_BOOTS, Items.IRON_LEGGINGS,
        Items.IRON_CHESTPLATE, Items.IRON_HELMET);

    private final ServerLevel level = new MinecraftServer().overworld();
    /**
     * This is the live ModConfig object, so field writes in one test carry into later ones; each
     * test therefore sets every field it depends on.
     */
    private final ModConfig.DropScaling dropScaling = ModConfig.getInstance().dropScaling;

    @BeforeAll
    static void start() throws Exception {
        StandInServerWorld.startMod();
    }

    /** Spawns the mob, puts the gear on it with the given host drop chance and kills it; returns the dropped items. */
    private List<Item> killGeared(EntityType<? extends Mob> type, float hostDropChance) {
        Mob mob = spawn(type, this.level, 0.5, 64, 0.5);
        for (EquipmentSlot slot : EquipmentSlot.VALUES) {
            mob.setItemSlot(slot, new ItemStack(GEAR.get(slot.ordinal())));
            mob.setDropChance(slot, hostDropChance);
        }
        // 1000 damage is far above a zombie's or skeleton's health, so the mob dies in one hit and
        // drops at once.
        mob.hurtServer(this.level, mob.damageSources().generic(), 1000.0F);
        // Collects every item entity in the level; each test's level is new, so only this kill's
        // drops are present.
        return this.level.getEntities().stream()
            .filter(entity -> entity instanceof ItemEntity)
            .map(entity -> ((ItemEntity) entity).getItem().getItem())
            .toList();
    }

    @Test
    void supportedMobDropsEachItemOnceAtTheScaledChance() {
        this.dropScaling.enabled = true;
        this.dropScaling.extraEquipmentDropChance = 1.0D;
        this.dropScaling.extraEquipmentDropChanceCap = 1.0D;

        // The host chance is 0 and the scaled chance is 1, so all six drops come from the scaled
        // roll, each exactly once and in slot order.
        assertEquals(GEAR, this.killGeared(EntityType.ZOMBIE, 0.0F));
    }

    @Test
    void zeroScaledChanceDropsNothingEvenWhereTheHostWouldHave() {
        this.dropScaling.enabled = true;
        this.dropScaling.extraEquipmentDropChance = 0.0D;
        this.dropScaling.extraEquipmentDropChanceCap = 0.0D;

        // The host chance is 1 but the scaled chance is 0, and nothing drops: the scaled roll
        // replaces the host's roll instead of adding to it.
        assertEquals(List.of(), this.killGeared(EntityType.SKELETON, 1.0F));
    }

    @Test
    void unsupportedMobOrDropScalingOffKeepsTheHostDrops() {
        this.dropScaling.enabled = false;
        this.dropScaling.extraEquipmentDropChance = 1.0D;
        this.dropScaling.extraEquipmentDropChanceCap = 1.0D;
        // With scaling off, the host's 0 chance applies and nothing drops, despite the scaled
        // chance of 1.
        assertEquals(List.of(), this.killGeared(EntityType.ZOMBIE, 0.0F));

        this.dropScaling.enabled = true;
        // A villager is not a supported mob, so its host chance of 1 drops all six items.
        assertEquals(GEAR, this.killGeared(EntityType.VILLAGER, 1.0F));
    }
}
