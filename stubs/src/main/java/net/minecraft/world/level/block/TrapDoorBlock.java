// Stand-in for the game's TrapDoorBlock: the block class of trapdoors.
package net.minecraft.world.level.block;

public class TrapDoorBlock extends Block {
    public TrapDoorBlock(String name, Properties properties) {
        super(name, properties);
    }
}
