// Stand-in for the game's BuiltInRegistries: the block registry, filled by the Blocks constants.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public final class BuiltInRegistries {
    public static final Registry<Block> BLOCK = new Registry<>(Registries.BLOCK);

    static {
        // Each Block registers itself; loading Blocks here fills the registry before any lookup.
        try {
            Class.forName(Blocks.class.getName(), true, Blocks.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    private BuiltInRegistries() {
    }
}
