// Stand-in for Bukkit's Configuration (MemoryConfiguration): a root section with defaults and options.
package org.bukkit.configuration;

public class Configuration extends ConfigurationSection {
    protected Configuration defaults;
    protected ConfigurationOptions options;

    public Configuration getDefaults() { return defaults; }

    public void setDefaults(Configuration defaults) { this.defaults = defaults; }

    public ConfigurationOptions options() {
        if (options == null) options = new ConfigurationOptions();
        return options;
    }
}
