// Stand-in for the game's MobEffectInstance: an effect with duration and amplifier on a living entity.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;

public class MobEffectInstance {
    private final Holder<MobEffect> effect;
    private int duration;
    private final int amplifier;

    public MobEffectInstance(Holder<MobEffect> effect, int duration, int amplifier) {
        this(effect, duration, amplifier, false, true);
    }

    public MobEffectInstance(Holder<MobEffect> effect, int duration, int amplifier, boolean ambient, boolean visible) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = amplifier;
    }

    public Holder<MobEffect> getEffect() {
        return this.effect;
    }

    public int getDuration() {
        return this.duration;
    }

    public int getAmplifier() {
        return this.amplifier;
    }

    /**
     * Counts one tick down; false once the effect has run out.
     */
    public boolean tick() {
        if (this.duration > 0) {
            this.duration--;
        }
        return this.duration > 0;
    }

    @Override
    public String toString() {
        return this.effect + " x" + (this.amplifier + 1) + ", duration " + this.duration;
    }
}
