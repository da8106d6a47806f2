// Stand-in for the game's DoorBlock: the block class of doors.
package net.minecraft.world.level.block;

public class DoorBlock extends Block {
    public DoorBlock(String name, Properties properties) {
        super(name, properties);
    }
}
