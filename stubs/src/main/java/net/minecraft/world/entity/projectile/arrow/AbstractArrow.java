// Stand-in for the game's AbstractArrow: an arrow carrying its item stack, hurting what it hits by its speed and base damage.
package net.minecraft.world.entity.projectile.arrow;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;

public class AbstractArrow extends Projectile {
    private ItemStack pickupItem = ItemStack.EMPTY;
    private double baseDamage = 2.0D;

    public AbstractArrow(EntityType<? extends AbstractArrow> type, Level level) {
        super(type, level);
    }

    public ItemStack getPickupItem() {
        return this.pickupItem;
    }

    public void setPickupItem(ItemStack pickupItem) {
        this.pickupItem = pickupItem.copy();
    }

    public void setBaseDamage(double baseDamage) {
        this.baseDamage = baseDamage;
    }

    @Override
    protected double getDefaultGravity() {
        return 0.05D;
    }

    /** Damage is the speed times the base damage, rounded up, from an arrow source owned by the shooter. */
    @Override
    protected void onHitEntity(EntityHitResult hit) {
        if (this.level() instanceof ServerLevel level) {
            float damage = (float) Math.ceil(this.getDeltaMovement().length() * this.baseDamage);
            hit.getEntity().hurtServer(level, this.damageSources().arrow(this, this.getOwner()), damage);
        }
    }
}
