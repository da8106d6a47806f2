// Stand-in for the game's Item: an item type with its id and durability.
package net.minecraft.world.item;

import net.minecraft.resources.Identifier;

public class Item {
    private final Identifier id;
    private final int maxDamage;

    public Item(String name, int maxDamage) {
        this.id = Identifier.withDefaultNamespace(name);
        this.maxDamage = maxDamage;
    }

    public Identifier getId() {
        return this.id;
    }

    public int getMaxDamage() {
        return this.maxDamage;
    }

    @Override
    public String toString() {
        return this.id.toString();
    }
}
