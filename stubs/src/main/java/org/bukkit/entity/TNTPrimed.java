// Stand-in for Bukkit's TNTPrimed: lit TNT with its fuse held in a field (it never goes off here).
package org.bukkit.entity;

import org.bukkit.Location;

public class TNTPrimed extends Entity {
    private int fuseTicks = 80;

    public TNTPrimed(Location location) { super(EntityType.PRIMED_TNT, location); }

    public int getFuseTicks() { return fuseTicks; }
    public void setFuseTicks(int fuseTicks) { this.fuseTicks = fuseTicks; }
}
