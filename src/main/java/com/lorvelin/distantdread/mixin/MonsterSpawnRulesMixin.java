/*
 * Widens the monster spawn check so that some spots vanilla refused can still spawn monsters. A
 * refusal becomes true only when SpawnRuleOverrides accepts both the monster spawn conditions and
 * the position for that type. Results vanilla allowed are kept, and silverfish are excluded.
 */
package com.lorvelin.distantdread.mixin;

import com.lorvelin.distantdread.spawn.SpawnRuleOverrides;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.ServerLevelAccessor;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Monster.class)
public abstract class MonsterSpawnRulesMixin {
    @Inject(method = "checkMonsterSpawnRules", at = @At("RETURN"), cancellable = true)
    private static void distantdread$allowBrighterSpawns(
        EntityType<? extends Mob> type,
        ServerLevelAccessor level,
        EntitySpawnReason spawnReason,
        BlockPos pos,
        RandomSource random,
        CallbackInfoReturnable<Boolean> cir
    ) {
        // Silverfish always keep vanilla's answer, whether it is true or false.
        if (type == EntityType.SILVERFISH) {
            return;
        }

        // Short-circuit evaluation means the position check runs only after the monster conditions
        // pass, and neither runs when vanilla already allowed the spawn.
        if (!cir.getReturnValue() && SpawnRuleOverrides.allowMonsterSpawn(level, spawnReason, pos, random)
            && SpawnRuleOverrides.allowSpawnPosition(type, level, pos)) {
            cir.setReturnValue(true);
        }
    }
}
