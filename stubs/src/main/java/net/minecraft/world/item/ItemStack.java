// Stand-in for the game's ItemStack: an item with count, damage, components and enchantments.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.enchantment.Enchantment;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(Items.AIR, 0);

    private final Item item;
    private int count;
    /**
     * Wear is a plain field here, while the game keeps it as the stack's damage data component, so
     * get does not return it as it would there.
     */
    private int damage;
    private final Map<DataComponentType<?>, Object> components = new HashMap<>();
    private final Map<Holder<Enchantment>, Integer> enchantments = new LinkedHashMap<>();

    public ItemStack(Item item) {
        this(item, 1);
    }

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    public boolean isEmpty() {
        return this.item == Items.AIR || this.count <= 0;
    }

    public Item getItem() {
        return this.isEmpty() ? Items.AIR : this.item;
    }

    public boolean is(Item other) {
        return this.getItem() == other;
    }

    public int getCount() {
        return this.isEmpty() ? 0 : this.count;
    }

    public void setCount(int count) {
        if (this != EMPTY) {
            this.count = count;
        }
    }

    public void shrink(int amount) {
        this.setCount(this.count - amount);
    }

    public int getDamageValue() {
        return this.damage;
    }

    public int getMaxDamage() {
        return this.item.getMaxDamage();
    }

    public ItemStack copy() {
        if (this.isEmpty()) {
            return EMPTY;
        }
        ItemStack copy = new ItemStack(this.item, this.count);
        copy.damage = this.damage;
        copy.components.putAll(this.components);
        copy.enchantments.putAll(this.enchantments);
        return copy;
    }

    @SuppressWarnings("unchecked")
    public <T> T set(DataComponentType<T> type, T value) {
        return (T) (value == null ? this.components.remove(type) : this.components.put(type, value));
    }

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<T> type) {
        return (T) this.components.get(type);
    }

    /**
     * Keeps the higher of an existing and the new level.
     */
    public void enchant(Holder<Enchantment> enchantment, int level) {
        this.enchantments.merge(enchantment, level, Math::max);
    }

    public int getEnchantmentLevel(Holder<Enchantment> enchantment) {
        return this.enchantments.getOrDefault(enchantment, 0);
    }

    /**
     * Adds wear; at max damage the item breaks: the stack empties and the owner's hand is cleared.
     */
    public void hurtAndBreak(int amount, LivingEntity owner, InteractionHand hand) {
        // The amount is applied as given here, while the game first lets Unbreaking reduce it and
        // takes no durability from players in creative mode.
        if (this.isEmpty() || this.getMaxDamage() <= 0 || amount <= 0) {
            return;
        }
        this.damage += amount;
        if (this.damage >= this.getMaxDamage()) {
            this.shrink(1);
            this.damage = 0;
            owner.setItemInHand(hand, EMPTY);
        }
    }

    @Override
    public String toString() {
        return this.getCount() + " " + this.getItem();
    }
}
