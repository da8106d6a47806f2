// Stand-in for the game's SoundSource: the mixer category a sound plays in.
package net.minecraft.sounds;

public enum SoundSource {
    MASTER,
    BLOCKS,
    HOSTILE,
    NEUTRAL,
    PLAYERS,
    AMBIENT
}
