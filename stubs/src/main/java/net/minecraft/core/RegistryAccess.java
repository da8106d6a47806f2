// Stand-in for the game's RegistryAccess: the data registries of a server (enchantments, trims).
package net.minecraft.core;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.item.equipment.trim.TrimMaterial;
import net.minecraft.world.item.equipment.trim.TrimMaterials;
import net.minecraft.world.item.equipment.trim.TrimPattern;
import net.minecraft.world.item.equipment.trim.TrimPatterns;

public class RegistryAccess {
    private final Map<ResourceKey<?>, Registry<?>> registries = new HashMap<>();

    /**
     * Holds one entry for every key constant of Enchantments, TrimMaterials and TrimPatterns.
     */
    public static RegistryAccess createDefault() {
        RegistryAccess access = new RegistryAccess();
        access.add(fromConstants(Registries.ENCHANTMENT, Enchantments.class, Enchantment::new));
        access.add(fromConstants(Registries.TRIM_MATERIAL, TrimMaterials.class, TrimMaterial::new));
        access.add(fromConstants(Registries.TRIM_PATTERN, TrimPatterns.class, TrimPattern::new));
        return access;
    }

    /**
     * Each entry is built from its id alone, so it carries none of the definition data the game
     * loads from data packs for enchantments and trims.
     */
    private static <T> Registry<T> fromConstants(ResourceKey<Registry<T>> key, Class<?> constants, Function<Identifier, T> factory) {
        Registry<T> registry = new Registry<>(key);
        for (Field field : constants.getFields()) {
            if (Modifier.isStatic(field.getModifiers()) && field.getType() == ResourceKey.class) {
                try {
                    Identifier id = ((ResourceKey<?>) field.get(null)).identifier();
                    registry.register(id, factory.apply(id));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return registry;
    }

    public <T> void add(Registry<T> registry) {
        this.registries.put(registry.key(), registry);
    }

    @SuppressWarnings("unchecked")
    public <T> Registry<T> lookupOrThrow(ResourceKey<? extends Registry<? extends T>> key) {
        Registry<T> registry = (Registry<T>) this.registries.get(key);
        if (registry == null) {
            throw new IllegalStateException("Missing registry: " + key);
        }
        return registry;
    }
}
