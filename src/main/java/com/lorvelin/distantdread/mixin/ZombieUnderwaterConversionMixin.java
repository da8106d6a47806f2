/*
 * Speeds up and steadies the zombie-to-drowned conversion. It runs after each server tick of a
 * living, AI-driven zombie that is not already a drowned, converts in water, counts as submerged
 * and has water at its feet or head block. For such a zombie, it raises the water timer to 200 at
 * once. If the zombie is not yet converting, it starts conversion with a 120-tick countdown. A
 * longer countdown that is already running is capped at 120. All of this is done by writing
 * Zombie's own private fields and synced data through shadows.
 */
package com.lorvelin.distantdread.mixin;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.entity.monster.zombie.Drowned;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Zombie.class)
public abstract class ZombieUnderwaterConversionMixin {
    /**
     * Synced entity flag that marks underwater conversion as under way.
     */
    @Shadow
    @Final
    private static EntityDataAccessor<Boolean> DATA_DROWNED_CONVERSION_ID;

    @Shadow
    private int inWaterTime;

    @Shadow
    private int conversionTime;

    @Shadow
    public abstract boolean isUnderWaterConverting();

    @Shadow
    protected abstract boolean convertsInWater();

    @Inject(method = "tick", at = @At("TAIL"))
    private void distantdread$stabilizeUnderwaterConversion(CallbackInfo ci) {
        Zombie zombie = (Zombie) (Object) this;
        // Drowned is a Zombie subclass, so it is excluded explicitly to keep drowned from being
        // converted again.
        if (!(zombie.level() instanceof ServerLevel) || !zombie.isAlive() || zombie.isNoAi() || zombie instanceof Drowned) {
            return;
        }

        // Either the eyes being in water or the entity being in water counts as submerged.
        final boolean submerged = zombie.isEyeInFluid(FluidTags.WATER) || zombie.isInWater();
        if (!this.convertsInWater() || !submerged) {
            return;
        }

        // The feet block and the block above must hold water fluid. A zombie counted as submerged
        // but without water in either of those two blocks is skipped.
        BlockState feetState = zombie.level().getBlockState(zombie.blockPosition());
        BlockState headState = zombie.level().getBlockState(zombie.blockPosition().above());
        if (!feetState.getFluidState().is(FluidTags.WATER) && !headState.getFluidState().is(FluidTags.WATER)) {
            return;
        }

        // Raising the timer to the 200-tick mark lets conversion start on the first qualifying
        // tick instead of after a long soak.
        if (this.inWaterTime < 200) {
            this.inWaterTime = 200;
        }

        if (!this.isUnderWaterConverting() && this.inWaterTime >= 200) {
            // Start conversion earlier and more consistently once the zombie has clearly been submerged.
            this.conversionTime = 120;
            // The flag is set directly and the handler returns, since the countdown was just set
            // to 120 and needs no capping this tick.
            zombie.getEntityData().set(DATA_DROWNED_CONVERSION_ID, true);
            return;
        }

        // Caps a conversion that is already running. For example, a countdown of 300 becomes 120,
        // so it finishes within six seconds.
        if (this.isUnderWaterConverting() && this.conversionTime > 120) {
            this.conversionTime = 120;
        }
    }
}
