// Stand-in for the game's BaseRailBlock: the block class of rails.
package net.minecraft.world.level.block;

public class BaseRailBlock extends Block {
    public BaseRailBlock(String name, Properties properties) {
        super(name, properties);
    }
}
