// Stand-in for the game's PathNavigation: records where the mob was last sent (a place or an entity) and at what speed.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class PathNavigation {
    private Vec3 targetPos;
    private Entity targetEntity;
    private double speedModifier;

    /**
     * This always returns true and only records the target, unlike the game, which returns false
     * when no path can be found.
     */
    public boolean moveTo(Entity entity, double speed) {
        this.targetEntity = entity;
        this.targetPos = entity.position();
        this.speedModifier = speed;
        return true;
    }

    public boolean moveTo(double x, double y, double z, double speed) {
        this.targetEntity = null;
        this.targetPos = new Vec3(x, y, z);
        this.speedModifier = speed;
        return true;
    }

    public void stop() {
        this.targetEntity = null;
        this.targetPos = null;
        this.speedModifier = 0.0D;
    }

    public boolean isDone() {
        return this.targetPos == null;
    }

    public Vec3 getTargetPos() {
        return this.targetPos;
    }

    public Entity getTargetEntity() {
        return this.targetEntity;
    }

    public double getSpeedModifier() {
        return this.speedModifier;
    }
}
