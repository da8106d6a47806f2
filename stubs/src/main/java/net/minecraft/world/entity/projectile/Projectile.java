// Stand-in for the game's Projectile: an owned entity that flies each tick and hits the first entity (or solid block) on its path.
package net.minecraft.world.entity.projectile;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public abstract class Projectile extends Entity {
    private static final int MAX_AGE = 1200;
    private Entity owner;

    protected Projectile(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
    }

    public Entity getOwner() {
        return this.owner;
    }

    public void setOwner(Entity owner) {
        this.owner = owner;
    }

    protected double getDefaultGravity() {
        return 0.03D;
    }

    /** Sets the flight toward (x, y, z) at the velocity, with a random spread growing with inaccuracy. */
    public void shoot(double x, double y, double z, float velocity, float inaccuracy) {
        Vec3 direction = new Vec3(x, y, z).normalize().add(
            this.random.nextGaussian() * 0.0075D * inaccuracy,
            this.random.nextGaussian() * 0.0075D * inaccuracy,
            this.random.nextGaussian() * 0.0075D * inaccuracy
        ).scale(velocity);
        this.setDeltaMovement(direction);
        this.setYRot((float) (Math.toDegrees(Math.atan2(direction.z, direction.x)) - 90.0D));
    }

    /** Shoots the projectile and adds it to the level. */
    public static <P extends Projectile> P spawnProjectileUsingShoot(P projectile, ServerLevel level, ItemStack stack, double x, double y, double z, float velocity, float inaccuracy) {
        projectile.shoot(x, y, z, velocity, inaccuracy);
        level.addFreshEntity(projectile);
        return projectile;
    }

    /** Living, not a spectator, not the owner, not another projectile or an item. */
    protected boolean canHitEntity(Entity entity) {
        return entity != this.owner && entity.isAlive() && !entity.isSpectator()
            && !(entity instanceof Projectile) && !(entity instanceof ItemEntity);
    }

    protected void onHitEntity(EntityHitResult hit) {
    }

    /**
     * Moves by its motion: the nearest entity on the way that canHitEntity allows is hit (then the
     * projectile is gone); a solid block on the way stops it; else it flies on, slowed and pulled down.
     */
    @Override
    public void tick() {
        super.tick();
        if (!(this.level() instanceof ServerLevel level) || this.isRemoved()) {
            return;
        }
        Vec3 from = this.position();
        Vec3 motion = this.getDeltaMovement();
        Vec3 to = from.add(motion);
        boolean hitBlock = false;
        int steps = Math.max(1, (int) Math.ceil(motion.length() * 4.0D));
        for (int i = 1; i <= steps; i++) {
            Vec3 point = from.add(motion.scale(i / (double) steps));
            if (level.getBlockState(BlockPos.containing(point.x, point.y, point.z)).isSolid()) {
                to = from.add(motion.scale((i - 1) / (double) steps));
                hitBlock = true;
                break;
            }
        }
        Entity hit = null;
        for (Entity entity : List.copyOf(level.getEntities())) {
            if (entity != this && entity.isOnPath(from, to, 0.3D) && this.canHitEntity(entity)
                && (hit == null || entity.distanceToSqr(from.x, from.y, from.z) < hit.distanceToSqr(from.x, from.y, from.z))) {
                hit = entity;
            }
        }
        if (hit != null) {
            this.setPos(hit.getX(), hit.getY(0.5D), hit.getZ());
            this.onHitEntity(new EntityHitResult(hit));
            this.discard();
            return;
        }
        this.setPos(to.x, to.y, to.z);
        if (hitBlock || this.tickCount > MAX_AGE) {
            this.discard();
            return;
        }
        this.setDeltaMovement(motion.x * 0.99D, motion.y * 0.99D - this.getDefaultGravity(), motion.z * 0.99D);
    }
}
