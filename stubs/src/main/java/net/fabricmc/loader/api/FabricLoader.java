// Stand-in for Fabric Loader's FabricLoader: the mods on the class path and their entrypoints.
package net.fabricmc.loader.api;

import java.util.List;

import net.fabricmc.loader.impl.FabricLoaderImpl;

public interface FabricLoader {
    static FabricLoader getInstance() {
        return FabricLoaderImpl.INSTANCE;
    }

    /**
     * One instance per class named under the key in each fabric.mod.json, made on the first call.
     */
    <T> List<T> getEntrypoints(String key, Class<T> type);
}
