// Stand-in for the game's Zombie: a monster that, kept with its eyes under water, starts converting and becomes a drowned.
package net.minecraft.world.entity.monster.zombie;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;

public class Zombie extends Monster {
    private static final EntityDataAccessor<Boolean> DATA_DROWNED_CONVERSION_ID = new EntityDataAccessor<>(false);
    private static final int WATER_TICKS_BEFORE_CONVERSION = 600;
    private static final int CONVERSION_TICKS = 300;
    private int inWaterTime;
    private int conversionTime;

    public Zombie(EntityType<? extends Zombie> type, Level level) {
        super(type, level);
    }

    /**
     * On a server level, alive with AI: a converting zombie counts conversionTime down and turns
     * into a drowned below zero; otherwise one that converts in water counts the ticks its eyes are
     * under water (reset on leaving) and starts converting after 600 of them.
     */
    @Override
    public void tick() {
        if (this.level() instanceof ServerLevel level && this.isAlive() && !this.isNoAi()) {
            if (this.isUnderWaterConverting()) {
                this.conversionTime--;
                if (this.conversionTime < 0) {
                    this.doUnderWaterConversion(level);
                    return;
                }
            } else if (this.convertsInWater()) {
                if (this.isEyeInFluid(FluidTags.WATER)) {
                    this.inWaterTime++;
                    if (this.inWaterTime >= WATER_TICKS_BEFORE_CONVERSION) {
                        this.startUnderWaterConversion(CONVERSION_TICKS);
                    }
                } else {
                    this.inWaterTime = -1;
                }
            }
        }
        super.tick();
    }

    public boolean isUnderWaterConverting() {
        return this.getEntityData().get(DATA_DROWNED_CONVERSION_ID);
    }

    protected boolean convertsInWater() {
        return true;
    }

    public int getConversionTime() {
        return this.conversionTime;
    }

    private void startUnderWaterConversion(int ticks) {
        this.conversionTime = ticks;
        this.getEntityData().set(DATA_DROWNED_CONVERSION_ID, true);
    }

    private void doUnderWaterConversion(ServerLevel level) {
        this.convertTo(EntityType.DROWNED, level);
    }
}
