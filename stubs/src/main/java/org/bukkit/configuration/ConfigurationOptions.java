// Stand-in for Bukkit's ConfigurationOptions / FileConfigurationOptions.
package org.bukkit.configuration;

public class ConfigurationOptions {
    private boolean copyDefaults;
    private String header;

    public boolean copyDefaults() { return copyDefaults; }

    public ConfigurationOptions copyDefaults(boolean value) { copyDefaults = value; return this; }

    public String header() { return header; }

    public ConfigurationOptions header(String value) { header = value; return this; }

    public ConfigurationOptions copyHeader(boolean value) { return this; }
}
