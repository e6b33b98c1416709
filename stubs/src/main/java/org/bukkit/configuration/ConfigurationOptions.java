// Stand-in for Bukkit's ConfigurationOptions / FileConfigurationOptions.
package org.bukkit.configuration;

/**
 * Keeps only the copyDefaults flag, without Bukkit's pathSeparator or configuration().
 */
public class ConfigurationOptions {
    private boolean copyDefaults;

    public boolean copyDefaults() { return copyDefaults; }

    public ConfigurationOptions copyDefaults(boolean value) { copyDefaults = value; return this; }
}
