// Stand-in for the WorldGuard plugin: installed by the stand-in server as a built-in plugin
// (Server.addBuiltInPlugin("WorldGuard")) and holding the regions of each world in memory.
package com.sk89q.worldguard.bukkit;

import com.sk89q.worldguard.protection.GlobalRegionManager;
import com.sk89q.worldguard.protection.managers.RegionManager;

import org.bukkit.World;
import org.bukkit.plugin.java.JavaPlugin;

public class WorldGuardPlugin extends JavaPlugin {
    private final GlobalRegionManager globalRegionManager = new GlobalRegionManager();

    public GlobalRegionManager getGlobalRegionManager() { return globalRegionManager; }

    public RegionManager getRegionManager(World world) { return globalRegionManager.get(world); }

    public RegionContainer getRegionContainer() { return new RegionContainer(globalRegionManager); }
}
