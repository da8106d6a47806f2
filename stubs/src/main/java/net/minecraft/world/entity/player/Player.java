// Stand-in for the game's Player: a living entity played by a person, in survival, creative or spectator mode.
package net.minecraft.world.entity.player;

import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private boolean creative;
    private boolean spectator;

    protected Player(EntityType<? extends Player> type, Level level) {
        super(type, level);
    }

    public boolean isCreative() {
        return this.creative;
    }

    public void setCreative(boolean creative) {
        this.creative = creative;
    }

    @Override
    public boolean isSpectator() {
        return this.spectator;
    }

    public void setSpectator(boolean spectator) {
        this.spectator = spectator;
    }

    @Override
    public SoundSource getSoundSource() {
        return SoundSource.PLAYERS;
    }
}
