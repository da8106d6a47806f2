/*
 * Runs the mod end to end in one process. It first calls every main and client entrypoint the
 * loader lists, then builds a server with a two-chunk overworld at a chosen day and difficulty,
 * joins one player, spawns four mobs and ticks the server 400 times. It then prints the client HUD
 * frame, each mob's health, attributes, target, equipment and effects, the count of infested
 * blocks in the two chunks, and the config screen frame. The entrypoints run before the server is
 * built, so the mod's event hooks are already registered when chunks load, the player joins and
 * mobs are added.
 */
package example;

import com.lorvelin.distantdread.config.ModConfig;
import com.terraformersmc.modmenu.api.ModMenuApi;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Does the host's part only: starts the mod's entrypoints on the stand-in host, builds a world,
 * lets a player join, adds a few mobs, ticks the server and prints what the mod made of it.
 * Arguments: the overworld day (60) and the difficulty (hard).
 */
public final class ExampleHost {
    private ExampleHost() {
    }

    public static void main(String[] args) {
        // The first argument is the overworld day and defaults to 60. A non-numeric value throws
        // NumberFormatException.
        int day = args.length > 0 ? Integer.parseInt(args[0]) : 60;
        // The second argument is upper-cased with Locale.ROOT and matched against the Difficulty
        // constant names, so "hard" becomes HARD. An unknown name throws IllegalArgumentException.
        Difficulty difficulty = Difficulty.valueOf((args.length > 1 ? args[1] : "hard").toUpperCase(Locale.ROOT));

        FabricLoader loader = FabricLoader.getInstance();
        loader.getEntrypoints("main", ModInitializer.class).forEach(ModInitializer::onInitialize);
        loader.getEntrypoints("client", ClientModInitializer.class).forEach(ClientModInitializer::onInitializeClient);
        // This runs after onInitialize has loaded the config, so the HUD is forced on whatever the
        // saved file says.
        ModConfig.getInstance().debugHudEnabled = true;

        MinecraftServer server = new MinecraftServer();
        server.setDifficulty(difficulty);
        ServerLevel overworld = server.overworld();
        // Day numbers start at 1, so day d begins at (d - 1) * 24000 ticks. For example, day 60
        // gives 59 * 24000 + 14000 = 1,430,000, which is 14000 ticks into that day.
        overworld.setOverworldClockTime((day - 1) * 24000L + 14000L);
        // These chunks load while the mod's hooks are in place, so a freshly generated chunk
        // reaches the infestation step. They are the 32 by 16 block area that is scanned further
        // down.
        overworld.getChunk(0, 0);
        overworld.getChunk(1, 0);

        Minecraft client = Minecraft.getInstance();
        // The HUD draws only while a client player exists. The last frame clears the player again.
        client.player = new LocalPlayer();
        ServerPlayer player = new ServerPlayer(server, overworld, "Alex");
        player.setPos(20.5, 63.0, 8.5);
        // Joining runs the mod's join hook, which sends the player the current stage packet.
        server.placeNewPlayer(player);

        List<Mob> mobs = new ArrayList<>();
        for (EntityType<? extends Mob> type : List.of(EntityType.ZOMBIE, EntityType.SKELETON, EntityType.SPIDER, EntityType.IRON_GOLEM)) {
            Mob mob = type.create(overworld, EntitySpawnReason.NATURAL);
            // The mobs stand 3 blocks apart along x, at 4.5, 7.5, 10.5 and 13.5, all at y 63 and z
            // 4.5.
            mob.setPos(4.5 + 3 * mobs.size(), 63.0, 4.5);
            // Adding the mob fires the entity-load event, where the director first applies its
            // profile.
            overworld.addFreshEntity(mob);
            mobs.add(mob);
        }
        // 400 ticks include a full cycle of 8 director batches of 40 ticks, so each mob's batch
        // comes round at least once.
        for (int tick = 0; tick < 400; tick++) {
            server.tickServer();
        }

        System.out.println("== Debug HUD (client) ==");
        // extractFrame collects the draw operations for one frame, and only its text lines are
        // printed.
        client.extractFrame(0, 0, 1.0F).texts().forEach(System.out::println);

        System.out.println("== Mobs ==");
        for (Mob mob : mobs) {
            List<String> equipment = new ArrayList<>();
            for (EquipmentSlot slot : EquipmentSlot.VALUES) {
                // Only occupied slots are listed, each as the lower-case slot name followed by the
                // item.
                if (!mob.getItemBySlot(slot).isEmpty()) {
                    equipment.add(slot.name().toLowerCase(Locale.ROOT) + "=" + mob.getItemBySlot(slot));
                }
            }
            // Locale.ROOT keeps the decimal separator a dot whatever the default locale is.
            System.out.printf(Locale.ROOT, "%s health=%.1f followRange=%.1f speed=%.3f target=%s%n  equipment=%s%n  effects=%s%n",
                    mob.getType(), mob.getHealth(), mob.getAttribute(Attributes.FOLLOW_RANGE).getBaseValue(),
                    mob.getAttribute(Attributes.MOVEMENT_SPEED).getBaseValue(),
                    mob.getTarget() == null ? "none" : mob.getTarget().getType(), equipment, mob.getActiveEffects());
        }

        int infested = 0;
        // Scans x 0 to 31, z 0 to 15 and y -64 to 63, which are the columns of chunks 0,0 and 1,0
        // below y 64. That is 65,536 positions, and both infested variants are counted.
        for (int x = 0; x < 32; x++) {
            for (int z = 0; z < 16; z++) {
                for (int y = -64; y < 64; y++) {
                    BlockState state = overworld.getBlockState(new BlockPos(x, y, z));
                    if (state.is(Blocks.INFESTED_STONE) || state.is(Blocks.INFESTED_DEEPSLATE)) {
                        infested++;
                    }
                }
            }
        }
        System.out.println("== Chunks 0,0 and 1,0 ==");
        System.out.println("infested blocks: " + infested);

        System.out.println("== Config screen (Mod Menu) ==");
        // Takes the first modmenu entrypoint. get(0) throws if the loader lists none.
        ModMenuApi modMenu = loader.getEntrypoints("modmenu", ModMenuApi.class).get(0);
        // The factory receives null as the parent screen.
        client.setScreen(modMenu.getModConfigScreenFactory().create(null));
        // Clearing the player keeps the debug HUD out of this frame, so the printed text comes
        // from the config screen.
        client.player = null;
        client.extractFrame(0, 0, 1.0F).texts().forEach(System.out::println);
    }
}
