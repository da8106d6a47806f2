// Stand-in for the game's Holder: a value, and a registered value with its key.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;

public interface Holder<T> {
    T value();

    class Reference<T> implements Holder<T> {
        private final ResourceKey<T> key;
        private final T value;

        public Reference(ResourceKey<T> key, T value) {
            this.key = key;
            this.value = value;
        }

        public ResourceKey<T> key() {
            return this.key;
        }

        @Override
        public T value() {
            return this.value;
        }

        @Override
        public String toString() {
            return "Reference{" + this.key + "}";
        }
    }
}
