// Stand-in for the game's Language: the English texts of every assets/*/lang/en_us.json on the class path.
package net.minecraft.locale;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Language {
    private static final Pattern LANG_FILE = Pattern.compile("assets/([^/]+)/lang/en_us\\.json");
    private static Language instance;

    private final Map<String, String> entries;

    private Language(Map<String, String> entries) {
        this.entries = entries;
    }

    /**
     * The texts are loaded on the first call and kept; in the game the active language follows the
     * chosen locale and resource packs and can be replaced, while this always gives English.
     */
    public static synchronized Language getInstance() {
        if (instance == null) {
            instance = new Language(loadAll());
        }
        return instance;
    }

    public String getOrDefault(String key, String fallback) {
        return entries.getOrDefault(key, fallback);
    }

    /**
     * Finds the namespaces under every "assets" folder or jar on the class path, then reads each
     * namespace's en_us.json from every class path entry that has one (later entries win).
     */
    private static Map<String, String> loadAll() {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null) {
            loader = Language.class.getClassLoader();
        }
        Map<String, String> entries = new HashMap<>();
        try {
            TreeSet<String> namespaces = new TreeSet<>();
            for (URL root : Collections.list(loader.getResources("assets"))) {
                collectNamespaces(root, namespaces);
            }
            Gson gson = new Gson();
            for (String namespace : namespaces) {
                for (URL file : Collections.list(loader.getResources("assets/" + namespace + "/lang/en_us.json"))) {
                    try (Reader reader = new InputStreamReader(file.openStream(), StandardCharsets.UTF_8)) {
                        Map<String, String> read = gson.fromJson(reader, new TypeToken<Map<String, String>>() { }.getType());
                        if (read != null) {
                            // Values are stored exactly as read; the game's loader also rewrites
                            // numeric format codes such as %d into %s.
                            entries.putAll(read);
                        }
                    }
                }
            }
        } catch (IOException | URISyntaxException exception) {
            throw new IllegalStateException("Cannot read the lang files", exception);
        }
        return entries;
    }

    private static void collectNamespaces(URL root, TreeSet<String> namespaces) throws IOException, URISyntaxException {
        if ("jar".equals(root.getProtocol())) {
            JarURLConnection connection = (JarURLConnection) root.openConnection();
            connection.setUseCaches(false);
            try (JarFile jar = connection.getJarFile()) {
                jar.stream().forEach(entry -> {
                    Matcher matcher = LANG_FILE.matcher(entry.getName());
                    if (matcher.matches()) {
                        namespaces.add(matcher.group(1));
                    }
                });
            }
        } else if ("file".equals(root.getProtocol())) {
            File[] folders = new File(root.toURI()).listFiles(File::isDirectory);
            for (File folder : folders == null ? new File[0] : folders) {
                if (new File(folder, "lang/en_us.json").isFile()) {
                    namespaces.add(folder.getName());
                }
            }
        }
    }
}
