// Stand-in for the game's DyedItemColor: the dye color of leather-like gear.
package net.minecraft.world.item.component;

public record DyedItemColor(int rgb) {
}
