// Stand-in for WorldGuard's ProtectedRegion: an id (lowercased), owners, members and the bounds.
package com.sk89q.worldguard.protection.regions;

import com.sk89q.worldedit.BlockVector;
import com.sk89q.worldguard.domains.DefaultDomain;

public abstract class ProtectedRegion {
    private final String id;
    private DefaultDomain owners = new DefaultDomain();
    private DefaultDomain members = new DefaultDomain();
    private java.util.Map<com.sk89q.worldguard.protection.flags.Flag<?>, Object> flags = new java.util.HashMap<>();

    /**
     * Any id is accepted here and only lowercased, whereas WorldGuard rejects an id containing
     * characters it does not allow.
     */
    protected ProtectedRegion(String id) { this.id = id.toLowerCase(); }

    public String getId() { return id; }
    public DefaultDomain getOwners() { return owners; }
    public DefaultDomain getMembers() { return members; }
    public void setOwners(DefaultDomain owners) { this.owners = owners; }
    public void setMembers(DefaultDomain members) { this.members = members; }
    public boolean hasMembersOrOwners() { return owners.size() > 0 || members.size() > 0; }
    /** Replaces the whole flag map. */
    public void setFlags(java.util.Map<com.sk89q.worldguard.protection.flags.Flag<?>, Object> flags) { this.flags = new java.util.HashMap<>(flags); }

    public abstract BlockVector getMinimumPoint();
    public abstract BlockVector getMaximumPoint();

    /** Whether the block position lies inside the region. */
    public abstract boolean contains(int x, int y, int z);
}
