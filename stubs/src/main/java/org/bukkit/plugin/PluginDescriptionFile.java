// Stand-in for Bukkit's PluginDescriptionFile: the fields of a plugin.yml, read with SnakeYAML.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class PluginDescriptionFile {
    private final Map<String, Object> yml;
    private final String name;
    private final String version;
    private final String main;

    public PluginDescriptionFile(InputStream stream) throws InvalidDescriptionException {
        Object loaded;
        try {
            loaded = new Yaml().load(stream);
        } catch (RuntimeException e) {
            throw new InvalidDescriptionException("Invalid plugin.yml: " + e.getMessage());
        }
        if (!(loaded instanceof Map)) throw new InvalidDescriptionException("Invalid plugin.yml");
        @SuppressWarnings("unchecked") Map<String, Object> map = (Map<String, Object>) loaded;
        yml = map;
        // Any name is accepted; Bukkit rejects names containing characters other than letters,
        // digits, underscores, dashes and dots.
        name = string("name");
        version = string("version");
        main = string("main");
        if (name == null || version == null || main == null)
            throw new InvalidDescriptionException("plugin.yml needs name, version and main");
    }

    private String string(String key) {
        Object o = yml.get(key);
        return o == null ? null : o.toString();
    }

    private List<String> list(String key) {
        Object o = yml.get(key);
        List<String> out = new ArrayList<>();
        // A lone value becomes a one-element list here, where Bukkit rejects a depend or
        // softdepend that is not a list.
        if (o instanceof List) for (Object e : (List<?>) o) out.add(String.valueOf(e));
        else if (o != null) out.add(o.toString());
        return out;
    }

    @SuppressWarnings("unchecked")
    private Map<String, Map<String, Object>> maps(String key) {
        Map<String, Map<String, Object>> out = new LinkedHashMap<>();
        Object o = yml.get(key);
        if (o instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                Object v = e.getValue();
                out.put(String.valueOf(e.getKey()), v instanceof Map ? (Map<String, Object>) v : new LinkedHashMap<>());
            }
        }
        return out;
    }

    public String getName() { return name; }
    public String getVersion() { return version; }
    public String getMain() { return main; }
    public String getFullName() { return name + " v" + version; }
    public List<String> getDepend() { return list("depend"); }
    public List<String> getSoftDepend() { return list("softdepend"); }
    public Map<String, Map<String, Object>> getCommands() { return maps("commands"); }
    /** Declared permissions: name to its settings (default, description, children). */
    public Map<String, Map<String, Object>> getPermissionSettings() { return maps("permissions"); }
}
