/*
 * Lets a mob spawn where vanilla's general mob spawn check refused, if SpawnRuleOverrides accepts
 * the position for that type. It only turns false into true, so positions vanilla already allows
 * are never blocked here.
 */
package com.lorvelin.distantdread.mixin;

import com.lorvelin.distantdread.spawn.SpawnRuleOverrides;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.LevelAccessor;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Mob.class)
public abstract class MobSpawnRulesMixin {
    /**
     * The handler is static because checkMobSpawnRules is static, and Mixin requires injectors to
     * match.
     */
    @Inject(method = "checkMobSpawnRules", at = @At("RETURN"), cancellable = true)
    private static void distantdread$allowPartialBlocks(
        EntityType<? extends Mob> type,
        LevelAccessor level,
        EntitySpawnReason spawnReason,
        BlockPos pos,
        RandomSource random,
        CallbackInfoReturnable<Boolean> cir
    ) {
        if (!cir.getReturnValue() && SpawnRuleOverrides.allowSpawnPosition(type, level, pos)) {
            cir.setReturnValue(true);
        }
    }
}
