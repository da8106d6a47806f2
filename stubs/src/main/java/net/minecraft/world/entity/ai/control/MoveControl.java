// Stand-in for the game's MoveControl: records the strafe (forward and sideways) a goal asked for.
package net.minecraft.world.entity.ai.control;

public class MoveControl {
    private float strafeForward;
    private float strafeRight;

    public void strafe(float forward, float sideways) {
        this.strafeForward = forward;
        this.strafeRight = sideways;
    }

    public float getStrafeForward() {
        return this.strafeForward;
    }

    public float getStrafeRight() {
        return this.strafeRight;
    }
}
