// Stand-in for the game's Item: an item type with its id, durability and stack size.
package net.minecraft.world.item;

import net.minecraft.resources.Identifier;

public class Item {
    private final Identifier id;
    private final int maxDamage;
    private final int maxStackSize;

    public Item(String name, int maxDamage, int maxStackSize) {
        this.id = Identifier.withDefaultNamespace(name);
        this.maxDamage = maxDamage;
        this.maxStackSize = maxStackSize;
    }

    public Identifier getId() {
        return this.id;
    }

    public int getMaxDamage() {
        return this.maxDamage;
    }

    public int getMaxStackSize() {
        return this.maxStackSize;
    }

    @Override
    public String toString() {
        return this.id.toString();
    }
}
