// Stand-in for Fabric Loader's loader: reads every fabric.mod.json on the class path.
package net.fabricmc.loader.impl;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import net.fabricmc.loader.api.FabricLoader;

public final class FabricLoaderImpl implements FabricLoader {
    public static final FabricLoaderImpl INSTANCE = new FabricLoaderImpl();

    private final List<String> mixinConfigs = new ArrayList<>();
    private final Map<String, List<String>> entrypointClasses = new HashMap<>();
    private final Map<String, List<Object>> entrypoints = new HashMap<>();

    private FabricLoaderImpl() {
        try {
            Enumeration<URL> files = ClassLoader.getSystemClassLoader().getResources("fabric.mod.json");
            while (files.hasMoreElements()) {
                URL file = files.nextElement();
                try (Reader reader = new InputStreamReader(file.openStream(), StandardCharsets.UTF_8)) {
                    this.read(JsonParser.parseReader(reader).getAsJsonObject());
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot read fabric.mod.json", e);
        }
    }

    /**
     * Entries may be plain strings or objects naming the value ("config" for mixins, "value" for entrypoints).
     */
    private void read(JsonObject mod) {
        if (mod.has("mixins")) {
            for (JsonElement mixin : mod.getAsJsonArray("mixins")) {
                // A mixin entry's environment field is ignored, so client and server configs are
                // all added, while Fabric Loader skips configs meant for the other side.
                this.mixinConfigs.add(mixin.isJsonObject() ? mixin.getAsJsonObject().get("config").getAsString() : mixin.getAsString());
            }
        }
        if (mod.has("entrypoints")) {
            for (Map.Entry<String, JsonElement> key : mod.getAsJsonObject("entrypoints").entrySet()) {
                List<String> classes = this.entrypointClasses.computeIfAbsent(key.getKey(), k -> new ArrayList<>());
                for (JsonElement entry : key.getValue().getAsJsonArray()) {
                    classes.add(entry.isJsonObject() ? entry.getAsJsonObject().get("value").getAsString() : entry.getAsString());
                }
            }
        }
    }

    public List<String> getMixinConfigs() {
        return Collections.unmodifiableList(this.mixinConfigs);
    }

    @Override
    public synchronized <T> List<T> getEntrypoints(String key, Class<T> type) {
        List<Object> instances = this.entrypoints.get(key);
        if (instances == null) {
            instances = new ArrayList<>();
            for (String className : this.entrypointClasses.getOrDefault(key, List.of())) {
                try {
                    Class<?> entrypointClass = Class.forName(className, true, ClassLoader.getSystemClassLoader());
                    // Only a class name with a no-argument constructor works here, while Fabric
                    // Loader's default adapter also takes Class::field and Class::method values.
                    instances.add(entrypointClass.getDeclaredConstructor().newInstance());
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("Cannot create entrypoint " + className + " for " + key, e);
                }
            }
            this.entrypoints.put(key, instances);
        }
        List<T> result = new ArrayList<>();
        for (Object instance : instances) {
            result.add(type.cast(instance));
        }
        return result;
    }
}
