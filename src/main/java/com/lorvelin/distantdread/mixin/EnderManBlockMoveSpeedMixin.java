/*
 * Replaces the start check of the enderman's block-taking goal. It refuses when a block is already
 * carried or when mobGriefing is off on a server level. Otherwise it succeeds at random, about
 * once per configured interval, so a lower interval means more frequent pickups. Every path sets a
 * return value, so the vanilla check never runs.
 */
package com.lorvelin.distantdread.mixin;

import com.lorvelin.distantdread.config.ModConfig;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.monster.EnderMan;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.gamerules.GameRules;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(targets = "net.minecraft.world.entity.monster.EnderMan$EndermanTakeBlockGoal")
public abstract class EnderManBlockMoveSpeedMixin extends Goal {
    @Shadow
    @Final
    private EnderMan enderman;

    @Inject(method = "canUse", at = @At("HEAD"), cancellable = true)
    private void distantdread$speedUpBlockMoving(CallbackInfoReturnable<Boolean> cir) {
        if (this.enderman.getCarriedBlock() != null) {
            cir.setReturnValue(false);
            return;
        }

        Level level = this.enderman.level();
        if (level instanceof ServerLevel serverLevel && !serverLevel.getGameRules().get(GameRules.MOB_GRIEFING)) {
            cir.setReturnValue(false);
            return;
        }

        // peekInstance can return null, and in that case an interval of 5 ticks is used.
        ModConfig config = ModConfig.peekInstance();
        int intervalTicks = config == null
            ? 5
            : config.getMobTuning("minecraft:enderman").endermanBlockMoveIntervalTicks;
        // reducedTickDelay halves the interval, rounding up. With 5 it gives 3, so nextInt(3) == 0
        // passes about one check in three.
        cir.setReturnValue(this.enderman.getRandom().nextInt(reducedTickDelay(intervalTicks)) == 0);
    }
}
