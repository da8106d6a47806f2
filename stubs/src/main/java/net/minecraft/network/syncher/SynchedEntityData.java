// Stand-in for the game's SynchedEntityData: an entity's synced values by accessor.
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.Map;

public class SynchedEntityData {
    private final Map<EntityDataAccessor<?>, Object> values = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <T> T get(EntityDataAccessor<T> accessor) {
        // An accessor never set gives its default here; the game's class needs each accessor
        // defined for the entity first.
        return this.values.containsKey(accessor) ? (T) this.values.get(accessor) : accessor.getDefaultValue();
    }

    public <T> void set(EntityDataAccessor<T> accessor, T value) {
        this.values.put(accessor, value);
    }
}
