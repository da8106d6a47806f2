/*
 * Checks the conversion timing and equipment drop chances around mob conversions. A zombie in
 * water starts converting on its first submerged tick with 120 ticks left and is replaced by a
 * drowned at its spot. Dry zombies, zombies without AI and drowned never start. A cured zombie
 * villager's villager and the drowned both get every slot's drop chance set to a small fixed
 * value, while naturally spawned drowned and villagers keep the default. Each test gets a fresh
 * server level from the instance field, and water is placed with the water helper before spawning.
 */
package com.lorvelin.distantdread.entity;

import static com.lorvelin.distantdread.StandInServerWorld.spawn;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.DropChances;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.zombie.Drowned;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.entity.monster.zombie.ZombieVillager;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

/**
 * A zombie under water starts converting at once, is a drowned 120 ticks later,
 * and conversion spawns get tiny equipment drop chances.
 */
class EntityConversionTest {
    /**
     * JUnit's default lifecycle makes a new instance per test method, so each test works in its
     * own empty level.
     */
    private final ServerLevel level = new MinecraftServer().overworld();

    /**
     * Fills y 64 to 66 in one column, which covers a mob standing at y 64 from its feet to above a
     * zombie's head.
     */
    private void water(int x, int z) {
        for (int y = 64; y <= 66; y++) {
            this.level.setBlockAndUpdate(new BlockPos(x, y, z), Blocks.WATER.defaultBlockState());
        }
    }

    /**
     * Uses the slot name as the failure message, so a failure shows which slot had the wrong
     * chance.
     */
    private static void assertAllDropChances(float expected, Mob mob) {
        for (EquipmentSlot slot : EquipmentSlot.VALUES) {
            assertEquals(expected, mob.getDropChances().byEquipment(slot), slot.name());
        }
    }

    /**
     * orElseThrow fails the test when the level holds no entity of that type.
     */
    private Mob only(Class<? extends Mob> type) {
        return (Mob) this.level.getEntities().stream().filter(type::isInstance).findFirst().orElseThrow();
    }

    @Test
    void submergedZombieBecomesDrownedAfter120TicksWithTinyDropChances() {
        this.water(0, 0);
        Zombie zombie = spawn(EntityType.ZOMBIE, this.level, 0.5, 64, 0.5);

        // A single tick already starts conversion, as the assert message states.
        this.level.tick();
        assertTrue(zombie.isUnderWaterConverting(), "starts on the first submerged tick, not after 600");
        assertEquals(120, zombie.getConversionTime());
        // After 120 more ticks the zombie is still present; it is removed on the next tick, so
        // conversion ends on the 122nd tick after spawning.
        for (int i = 0; i < 120; i++) {
            this.level.tick();
        }
        assertFalse(zombie.isRemoved());
        this.level.tick();

        assertTrue(zombie.isRemoved());
        Mob drowned = this.only(Drowned.class);
        // The drowned takes the zombie's x, showing it replaced the zombie in place.
        assertEquals(zombie.getX(), drowned.getX());
        assertAllDropChances(0.001F, drowned);
    }

    @Test
    void onlyLiveAiZombiesReallyInWaterStartConverting() {
        // Spawned at x 10.5 before any water is placed, away from both water columns.
        Zombie dry = spawn(EntityType.ZOMBIE, this.level, 10.5, 64, 0.5);
        this.water(0, 0);
        Zombie noAi = spawn(EntityType.ZOMBIE, this.level, 0.5, 64, 0.5);
        // Set after spawning; the zombie stands in water but must not start converting.
        noAi.setNoAi(true);
        this.water(5, 0);
        // A drowned already in water is the third case, and it must also not be removed.
        Drowned drowned = spawn(EntityType.DROWNED, this.level, 5.5, 64, 0.5);

        for (int i = 0; i < 200; i++) {
            this.level.tick();
        }

        assertFalse(dry.isUnderWaterConverting());
        assertFalse(noAi.isUnderWaterConverting());
        assertFalse(drowned.isUnderWaterConverting());
        assertFalse(drowned.isRemoved());
    }

    @Test
    void curedZombieVillagerBecomesVillagerWithTinyDropChances() {
        ZombieVillager zombieVillager = spawn(EntityType.ZOMBIE_VILLAGER, this.level, 0.5, 64, 0.5);
        // With 5 passed here, six ticks are enough for the zombie villager to be removed.
        zombieVillager.startConverting(5);
        for (int i = 0; i < 6; i++) {
            this.level.tick();
        }

        assertTrue(zombieVillager.isRemoved());
        // The cured villager's chance, 0.0025, differs from the drowned's 0.001.
        assertAllDropChances(0.0025F, this.only(Villager.class));
    }

    @Test
    void spawnsOtherThanConversionKeepTheirDropChances() {
        // NATURAL spawns through finalizeSpawn keep DEFAULT_EQUIPMENT_DROP_CHANCE, so the small
        // chances come only from conversion.
        for (EntityType<? extends Mob> type : List.<EntityType<? extends Mob>>of(EntityType.DROWNED, EntityType.VILLAGER)) {
            Mob mob = type.create(this.level, EntitySpawnReason.NATURAL);
            mob.finalizeSpawn(this.level, this.level.getCurrentDifficultyAt(mob.blockPosition()), EntitySpawnReason.NATURAL, null);
            assertAllDropChances(DropChances.DEFAULT_EQUIPMENT_DROP_CHANCE, mob);
        }
    }
}
