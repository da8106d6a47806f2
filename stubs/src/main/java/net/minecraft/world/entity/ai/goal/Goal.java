// Stand-in for the game's Goal: one behaviour a mob starts when usable and ticks while it runs.
package net.minecraft.world.entity.ai.goal;

public abstract class Goal {
    public abstract boolean canUse();

    public boolean canContinueToUse() {
        return this.canUse();
    }

    public void start() {
    }

    public void stop() {
    }

    public void tick() {
    }

    /** Goals here are checked every tick, so a delay in ticks stays as it is. */
    protected static int reducedTickDelay(int ticks) {
        return ticks;
    }
}
