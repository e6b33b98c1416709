// Stand-in for Bukkit's ConfigurationSection (with MemorySection's behaviour): a tree of values
// addressed by '.'-separated paths, with defaults taken from the root's default configuration.
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Paths always split on '.', unlike Bukkit, whose path separator can be changed through the
 * configuration's options; here the options hold only copyDefaults.
 */
public class ConfigurationSection {
    protected final Map<String, Object> map = new LinkedHashMap<>();
    private final ConfigurationSection parent;
    private final String path;

    protected ConfigurationSection() {
        this.parent = null;
        this.path = "";
    }

    protected ConfigurationSection(ConfigurationSection parent, String name) {
        this.parent = parent;
        this.path = parent.path.isEmpty() ? name : parent.path + "." + name;
    }

    public Configuration getRoot() {
        ConfigurationSection s = this;
        while (s.parent != null) s = s.parent;
        return (Configuration) s;
    }

    public ConfigurationSection getDefaultSection() {
        Configuration root = getRoot();
        Configuration defaults = root.getDefaults();
        if (defaults == null) return null;
        if (path.isEmpty()) return defaults;
        return defaults.isConfigurationSection(path) ? defaults.getConfigurationSection(path) : null;
    }

    public Set<String> getKeys(boolean deep) {
        Set<String> keys = new LinkedHashSet<>();
        Configuration root = getRoot();
        if (root.options().copyDefaults()) {
            ConfigurationSection defaults = getDefaultSection();
            if (defaults != null) keys.addAll(defaults.getKeys(deep));
        }
        collectKeys(keys, "", deep);
        return keys;
    }

    private void collectKeys(Set<String> keys, String prefix, boolean deep) {
        for (Map.Entry<String, Object> e : map.entrySet()) {
            keys.add(prefix + e.getKey());
            if (deep && e.getValue() instanceof ConfigurationSection)
                ((ConfigurationSection) e.getValue()).collectKeys(keys, prefix + e.getKey() + ".", true);
        }
    }

    public Map<String, Object> getValues(boolean deep) {
        Map<String, Object> values = new LinkedHashMap<>();
        Configuration root = getRoot();
        if (root.options().copyDefaults()) {
            ConfigurationSection defaults = getDefaultSection();
            if (defaults != null) values.putAll(defaults.getValues(deep));
        }
        for (String key : getKeys(deep)) values.put(key, get(key));
        return values;
    }

    public boolean contains(String path) { return get(path) != null; }

    /** Set in this configuration, or (with copyDefaults on) in its defaults. */
    public boolean isSet(String path) {
        return getRoot().options().copyDefaults() ? contains(path) : get(path, null) != null;
    }

    public Object get(String path) { return get(path, getDefault(path)); }

    public Object get(String path, Object def) {
        if (path.isEmpty()) return this;
        ConfigurationSection section = this;
        String[] parts = path.split("\\.", -1);
        for (int i = 0; i < parts.length - 1; i++) {
            if (parts[i].isEmpty()) continue; // an empty segment names the section itself, as in Bukkit
            Object child = section.map.get(parts[i]);
            if (!(child instanceof ConfigurationSection)) return def;
            section = (ConfigurationSection) child;
        }
        if (parts[parts.length - 1].isEmpty()) return section;
        Object val = section.map.get(parts[parts.length - 1]);
        return val == null ? def : val;
    }

    protected Object getDefault(String path) {
        Configuration defaults = getRoot().getDefaults();
        if (defaults == null) return null;
        return defaults.get(this.path.isEmpty() ? path : this.path + "." + path);
    }

    /**
     * An empty path stores the value under the key "" in this stub, where Bukkit rejects it with
     * an IllegalArgumentException.
     */
    public void set(String path, Object value) {
        ConfigurationSection section = this;
        String[] parts = path.split("\\.", -1);
        for (int i = 0; i < parts.length - 1; i++) {
            Object child = section.map.get(parts[i]);
            if (!(child instanceof ConfigurationSection)) {
                if (value == null) return;
                child = section.createSection(parts[i]);
            }
            section = (ConfigurationSection) child;
        }
        String key = parts[parts.length - 1];
        if (value == null) section.map.remove(key);
        else if (value instanceof Map) section.createSection(key, (Map<?, ?>) value);
        else section.map.put(key, value);
    }

    /**
     * An empty path makes a child section keyed "" here instead of the IllegalArgumentException
     * Bukkit throws.
     */
    public ConfigurationSection createSection(String path) {
        int i = path.indexOf('.');
        if (i >= 0) {
            Object child = map.get(path.substring(0, i));
            ConfigurationSection s = child instanceof ConfigurationSection ? (ConfigurationSection) child
                    : createSection(path.substring(0, i));
            return s.createSection(path.substring(i + 1));
        }
        ConfigurationSection s = new ConfigurationSection(this, path);
        map.put(path, s);
        return s;
    }

    public ConfigurationSection createSection(String path, Map<?, ?> values) {
        ConfigurationSection s = createSection(path);
        for (Map.Entry<?, ?> e : values.entrySet()) {
            if (e.getValue() instanceof Map) s.createSection(e.getKey().toString(), (Map<?, ?>) e.getValue());
            else s.set(e.getKey().toString(), e.getValue());
        }
        return s;
    }

    public ConfigurationSection getConfigurationSection(String path) {
        Object val = get(path, null);
        if (val != null) return val instanceof ConfigurationSection ? (ConfigurationSection) val : null;
        val = get(path, getDefault(path));
        return val instanceof ConfigurationSection ? createSection(path) : null;
    }

    public boolean isConfigurationSection(String path) { return get(path) instanceof ConfigurationSection; }

    public String getString(String path) {
        Object def = getDefault(path);
        return getString(path, def != null ? def.toString() : null);
    }

    public String getString(String path, String def) {
        Object val = get(path, def);
        return val != null ? val.toString() : def;
    }

    public int getInt(String path) {
        Object def = getDefault(path);
        return getInt(path, def instanceof Number ? ((Number) def).intValue() : 0);
    }

    public int getInt(String path, int def) {
        Object val = get(path, def);
        return val instanceof Number ? ((Number) val).intValue() : def;
    }

    public long getLong(String path) {
        Object def = getDefault(path);
        return getLong(path, def instanceof Number ? ((Number) def).longValue() : 0);
    }

    public long getLong(String path, long def) {
        Object val = get(path, def);
        return val instanceof Number ? ((Number) val).longValue() : def;
    }

    public double getDouble(String path) {
        Object def = getDefault(path);
        return getDouble(path, def instanceof Number ? ((Number) def).doubleValue() : 0);
    }

    public double getDouble(String path, double def) {
        Object val = get(path, def);
        return val instanceof Number ? ((Number) val).doubleValue() : def;
    }

    public boolean getBoolean(String path) {
        Object def = getDefault(path);
        return getBoolean(path, def instanceof Boolean && (Boolean) def);
    }

    public boolean getBoolean(String path, boolean def) {
        Object val = get(path, def);
        return val instanceof Boolean ? (Boolean) val : def;
    }

    public List<?> getList(String path) {
        Object def = getDefault(path);
        return getList(path, def instanceof List ? (List<?>) def : null);
    }

    public List<?> getList(String path, List<?> def) {
        Object val = get(path, def);
        return val instanceof List ? (List<?>) val : def;
    }

    public List<String> getStringList(String path) {
        List<String> result = new ArrayList<>();
        List<?> list = getList(path);
        if (list == null) return result;
        for (Object o : list)
            if (o instanceof String || o instanceof Number || o instanceof Boolean || o instanceof Character)
                result.add(String.valueOf(o));
        return result;
    }

    public List<Integer> getIntegerList(String path) {
        List<Integer> result = new ArrayList<>();
        List<?> list = getList(path);
        if (list == null) return result;
        // Character items are skipped in this stub, whereas Bukkit adds each one's char code.
        for (Object o : list) {
            if (o instanceof Number) result.add(((Number) o).intValue());
            else if (o instanceof String) {
                try { result.add(Integer.valueOf((String) o)); } catch (NumberFormatException ignored) { }
            }
        }
        return result;
    }

    /** The values of this section as plain maps, for YAML output. */
    protected Map<String, Object> toPlainMap() {
        Map<String, Object> out = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : getValuesShallow().entrySet()) {
            Object v = e.getValue();
            out.put(e.getKey(), v instanceof ConfigurationSection ? ((ConfigurationSection) v).toPlainMap() : v);
        }
        return out;
    }

    private Map<String, Object> getValuesShallow() {
        Map<String, Object> values = new LinkedHashMap<>();
        if (getRoot().options().copyDefaults()) {
            ConfigurationSection defaults = getDefaultSection();
            if (defaults != null) {
                for (String key : defaults.getKeys(false)) {
                    Object v = map.containsKey(key) ? map.get(key) : defaults.get(key);
                    if (v instanceof ConfigurationSection && !map.containsKey(key)) v = getConfigurationSection(key);
                    values.put(key, v);
                }
            }
        }
        values.putAll(map);
        return values;
    }
}
