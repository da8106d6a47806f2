/*
 * Changes which entities a snowball may strike by answering Projectile.canHitEntity before the
 * vanilla check runs. Any snowball passes through snow golems, iron golems and tamable animals,
 * whoever threw it. A snowball thrown by a snow golem is allowed to hit villagers. Every other
 * case, and every other projectile type, falls through to the normal test.
 */
package com.lorvelin.distantdread.mixin;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.animal.golem.IronGolem;
import net.minecraft.world.entity.animal.golem.SnowGolem;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.throwableitemprojectile.Snowball;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Projectile.class)
public abstract class ProjectileFriendlyPassThroughMixin {
    @Inject(method = "canHitEntity", at = @At("HEAD"), cancellable = true)
    private void distantdread$ignoreFriendlyGolems(Entity entity, CallbackInfoReturnable<Boolean> cir) {
        Projectile projectile = (Projectile) (Object) this;

        // Only snowballs are affected; other projectiles keep the vanilla result untouched.
        if (projectile instanceof Snowball) {
            if (entity instanceof SnowGolem
                    || entity instanceof IronGolem
                    || entity instanceof TamableAnimal) {
                // Setting a return value cancels the vanilla method, so the snowball ignores this
                // entity. The return ends the handler here.
                cir.setReturnValue(false);
                return;
            }

            if (entity instanceof Villager
                    && projectile.getOwner() instanceof SnowGolem) {
                // Forcing true bypasses the rest of canHitEntity, so a golem's snowball always
                // counts as able to hit a villager.
                cir.setReturnValue(true);
            }
        }
    }
}
