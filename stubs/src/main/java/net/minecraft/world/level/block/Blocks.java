// Stand-in for the game's Blocks: one distinct Block per constant, with plausible properties.
package net.minecraft.world.level.block;

import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.Block.Properties;
import net.minecraft.world.level.material.Fluids;

public final class Blocks {
    public static final Block AIR = new Block("air", Properties.of(0.0F).air());
    public static final Block WATER = new Block("water", Properties.of(100.0F).fluid(Fluids.WATER));
    public static final Block LAVA = new Block("lava", Properties.of(100.0F).fluid(Fluids.LAVA));
    // Terrain and stone.
    public static final Block STONE = full("stone", 1.5F);
    public static final Block DEEPSLATE = full("deepslate", 3.0F);
    public static final Block COBBLESTONE = full("cobblestone", 2.0F);
    public static final Block STONE_BRICKS = full("stone_bricks", 1.5F);
    public static final Block MOSSY_STONE_BRICKS = full("mossy_stone_bricks", 1.5F);
    public static final Block CRACKED_STONE_BRICKS = full("cracked_stone_bricks", 1.5F);
    public static final Block CHISELED_STONE_BRICKS = full("chiseled_stone_bricks", 1.5F);
    public static final Block INFESTED_STONE = full("infested_stone", 0.75F);
    public static final Block INFESTED_COBBLESTONE = full("infested_cobblestone", 1.0F);
    public static final Block INFESTED_STONE_BRICKS = full("infested_stone_bricks", 0.75F);
    public static final Block INFESTED_MOSSY_STONE_BRICKS = full("infested_mossy_stone_bricks", 0.75F);
    public static final Block INFESTED_CRACKED_STONE_BRICKS = full("infested_cracked_stone_bricks", 0.75F);
    public static final Block INFESTED_CHISELED_STONE_BRICKS = full("infested_chiseled_stone_bricks", 0.75F);
    public static final Block INFESTED_DEEPSLATE = full("infested_deepslate", 1.5F);
    /**
     * Only a bottom slab exists here, since blocks have one state. The game also has top and
     * double slabs, and a double slab is a full cube.
     */
    public static final Block STONE_SLAB = new Block("stone_slab", Properties.of(2.0F).partial(0.5D));
    public static final Block BEDROCK = full("bedrock", -1.0F);
    public static final Block OBSIDIAN = full("obsidian", 50.0F);
    public static final Block CRYING_OBSIDIAN = full("crying_obsidian", 50.0F);
    public static final Block REINFORCED_DEEPSLATE = full("reinforced_deepslate", 55.0F);
    public static final Block DIRT = full("dirt", 0.5F);
    public static final Block GRASS_BLOCK = full("grass_block", 0.6F);
    public static final Block COARSE_DIRT = full("coarse_dirt", 0.5F);
    public static final Block ROOTED_DIRT = full("rooted_dirt", 0.5F);
    public static final Block PODZOL = full("podzol", 0.5F);
    public static final Block MYCELIUM = full("mycelium", 0.6F);
    /**
     * The game gives mud a collision box 14/16 of a block high. Here it is a full cube of height
     * 1.
     */
    public static final Block MUD = full("mud", 0.5F);
    public static final Block MUDDY_MANGROVE_ROOTS = full("muddy_mangrove_roots", 0.7F);
    public static final Block FARMLAND = new Block("farmland", Properties.of(0.6F).partial(0.9375D));
    public static final Block SAND = full("sand", 0.5F);
    public static final Block RED_SAND = full("red_sand", 0.5F);
    public static final Block GRAVEL = full("gravel", 0.6F);
    public static final Block SHORT_GRASS = plant("short_grass");
    public static final Block TALL_GRASS = plant("tall_grass");
    public static final Block VINE = new Block("vine", Properties.of(0.2F).noCollision().replaceable().tags(BlockTags.CLIMBABLE));
    // Wood.
    public static final Block OAK_PLANKS = full("oak_planks", 2.0F);
    public static final Block SPRUCE_PLANKS = full("spruce_planks", 2.0F);
    public static final Block BIRCH_PLANKS = full("birch_planks", 2.0F);
    public static final Block JUNGLE_PLANKS = full("jungle_planks", 2.0F);
    public static final Block ACACIA_PLANKS = full("acacia_planks", 2.0F);
    public static final Block DARK_OAK_PLANKS = full("dark_oak_planks", 2.0F);
    public static final Block MANGROVE_PLANKS = full("mangrove_planks", 2.0F);
    public static final Block CHERRY_PLANKS = full("cherry_planks", 2.0F);
    public static final Block BAMBOO_PLANKS = full("bamboo_planks", 2.0F);
    public static final Block CRIMSON_PLANKS = full("crimson_planks", 2.0F);
    public static final Block WARPED_PLANKS = full("warped_planks", 2.0F);
    /**
     * Doors, trapdoors and fence gates keep one fixed shape here. In the game an open fence gate
     * has no collision, an open trapdoor stands upright, and a door spans a lower and an upper
     * half.
     */
    public static final Block OAK_DOOR = new DoorBlock("oak_door", Properties.of(3.0F).partial(1.0D).tags(BlockTags.DOORS));
    public static final Block OAK_TRAPDOOR = new TrapDoorBlock("oak_trapdoor", Properties.of(3.0F).partial(0.1875D).tags(BlockTags.TRAPDOORS));
    public static final Block OAK_FENCE_GATE = new FenceGateBlock("oak_fence_gate", Properties.of(2.0F).partial(1.5D).tags(BlockTags.FENCE_GATES));
    public static final Block RAIL = new BaseRailBlock("rail", Properties.of(0.7F).noCollision());
    public static final Block LADDER = new LadderBlock("ladder", Properties.of(0.4F).partial(1.0D).notSolid().tags(BlockTags.CLIMBABLE));
    public static final Block SCAFFOLDING = new Block("scaffolding", Properties.of(0.0F).partial(1.0D).notSolid().tags(BlockTags.CLIMBABLE));
    public static final Block GLASS = new Block("glass", Properties.of(0.3F).seeThrough());
    public static final Block GLASS_PANE = new Block("glass_pane", Properties.of(0.3F).partial(1.0D));
    public static final Block COBWEB = new Block("cobweb", Properties.of(4.0F).noCollision());
    // Unbreakable technical blocks.
    public static final Block BARRIER = new Block("barrier", Properties.of(-1.0F).seeThrough());
    public static final Block COMMAND_BLOCK = full("command_block", -1.0F);
    public static final Block CHAIN_COMMAND_BLOCK = full("chain_command_block", -1.0F);
    public static final Block REPEATING_COMMAND_BLOCK = full("repeating_command_block", -1.0F);
    public static final Block STRUCTURE_BLOCK = full("structure_block", -1.0F);
    public static final Block JIGSAW = full("jigsaw", -1.0F);
    public static final Block END_PORTAL = new Block("end_portal", Properties.of(-1.0F).noCollision());
    public static final Block END_GATEWAY = new Block("end_gateway", Properties.of(-1.0F).noCollision());
    public static final Block NETHER_PORTAL = new Block("nether_portal", Properties.of(-1.0F).noCollision());
    public static final Block END_PORTAL_FRAME = new Block("end_portal_frame", Properties.of(-1.0F).partial(0.8125D));
    // Utility and storage blocks.
    public static final Block SPAWNER = new Block("spawner", Properties.of(5.0F).seeThrough());
    public static final Block CHEST = new Block("chest", Properties.of(2.5F).partial(0.875D));
    public static final Block TRAPPED_CHEST = new Block("trapped_chest", Properties.of(2.5F).partial(0.875D));
    public static final Block ENDER_CHEST = new Block("ender_chest", Properties.of(22.5F).partial(0.875D));
    public static final Block BARREL = full("barrel", 2.5F);
    public static final Block FURNACE = full("furnace", 3.5F);
    public static final Block BLAST_FURNACE = full("blast_furnace", 3.5F);
    public static final Block SMOKER = full("smoker", 3.5F);
    public static final Block CRAFTING_TABLE = full("crafting_table", 2.5F);
    public static final Block ENCHANTING_TABLE = new Block("enchanting_table", Properties.of(5.0F).partial(0.75D));
    public static final Block ANVIL = new Block("anvil", Properties.of(5.0F).partial(1.0D));
    public static final Block CHIPPED_ANVIL = new Block("chipped_anvil", Properties.of(5.0F).partial(1.0D));
    public static final Block DAMAGED_ANVIL = new Block("damaged_anvil", Properties.of(5.0F).partial(1.0D));
    public static final Block BEACON = new Block("beacon", Properties.of(3.0F).seeThrough());
    public static final Block CONDUIT = new Block("conduit", Properties.of(3.0F).partial(0.6875D).notSolid());
    public static final Block LODESTONE = full("lodestone", 3.5F);
    public static final Block RESPAWN_ANCHOR = full("respawn_anchor", 50.0F);
    /**
     * The game has an undyed shulker box and sixteen dyed ones. Only two colours are defined here.
     */
    public static final Block SHULKER_BOX = new Block("shulker_box", Properties.of(2.0F).tags(BlockTags.SHULKER_BOXES));
    public static final Block WHITE_SHULKER_BOX = new Block("white_shulker_box", Properties.of(2.0F).tags(BlockTags.SHULKER_BOXES));
    public static final Block RED_SHULKER_BOX = new Block("red_shulker_box", Properties.of(2.0F).tags(BlockTags.SHULKER_BOXES));
    public static final Block BREWING_STAND = new Block("brewing_stand", Properties.of(0.5F).partial(0.875D));
    public static final Block HOPPER = new Block("hopper", Properties.of(3.0F).partial(1.0D));
    public static final Block DROPPER = full("dropper", 3.5F);
    public static final Block DISPENSER = full("dispenser", 3.5F);
    public static final Block LECTERN = new Block("lectern", Properties.of(2.5F).partial(0.875D));
    public static final Block BELL = new Block("bell", Properties.of(5.0F).partial(1.0D));
    public static final Block CAULDRON = new Block("cauldron", Properties.of(2.0F).partial(1.0D));
    public static final Block COMPOSTER = new Block("composter", Properties.of(0.6F).partial(1.0D));
    public static final Block CAMPFIRE = new Block("campfire", Properties.of(2.0F).partial(0.4375D));
    public static final Block SOUL_CAMPFIRE = new Block("soul_campfire", Properties.of(2.0F).partial(0.4375D));
    public static final Block NOTE_BLOCK = full("note_block", 0.8F);
    public static final Block JUKEBOX = full("jukebox", 2.0F);

    private Blocks() {
    }

    private static Block full(String name, float hardness) {
        return new Block(name, Properties.of(hardness));
    }

    private static Block plant(String name) {
        return new Block(name, Properties.of(0.0F).noCollision().replaceable());
    }
}
