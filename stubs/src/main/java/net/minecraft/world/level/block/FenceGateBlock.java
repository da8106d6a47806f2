// Stand-in for the game's FenceGateBlock: the block class of fence gates.
package net.minecraft.world.level.block;

public class FenceGateBlock extends Block {
    public FenceGateBlock(String name, Properties properties) {
        super(name, properties);
    }
}
