/*
 * When a drowned comes into being through conversion, lowers its equipment drop chance to 0.001
 * through MobDropChanceHelper. The hook runs at TAIL, so this value is applied after vanilla's own
 * finalizeSpawn setup. Drowned spawned for any other reason keep their vanilla chances.
 */
package com.lorvelin.distantdread.mixin;

import com.lorvelin.distantdread.mob.MobDropChanceHelper;

import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.monster.zombie.Drowned;
import net.minecraft.world.level.ServerLevelAccessor;

import org.jetbrains.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Drowned.class)
public abstract class DrownedConversionDropChanceMixin {
    /**
     * 0.001 means that, on average, one item in a thousand drops.
     */
    private static final float DISTANTDREAD_DROWNED_CONVERSION_DROP_CHANCE = 0.001F;

    @Inject(
        method = "finalizeSpawn",
        at = @At("TAIL")
    )
    private void distantdread$nerfConvertedDrownedEquipmentDrops(
        ServerLevelAccessor level,
        DifficultyInstance difficulty,
        EntitySpawnReason spawnReason,
        @Nullable SpawnGroupData groupData,
        CallbackInfoReturnable<SpawnGroupData> cir
    ) {
        if (spawnReason != EntitySpawnReason.CONVERSION) {
            return;
        }

        // The cast through Object lets the mixin refer to itself as the target Drowned type.
        Drowned drowned = (Drowned) (Object) this;
        MobDropChanceHelper.setAllEquipmentDropChance(drowned, DISTANTDREAD_DROWNED_CONVERSION_DROP_CHANCE);
    }
}
