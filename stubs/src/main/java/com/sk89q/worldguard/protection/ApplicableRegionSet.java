// Stand-in for WorldGuard's ApplicableRegionSet: the regions that contain one location.
package com.sk89q.worldguard.protection;

import java.util.Iterator;
import java.util.List;

import com.sk89q.worldguard.protection.regions.ProtectedRegion;

public class ApplicableRegionSet implements Iterable<ProtectedRegion> {
    private final List<ProtectedRegion> regions;

    public ApplicableRegionSet(List<ProtectedRegion> regions) { this.regions = regions; }

    @Override
    public Iterator<ProtectedRegion> iterator() { return regions.iterator(); }
}
