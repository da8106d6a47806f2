// Stand-in for the game's Registry: values by key and by id, each in a Holder.Reference.
package net.minecraft.core;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public class Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<Identifier, Holder.Reference<T>> byId = new LinkedHashMap<>();

    public Registry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    public ResourceKey<? extends Registry<T>> key() {
        return this.key;
    }

    /**
     * Registration is accepted at any time here; the game's registries throw once they are frozen.
     */
    public Holder.Reference<T> register(Identifier id, T value) {
        Holder.Reference<T> holder = new Holder.Reference<>(ResourceKey.create(this.key, id), value);
        if (this.byId.putIfAbsent(id, holder) != null) {
            throw new IllegalStateException("Duplicate id " + id + " in " + this.key);
        }
        return holder;
    }

    public Holder.Reference<T> getOrThrow(ResourceKey<T> entryKey) {
        Holder.Reference<T> holder = this.byId.get(entryKey.identifier());
        if (holder == null || holder.key() != entryKey) {
            throw new IllegalStateException("Missing key in " + this.key + ": " + entryKey);
        }
        return holder;
    }

    public Optional<T> getOptional(Identifier id) {
        return Optional.ofNullable(this.byId.get(id)).map(Holder.Reference::value);
    }
}
