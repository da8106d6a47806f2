// Stand-in for the game's EntityDataAccessor: the key of one synced entity value, with its starting value.
package net.minecraft.network.syncher;

public final class EntityDataAccessor<T> {
    private final T defaultValue;

    public EntityDataAccessor(T defaultValue) {
        this.defaultValue = defaultValue;
    }

    public T getDefaultValue() {
        return this.defaultValue;
    }
}
