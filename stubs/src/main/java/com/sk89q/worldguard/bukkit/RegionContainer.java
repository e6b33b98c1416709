// Stand-in for WorldGuard 6's RegionContainer: the region manager of each world (the same ones
// WorldGuardPlugin.getRegionManager hands out).
package com.sk89q.worldguard.bukkit;

import com.sk89q.worldguard.protection.GlobalRegionManager;
import com.sk89q.worldguard.protection.managers.RegionManager;

import org.bukkit.World;

public class RegionContainer {
    private final GlobalRegionManager managers;

    RegionContainer(GlobalRegionManager managers) { this.managers = managers; }

    public RegionManager get(World world) { return managers.get(world); }
}
