/*
 * Checks two moments when supported mobs are processed outside their normal ticks: when they are
 * added to a level, and when the config is saved. The first test reads a zombie's follow range,
 * its target and an evoker's offhand before any server tick runs. The second test strips every
 * mob's gear and runs 320 ticks to show that ticking does not re-equip them. It then shows that
 * ModConfig.save() alone brings the gear back. Both tests build their own server through
 * StandInServerWorld helpers after the mod is started once for the class.
 */
package com.lorvelin.distantdread.ai;

import static com.lorvelin.distantdread.StandInServerWorld.join;
import static com.lorvelin.distantdread.StandInServerWorld.server;
import static com.lorvelin.distantdread.StandInServerWorld.spawn;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorvelin.distantdread.StandInServerWorld;
import com.lorvelin.distantdread.config.ModConfig;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * A mob added to a level is processed at once, and saving the config re-rolls the
 * loaded mobs.
 */
class MobLoadAndRefreshTest {
    /**
     * Static and run once, so both tests share the mod state and the ModConfig instance this start
     * sets up.
     */
    @BeforeAll
    static void start() throws Exception {
        StandInServerWorld.startMod();
    }

    @Test
    void newMobIsProcessedAtOnceAndAnEvokerGetsATotem() {
        // Passing 1 with NORMAL is what makes the expected stage "early", as the comment below the
        // spawns relies on.
        MinecraftServer server = server(1, Difficulty.NORMAL);
        ServerLevel level = server.overworld();
        ServerPlayer player = join(server, 0.5, 64, 0.5);

        // Both mobs are spawned before any tick, so everything asserted below comes from the
        // processing done when they are added.
        Zombie zombie = spawn(EntityType.ZOMBIE, level, 5.5, 64, 0.5);
        Mob evoker = spawn(EntityType.EVOKER, level, 0.5, 64, 5.5);

        // No tick has run: day 1 on normal is the early stage, with the detection multiplier times 1.0.
        double range = ModConfig.getInstance().getMobTuning("minecraft:zombie").baseDetectionRange
                * StandInServerWorld.stage("early").detectionMultiplier;
        // The expected value is a product of two doubles, hence the 1e-9 tolerance rather than
        // exact equality.
        assertEquals(range, zombie.getAttribute(Attributes.FOLLOW_RANGE).getBaseValue(), 1e-9);
        // The player joined 5 blocks west of the zombie, and it is already the zombie's target
        // without a tick.
        assertSame(player, zombie.getTarget());
        assertTrue(evoker.getItemBySlot(EquipmentSlot.OFFHAND).is(Items.TOTEM_OF_UNDYING));
    }

    @Test
    void savingTheConfigRerollsLoadedMobsThatTicksLeaveAlone() {
        // Uses 60 and HARD in place of the first test's 1 and NORMAL; the assertions at the end
        // expect the "capstone" stage for this pair.
        MinecraftServer server = server(60, Difficulty.HARD);
        ServerLevel level = server.overworld();
        join(server, 0.5, 64, 0.5);
        List<Mob> mobs = new ArrayList<>();
        // Six zombies in a row from x 3.5 to 8.5, then the evoker at index 6; the later asserts
        // depend on that index and on subList(0, 6) being exactly the zombies.
        for (int i = 0; i < 6; i++) {
            mobs.add(spawn(EntityType.ZOMBIE, level, 3.5 + i, 64, 3.5));
        }
        mobs.add(spawn(EntityType.EVOKER, level, 0.5, 64, 6.5));
        // Strip what the load pass gave: the stage tags keep ticks from rolling again.
        for (Mob mob : mobs) {
            // Clears every slot, hands included, so isBare holds for all seven mobs before the
            // ticks.
            for (EquipmentSlot slot : EquipmentSlot.VALUES) {
                mob.setItemSlot(slot, ItemStack.EMPTY);
            }
        }
        // If any tick re-rolled the gear, the allMatch below would fail.
        for (int tick = 0; tick < 320; tick++) {
            server.tickServer();
        }
        assertTrue(mobs.stream().allMatch(StandInServerWorld::isBare));

        // Only this call happens between the bare check and the re-equipped checks.
        ModConfig.save();

        assertTrue(mobs.get(6).getItemBySlot(EquipmentSlot.OFFHAND).is(Items.TOTEM_OF_UNDYING));
        // Capstone on hard rolls armor or a weapon for almost every zombie.
        assertTrue(mobs.subList(0, 6).stream().anyMatch(mob -> !StandInServerWorld.isBare(mob)));
        // The stage tag is written for every zombie, whatever its roll gave it.
        assertTrue(mobs.subList(0, 6).stream().allMatch(mob -> mob.entityTags().contains("distantdread_equipment_stage:capstone")));
    }
}
