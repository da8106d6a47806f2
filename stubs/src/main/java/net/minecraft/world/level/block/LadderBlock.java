// Stand-in for the game's LadderBlock: the block class of ladders.
package net.minecraft.world.level.block;

public class LadderBlock extends Block {
    public LadderBlock(String name, Properties properties) {
        super(name, properties);
    }
}
