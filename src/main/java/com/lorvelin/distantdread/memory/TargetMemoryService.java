/*
 * Stores one target memory per mob, keyed by mob UUID, in a concurrent map. A new sighting
 * replaces the earlier entry. getMemory does not check expiry, so stale entries stay visible until
 * forgetExpired sweeps them or clear drops one.
 */
package com.lorvelin.distantdread.memory;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

public final class TargetMemoryService {
    private final Map<UUID, TargetMemory> memories = new ConcurrentHashMap<>();

    public void rememberTarget(ServerLevel level, Mob mob, LivingEntity target, int memoryTicks) {
        long gameTime = level.getGameTime();
        // A target seen at tick 1000 with 200 memory ticks stays remembered through tick 1200 and
        // is expired from tick 1201.
        this.memories.put(mob.getUUID(), new TargetMemory(
            target.position(),
            target.blockPosition(),
            gameTime,
            gameTime + memoryTicks
        ));
    }

    public TargetMemory getMemory(Mob mob) {
        return this.memories.get(mob.getUUID());
    }

    public void forgetExpired(ServerLevel level) {
        long gameTime = level.getGameTime();
        this.memories.entrySet().removeIf(entry -> entry.getValue().isExpired(gameTime));
    }

    public void clear(Mob mob) {
        this.memories.remove(mob.getUUID());
    }
}
