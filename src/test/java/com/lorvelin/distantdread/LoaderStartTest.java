/*
 * Checks the server entrypoint and the mixins. The first test checks that the loader's single main
 * entrypoint is the server mod, that starting it sets the instance and writes the config file, and
 * that a joining player then receives two stage packets. The second test reads the mixin names
 * from the mixin config resource and forces every target class to load. It checks that each listed
 * mixin is registered, then checks the drop-chance accessor and the skeleton's bow interval on
 * freshly created mobs.
 */
package com.lorvelin.distantdread;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonParser;
import com.lorvelin.distantdread.mixin.MobDropChancesAccessor;
import com.lorvelin.distantdread.mob.MobDropChanceHelper;
import com.lorvelin.distantdread.network.NetworkPackets;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.skeleton.AbstractSkeleton;
import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.Config;

class LoaderStartTest {
    @Test
    void mainEntrypointStartsTheModAndHooksTheServer() {
        List<ModInitializer> entrypoints = FabricLoader.getInstance().getEntrypoints("main", ModInitializer.class);
        assertEquals(1, entrypoints.size());
        DistantDreadServerMod mod = assertInstanceOf(DistantDreadServerMod.class, entrypoints.get(0));

        mod.onInitialize();

        assertSame(mod, DistantDreadServerMod.getInstance());
        // onInitialize loads the config and leaves a file at config/distantdread.json.
        assertTrue(Files.exists(Path.of("config", "distantdread.json")));
        List<NetworkPackets.DangerStageS2CPacket> received = new ArrayList<>();
        // This receiver collects every stage packet the server sends, so the count below includes
        // both sources.
        ClientPlayNetworking.registerGlobalReceiver(NetworkPackets.DangerStageS2CPacket.TYPE, (packet, context) -> received.add(packet));
        MinecraftServer server = new MinecraftServer();
        server.placeNewPlayer(new ServerPlayer(server, server.overworld(), "Alex"));
        server.tickServer();
        // One stage packet from the join hook, one from the level-tick hook's first snapshot.
        assertEquals(2, received.size());
    }

    @Test
    void everyMixinIsWovenIntoItsTarget() throws Exception {
        List<String> mixins = new ArrayList<>();
        // The resource's "mixins" array names each mixin relative to the mod's mixin package.
        try (Reader reader = new InputStreamReader(LoaderStartTest.class.getResourceAsStream("/distantdread.mixins.json"), StandardCharsets.UTF_8)) {
            JsonParser.parseReader(reader).getAsJsonObject().getAsJsonArray("mixins").forEach(name -> mixins.add(name.getAsString()));
        }
        // The list must hold exactly 16 names, so adding or removing a mixin means changing this
        // count.
        assertEquals(16, mixins.size());
        for (Config config : Mixins.getConfigs()) {
            for (String target : config.getConfig().getTargets()) {
                // Loading each target class by name is what makes Mixin apply its transformations.
                // The targets come slash-separated and are converted to dotted names.
                Class.forName(target.replace('/', '.'));
            }
        }
        for (String mixin : mixins) {
            // Each mixin is looked up by its fully qualified class name, built from the package
            // prefix.
            assertFalse(Mixins.getMixinsForClass("com.lorvelin.distantdread.mixin." + mixin).isEmpty(), mixin + " applied");
        }

        MinecraftServer server = new MinecraftServer();
        Mob zombie = EntityType.ZOMBIE.create(server.overworld(), EntitySpawnReason.NATURAL);
        assertInstanceOf(MobDropChancesAccessor.class, zombie);
        // The drop chance is written through the accessor mixin and read back through the entity's
        // own drop chances.
        MobDropChanceHelper.setDropChance(zombie, EquipmentSlot.HEAD, 0.5F);
        assertEquals(0.5F, zombie.getDropChances().byEquipment(EquipmentSlot.HEAD));

        AbstractSkeleton skeleton = EntityType.SKELETON.create(server.overworld(), EntitySpawnReason.NATURAL);
        // The bow goal waits 24 ticks between shots at the default difficulty, and 12 after
        // switching to hard and reassessing the weapon goal.
        assertEquals(24, skeleton.getBowGoal().getMinAttackInterval());
        server.setDifficulty(Difficulty.HARD);
        skeleton.reassessWeaponGoal();
        assertEquals(12, skeleton.getBowGoal().getMinAttackInterval());
    }
}
