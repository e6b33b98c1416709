// Stand-in for Bukkit's PluginClassLoader: one class loader per plugin jar, its resources read from that jar only.
package org.bukkit.plugin.java;

import java.net.URL;
import java.net.URLClassLoader;

public class PluginClassLoader extends URLClassLoader {
    public PluginClassLoader(URL jar, ClassLoader parent) {
        super(new URL[] {jar}, parent);
    }
}
