// Stand-in for the game's Creeper: a monster whose explosion hurts living entities close by.
package net.minecraft.world.entity.monster;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class Creeper extends Monster {
    private static final double EXPLOSION_RADIUS = 3.0D;
    private static final int FUSE_TICKS = 30;
    private int swell;

    public Creeper(EntityType<? extends Creeper> type, Level level) {
        super(type, level);
    }

    /** With its target within 3 blocks the fuse burns; after 30 such ticks the creeper explodes. */
    @Override
    public void tick() {
        super.tick();
        if (!(this.level() instanceof ServerLevel level) || !this.isAlive() || this.isNoAi()) {
            return;
        }
        LivingEntity target = this.getTarget();
        boolean close = target != null && target.isAlive() && this.distanceToSqr(target) < EXPLOSION_RADIUS * EXPLOSION_RADIUS;
        this.swell = close ? this.swell + 1 : Math.max(0, this.swell - 1);
        if (this.swell >= FUSE_TICKS) {
            this.explodeCreeper(level);
        }
    }

    /** Explodes: each other living entity within 3 blocks takes explosion damage falling off with distance; the creeper is gone. */
    public void explodeCreeper(ServerLevel level) {
        for (Entity entity : List.copyOf(level.getEntities())) {
            double distance = Math.sqrt(entity.distanceToSqr(this));
            if (entity != this && entity instanceof LivingEntity living && distance <= EXPLOSION_RADIUS) {
                float damage = (float) (22.0D * (1.0D - distance / (EXPLOSION_RADIUS * 2.0D)));
                living.hurtServer(level, this.damageSources().explosion(this, this), damage);
            }
        }
        this.discard();
    }
}
