// Stand-in for WorldGuard's RegionManager: the regions of one world, by lowercased id; save() writes
// them to plugins/WorldGuard/worlds/<world>/regions.yml.
package com.sk89q.worldguard.protection.managers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.sk89q.worldguard.protection.ApplicableRegionSet;
import com.sk89q.worldguard.protection.managers.storage.StorageException;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.configuration.file.YamlConfiguration;

public class RegionManager {
    private final World world;
    private final Map<String, ProtectedRegion> regions = new LinkedHashMap<>();

    public RegionManager(World world) { this.world = world; }

    public ProtectedRegion getRegion(String id) { return regions.get(id.toLowerCase()); }
    public boolean hasRegion(String id) { return regions.containsKey(id.toLowerCase()); }
    public Map<String, ProtectedRegion> getRegions() { return regions; }
    public void addRegion(ProtectedRegion region) { regions.put(region.getId(), region); }

    public ApplicableRegionSet getApplicableRegions(Location loc) {
        List<ProtectedRegion> found = new ArrayList<>();
        for (ProtectedRegion r : regions.values())
            if (r.contains(loc.getBlockX(), loc.getBlockY(), loc.getBlockZ())) found.add(r);
        return new ApplicableRegionSet(found);
    }

    /** Stand-in only: the file save() writes. */
    public File getFile() { return new File("plugins/WorldGuard/worlds/" + world.getName() + "/regions.yml"); }

    /**
     * Only owner and member names are written to the file. A region file saved by WorldGuard also
     * holds each region's type, bounds, priority and flags.
     */
    public void save() throws StorageException {
        YamlConfiguration yml = new YamlConfiguration();
        for (ProtectedRegion r : regions.values()) {
            yml.set("regions." + r.getId() + ".owners", new ArrayList<>(r.getOwners().getPlayers()));
            yml.set("regions." + r.getId() + ".members", new ArrayList<>(r.getMembers().getPlayers()));
        }
        try {
            yml.save(getFile());
        } catch (IOException e) {
            throw new StorageException(e.getMessage());
        }
    }
}
