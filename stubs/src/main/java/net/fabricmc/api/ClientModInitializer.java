// Stand-in for Fabric Loader's ClientModInitializer: the "client" entrypoint a mod provides.
package net.fabricmc.api;

public interface ClientModInitializer {
    void onInitializeClient();
}
