// Stand-in for the game's LocalPlayer: the client's own player; the mod only checks that one exists.
package net.minecraft.client.player;

public class LocalPlayer {
    public LocalPlayer() {
    }
}
