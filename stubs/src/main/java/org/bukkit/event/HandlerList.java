// Stand-in for Bukkit's HandlerList: the static views over the plugin manager's registered handlers.
package org.bukkit.event;

import java.util.ArrayList;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.RegisteredListener;

/**
 * Unlike Bukkit's HandlerList, it has no per-event instances, only these two static methods.
 */
public class HandlerList {

    public static ArrayList<RegisteredListener> getRegisteredListeners(Plugin plugin) {
        ArrayList<RegisteredListener> out = new ArrayList<>();
        for (RegisteredListener r : Bukkit.getPluginManager().getRegisteredListeners())
            if (r.getPlugin() == plugin) out.add(r);
        return out;
    }

    public static void unregisterAll(Plugin plugin) {
        Bukkit.getPluginManager().getRegisteredListeners().removeIf(r -> r.getPlugin() == plugin);
    }
}
