// Stand-in for the game's Block: a block type with the physical properties the mod and host read.
package net.minecraft.world.level.block;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;

public class Block {
    public static final int UPDATE_NEIGHBORS = 1;
    public static final int UPDATE_CLIENTS = 2;
    public static final int UPDATE_ALL = 3;

    private final Identifier id;
    private final Properties properties;
    private final BlockState defaultState;

    /**
     * Registers the block in BuiltInRegistries.BLOCK under minecraft:name.
     */
    public Block(String name, Properties properties) {
        // Constructing a block here registers it under the minecraft namespace. The game's Block
        // constructor takes only its properties and registers nothing, because registration is
        // done separately.
        this.id = Identifier.withDefaultNamespace(name);
        this.properties = properties;
        // Every block gets exactly one state here. The game derives a state for each combination
        // of the block's state properties.
        this.defaultState = new BlockState(this);
        BuiltInRegistries.BLOCK.register(this.id, this);
    }

    public BlockState defaultBlockState() {
        return this.defaultState;
    }

    public Properties properties() {
        return this.properties;
    }

    @Override
    public String toString() {
        return "Block{" + this.id + "}";
    }

    /**
     * Defaults: a full, solid, opaque cube that monsters may spawn on, hardness as given.
     */
    public static final class Properties {
        public final float hardness;
        public double height = 1.0D;
        public boolean fullCube = true;
        public boolean solid = true;
        public boolean replaceable;
        public boolean air;
        public boolean spawnable = true;
        public boolean seeThrough;
        public Fluid fluid = Fluids.EMPTY;
        public final Set<TagKey<Block>> tags = new HashSet<>();

        private Properties(float hardness) {
            this.hardness = hardness;
        }

        public static Properties of(float hardness) {
            return new Properties(hardness);
        }

        /**
         * A block shorter or thinner than a full cube; its collision box rises to the given height.
         */
        public Properties partial(double height) {
            this.height = height;
            this.fullCube = false;
            this.seeThrough = true;
            return this;
        }

        public Properties noCollision() {
            this.partial(0.0D);
            this.solid = false;
            return this;
        }

        public Properties notSolid() {
            this.solid = false;
            return this;
        }

        public Properties replaceable() {
            this.replaceable = true;
            return this;
        }

        public Properties air() {
            this.noCollision().replaceable().air = true;
            return this;
        }

        public Properties fluid(Fluid fluid) {
            this.noCollision().replaceable().fluid = fluid;
            return this;
        }

        public Properties noSpawn() {
            this.spawnable = false;
            return this;
        }

        public Properties seeThrough() {
            this.seeThrough = true;
            return this.noSpawn();
        }

        @SafeVarargs
        public final Properties tags(TagKey<Block>... tags) {
            this.tags.addAll(List.of(tags));
            return this;
        }
    }
}
