// Stand-in for the game's Snowball: a thrown snowball that hits for no damage.
package net.minecraft.world.entity.projectile.throwableitemprojectile;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;

public class Snowball extends Projectile {
    public Snowball(EntityType<? extends Snowball> type, Level level) {
        super(type, level);
    }

    /** Thrown by the owner, from just below its eyes. */
    public Snowball(Level level, LivingEntity owner) {
        this(EntityType.SNOWBALL, level);
        this.setOwner(owner);
        this.setPos(owner.getX(), owner.getEyeY() - 0.1D, owner.getZ());
    }

    @Override
    protected void onHitEntity(EntityHitResult hit) {
        if (this.level() instanceof ServerLevel level) {
            hit.getEntity().hurtServer(level, this.damageSources().thrown(this, this.getOwner()), 0.0F);
        }
    }
}
