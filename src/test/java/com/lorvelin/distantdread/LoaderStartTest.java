package com.lorvelin.distantdread;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorvelin.distantdread.mixin.MobDropChancesAccessor;
import com.lorvelin.distantdread.mob.MobDropChanceHelper;
import com.lorvelin.distantdread.network.NetworkPackets;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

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

class LoaderStartTest {
    @Test
    void mainEntrypointStartsTheModAndHooksTheServer() {
        List<ModInitializer> entrypoints = FabricLoader.getInstance().getEntrypoints("main", ModInitializer.class);
        assertEquals(1, entrypoints.size());
        DistantDreadServerMod mod = assertInstanceOf(DistantDreadServerMod.class, entrypoints.get(0));

        mod.onInitialize();

        assertSame(mod, DistantDreadServerMod.getInstance());
        assertTrue(Files.exists(Path.of("config", "distantdread.json")));
        List<NetworkPackets.DangerStageS2CPacket> received = new ArrayList<>();
        ClientPlayNetworking.registerGlobalReceiver(NetworkPackets.DangerStageS2CPacket.TYPE, (packet, context) -> received.add(packet));
        MinecraftServer server = new MinecraftServer();
        server.placeNewPlayer(new ServerPlayer(server, server.overworld(), "Alex"));
        server.tickServer();
        // One stage packet from the join hook, one from the level-tick hook's first snapshot.
        assertEquals(2, received.size());
    }

    @Test
    void everyMixinIsWovenIntoItsTarget() throws ClassNotFoundException {
        Set<String> applied = new HashSet<>();
        for (String target : List.of("Mob", "LivingEntity", "monster.Monster", "monster.skeleton.AbstractSkeleton",
                "monster.zombie.Drowned", "monster.zombie.Zombie", "monster.EnderMan$EndermanTakeBlockGoal",
                "projectile.Projectile", "projectile.throwableitemprojectile.Snowball", "animal.golem.SnowGolem", "npc.villager.Villager",
                "ai.goal.RangedBowAttackGoal", "ai.goal.RangedAttackGoal")) {
            String className = "net.minecraft.world.entity." + target;
            Class.forName(className);
            Mixins.getMixinsForClass(className).forEach(mixin -> applied.add(mixin.getName()));
        }
        // Sixteen distinct mixins applied: all that distantdread.mixins.json names.
        assertEquals(16, applied.size());

        MinecraftServer server = new MinecraftServer();
        Mob zombie = EntityType.ZOMBIE.create(server.overworld(), EntitySpawnReason.NATURAL);
        assertInstanceOf(MobDropChancesAccessor.class, zombie);
        MobDropChanceHelper.setDropChance(zombie, EquipmentSlot.HEAD, 0.5F);
        assertEquals(0.5F, zombie.getDropChances().byEquipment(EquipmentSlot.HEAD));

        AbstractSkeleton skeleton = EntityType.SKELETON.create(server.overworld(), EntitySpawnReason.NATURAL);
        assertEquals(24, skeleton.getBowGoal().getMinAttackInterval());
        server.setDifficulty(Difficulty.HARD);
        skeleton.reassessWeaponGoal();
        assertEquals(12, skeleton.getBowGoal().getMinAttackInterval());
    }
}
