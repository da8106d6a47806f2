// Stand-in for the game's Difficulty: the four difficulty levels with their ids 0..3.
package net.minecraft.world;

public enum Difficulty {
    PEACEFUL,
    EASY,
    NORMAL,
    HARD;

    public int getId() {
        return this.ordinal();
    }

    public static Difficulty byId(int id) {
        return values()[Math.floorMod(id, 4)];
    }
}
