// Stand-in for Fabric Loader's ModInitializer: the "main" entrypoint a mod provides.
package net.fabricmc.api;

public interface ModInitializer {
    void onInitialize();
}
