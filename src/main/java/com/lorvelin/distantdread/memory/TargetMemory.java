/*
 * Records where and when a mob last saw its target, plus the game tick after which that memory
 * lapses.
 */
package com.lorvelin.distantdread.memory;

import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;

public record TargetMemory(
    Vec3 lastSeenPosition,
    BlockPos lastSeenBlockPosition,
    long lastSeenGameTime,
    long expireGameTime
) {
    public boolean isExpired(long gameTime) {
        return gameTime > this.expireGameTime;
    }
}
