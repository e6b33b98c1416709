// Stand-in for WorldGuard 5's GlobalRegionManager: the region manager of each world.
package com.sk89q.worldguard.protection;

import java.util.HashMap;
import java.util.Map;

import com.sk89q.worldguard.protection.managers.RegionManager;

import org.bukkit.World;

public class GlobalRegionManager {
    private final Map<String, RegionManager> managers = new HashMap<>();

    public RegionManager get(World world) {
        return managers.computeIfAbsent(world.getName(), n -> new RegionManager(world));
    }
}
