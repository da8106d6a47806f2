/*
 * When a villager is finalized after spawning by conversion, every equipment slot's drop chance is
 * set to a quarter of a percent through MobDropChanceHelper. Other spawn reasons leave drop
 * chances untouched. Because the injection runs at the tail, the change lands after vanilla
 * finalizeSpawn has done its own setup. It also comes after any drop chances that setup assigned.
 */
package com.lorvelin.distantdread.mixin;

import com.lorvelin.distantdread.mob.MobDropChanceHelper;

import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.level.ServerLevelAccessor;

import org.jetbrains.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Villager.class)
public abstract class VillagerConversionDropChanceMixin {
    /**
     * 0.0025 means one drop in four hundred for each slot.
     */
    private static final float DISTANTDREAD_CURED_VILLAGER_DROP_CHANCE = 0.0025F;

    @Inject(method = "finalizeSpawn", at = @At("TAIL"))
    private void distantdread$nerfCuredVillagerEquipmentDrops(
            ServerLevelAccessor level,
            DifficultyInstance difficulty,
            EntitySpawnReason spawnReason,
            @Nullable SpawnGroupData groupData,
            CallbackInfoReturnable<SpawnGroupData> cir
    ) {
        if (spawnReason != EntitySpawnReason.CONVERSION) {
            return;
        }

        Villager villager = (Villager) (Object) this;
        // Both the per-slot setter and the stored DropChances value are updated by the helper.
        MobDropChanceHelper.setAllEquipmentDropChance(villager, DISTANTDREAD_CURED_VILLAGER_DROP_CHANCE);
    }
}
