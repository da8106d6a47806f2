// Stand-in for the game's Items: one distinct Item per constant, with plausible durability.
package net.minecraft.world.item;

/**
 * Each item here holds only an id and a durability and sits in no registry, while the game's items
 * also carry a max stack size, rarity and other properties and are registered.
 */
public final class Items {
    public static final Item AIR = new Item("air", 0);
    public static final Item WOODEN_SWORD = new Item("wooden_sword", 59);
    public static final Item WOODEN_AXE = new Item("wooden_axe", 59);
    public static final Item WOODEN_SHOVEL = new Item("wooden_shovel", 59);
    public static final Item WOODEN_PICKAXE = new Item("wooden_pickaxe", 59);
    public static final Item WOODEN_HOE = new Item("wooden_hoe", 59);
    public static final Item STONE_SWORD = new Item("stone_sword", 131);
    public static final Item STONE_AXE = new Item("stone_axe", 131);
    public static final Item STONE_SHOVEL = new Item("stone_shovel", 131);
    public static final Item STONE_PICKAXE = new Item("stone_pickaxe", 131);
    public static final Item STONE_HOE = new Item("stone_hoe", 131);
    public static final Item COPPER_SWORD = new Item("copper_sword", 190);
    public static final Item COPPER_AXE = new Item("copper_axe", 190);
    public static final Item COPPER_SHOVEL = new Item("copper_shovel", 190);
    public static final Item COPPER_PICKAXE = new Item("copper_pickaxe", 190);
    public static final Item COPPER_HOE = new Item("copper_hoe", 190);
    public static final Item IRON_SWORD = new Item("iron_sword", 250);
    public static final Item IRON_AXE = new Item("iron_axe", 250);
    public static final Item IRON_SHOVEL = new Item("iron_shovel", 250);
    public static final Item IRON_PICKAXE = new Item("iron_pickaxe", 250);
    public static final Item IRON_HOE = new Item("iron_hoe", 250);
    public static final Item GOLDEN_SWORD = new Item("golden_sword", 32);
    public static final Item GOLDEN_AXE = new Item("golden_axe", 32);
    public static final Item GOLDEN_SHOVEL = new Item("golden_shovel", 32);
    public static final Item GOLDEN_PICKAXE = new Item("golden_pickaxe", 32);
    public static final Item GOLDEN_HOE = new Item("golden_hoe", 32);
    public static final Item DIAMOND_SWORD = new Item("diamond_sword", 1561);
    public static final Item DIAMOND_AXE = new Item("diamond_axe", 1561);
    public static final Item DIAMOND_SHOVEL = new Item("diamond_shovel", 1561);
    public static final Item DIAMOND_PICKAXE = new Item("diamond_pickaxe", 1561);
    public static final Item DIAMOND_HOE = new Item("diamond_hoe", 1561);
    public static final Item NETHERITE_SWORD = new Item("netherite_sword", 2031);
    public static final Item NETHERITE_AXE = new Item("netherite_axe", 2031);
    public static final Item NETHERITE_SHOVEL = new Item("netherite_shovel", 2031);
    public static final Item NETHERITE_PICKAXE = new Item("netherite_pickaxe", 2031);
    public static final Item NETHERITE_HOE = new Item("netherite_hoe", 2031);
    public static final Item LEATHER_HELMET = new Item("leather_helmet", 55);
    public static final Item LEATHER_CHESTPLATE = new Item("leather_chestplate", 80);
    public static final Item LEATHER_LEGGINGS = new Item("leather_leggings", 75);
    public static final Item LEATHER_BOOTS = new Item("leather_boots", 65);
    public static final Item COPPER_HELMET = new Item("copper_helmet", 121);
    public static final Item COPPER_CHESTPLATE = new Item("copper_chestplate", 176);
    public static final Item COPPER_LEGGINGS = new Item("copper_leggings", 165);
    public static final Item COPPER_BOOTS = new Item("copper_boots", 143);
    public static final Item CHAINMAIL_HELMET = new Item("chainmail_helmet", 165);
    public static final Item CHAINMAIL_CHESTPLATE = new Item("chainmail_chestplate", 240);
    public static final Item CHAINMAIL_LEGGINGS = new Item("chainmail_leggings", 225);
    public static final Item CHAINMAIL_BOOTS = new Item("chainmail_boots", 195);
    public static final Item IRON_HELMET = new Item("iron_helmet", 165);
    public static final Item IRON_CHESTPLATE = new Item("iron_chestplate", 240);
    public static final Item IRON_LEGGINGS = new Item("iron_leggings", 225);
    public static final Item IRON_BOOTS = new Item("iron_boots", 195);
    public static final Item GOLDEN_HELMET = new Item("golden_helmet", 77);
    public static final Item GOLDEN_CHESTPLATE = new Item("golden_chestplate", 112);
    public static final Item GOLDEN_LEGGINGS = new Item("golden_leggings", 105);
    public static final Item GOLDEN_BOOTS = new Item("golden_boots", 91);
    public static final Item DIAMOND_HELMET = new Item("diamond_helmet", 363);
    public static final Item DIAMOND_CHESTPLATE = new Item("diamond_chestplate", 528);
    public static final Item DIAMOND_LEGGINGS = new Item("diamond_leggings", 495);
    public static final Item DIAMOND_BOOTS = new Item("diamond_boots", 429);
    public static final Item NETHERITE_HELMET = new Item("netherite_helmet", 407);
    public static final Item NETHERITE_CHESTPLATE = new Item("netherite_chestplate", 592);
    public static final Item NETHERITE_LEGGINGS = new Item("netherite_leggings", 555);
    public static final Item NETHERITE_BOOTS = new Item("netherite_boots", 481);
    public static final Item BOW = new Item("bow", 384);
    public static final Item TRIDENT = new Item("trident", 250);
    public static final Item SHIELD = new Item("shield", 336);
    public static final Item TOTEM_OF_UNDYING = new Item("totem_of_undying", 0);
    public static final Item ARROW = new Item("arrow", 0);
    public static final Item TIPPED_ARROW = new Item("tipped_arrow", 0);
    public static final Item SNOWBALL = new Item("snowball", 0);

    private Items() {
    }
}
