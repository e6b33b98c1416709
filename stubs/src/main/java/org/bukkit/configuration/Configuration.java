// Stand-in for Bukkit's Configuration (MemoryConfiguration): a root section with defaults and options.
package org.bukkit.configuration;

import java.util.Map;

public class Configuration extends ConfigurationSection {
    protected Configuration defaults;
    protected ConfigurationOptions options;

    public Configuration getDefaults() { return defaults; }

    public void setDefaults(Configuration defaults) { this.defaults = defaults; }

    public void addDefault(String path, Object value) {
        if (defaults == null) defaults = new Configuration();
        defaults.set(path, value);
    }

    public void addDefaults(Map<String, Object> values) {
        for (Map.Entry<String, Object> e : values.entrySet()) addDefault(e.getKey(), e.getValue());
    }

    public ConfigurationOptions options() {
        if (options == null) options = new ConfigurationOptions();
        return options;
    }
}
