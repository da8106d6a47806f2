/*
 * Replaces vanilla's equipment drops on death with a roll at a scaled chance. The HEAD hook copies
 * every equipment slot and sets each slot's drop chance to 0 before vanilla's dropCustomDeathLoot
 * runs. The TAIL hook then rolls each copy against the chance from the mob's threat profile. The
 * two hooks share a snapshot held on the mob itself, which TAIL clears before using it.
 */
package com.lorvelin.distantdread.mixin;

import com.lorvelin.distantdread.DistantDreadServerMod;
import com.lorvelin.distantdread.config.ModConfig;
import com.lorvelin.distantdread.mob.MobDropChanceHelper;
import com.lorvelin.distantdread.mob.MobThreatProfile;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Mob.class)
public abstract class MobEquipmentDropGuardMixin {
    @Unique
    private ItemStack[] distantdread$capturedEquipment;

    @Unique
    private boolean distantdread$capturedSupportedMob;

    @Inject(method = "dropCustomDeathLoot", at = @At("HEAD"))
    private void distantdread$captureEquipment(ServerLevel level, DamageSource damageSource, boolean killedByPlayer, CallbackInfo ci) {
        Mob mob = (Mob) (Object) this;
        String mobId = mob.getType().builtInRegistryHolder().key().identifier().toString();
        // For unsupported mobs, or with drop scaling off, the snapshot is cleared, so TAIL returns
        // early and vanilla drops stay as they are.
        if (!ModConfig.getInstance().isSupportedMob(mobId) || !ModConfig.getInstance().dropScaling.enabled) {
            this.distantdread$capturedEquipment = null;
            this.distantdread$capturedSupportedMob = false;
            return;
        }

        this.distantdread$capturedSupportedMob = true;
        // The array is sized to EquipmentSlot.VALUES, so every slot ordinal is a valid index.
        this.distantdread$capturedEquipment = new ItemStack[EquipmentSlot.VALUES.size()];
        for (EquipmentSlot slot : EquipmentSlot.VALUES) {
            ItemStack stack = mob.getItemBySlot(slot);
            // Each slot is copied, so the snapshot does not depend on the live stacks on the mob.
            this.distantdread$capturedEquipment[slot.ordinal()] = stack.copy();
        }

        // Suppress vanilla equipment drops; the captured copies are rolled again at TAIL with the scaled chance.
        if (ModConfig.getInstance().dropScaling.enabled) {
            for (EquipmentSlot slot : EquipmentSlot.VALUES) {
                MobDropChanceHelper.setDropChance(mob, slot, 0.0F);
            }
        }
    }

    @Inject(method = "dropCustomDeathLoot", at = @At("TAIL"))
    private void distantdread$dropCapturedEquipment(ServerLevel level, DamageSource damageSource, boolean killedByPlayer, CallbackInfo ci) {
        ItemStack[] captured = this.distantdread$capturedEquipment;
        // Clearing the field before use means a later death-loot call cannot drop this snapshot
        // again.
        this.distantdread$capturedEquipment = null;
        this.distantdread$capturedSupportedMob = false;
        if (captured == null) {
            return;
        }

        Mob mob = (Mob) (Object) this;
        // Falls back to dropping every captured item when no server mod instance exists or drop
        // scaling was turned off between HEAD and TAIL.
        double dropChance = 1.0D;
        DistantDreadServerMod mod = DistantDreadServerMod.getInstance();
        if (mod != null && ModConfig.getInstance().dropScaling.enabled) {
            // The danger level is always resolved from the overworld, whatever dimension the mob
            // died in.
            MobThreatProfile profile = mod.mobThreatService().resolveProfile(level, mob, mod.dangerScalingService().resolve(level.getServer().overworld()));
            dropChance = profile.equipmentDropChance();
        }

        for (EquipmentSlot slot : EquipmentSlot.VALUES) {
            ItemStack stack = captured[slot.ordinal()];
            if (stack.isEmpty()) {
                continue;
            }

            // Each slot rolls on its own: at a chance of 0.25 with four filled slots, one item
            // drops on average.
            if (mob.getRandom().nextDouble() < dropChance) {
                // Spawns a fresh copy, so the snapshot array itself is never handed out.
                mob.spawnAtLocation(level, stack.copy());
            }
        }
    }
}
