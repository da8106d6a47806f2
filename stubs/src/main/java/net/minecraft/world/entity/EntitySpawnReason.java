// Stand-in for the game's EntitySpawnReason: why an entity is being spawned.
package net.minecraft.world.entity;

public enum EntitySpawnReason {
    NATURAL,
    CHUNK_GENERATION,
    SPAWNER,
    BREEDING,
    COMMAND,
    CONVERSION,
    LOAD
}
