// Stand-in for Bukkit's LightningStrike: a bolt left in the world's entity list where it struck.
package org.bukkit.entity;

import org.bukkit.Location;

public class LightningStrike extends Entity {
    public LightningStrike(Location location) { super(EntityType.LIGHTNING, location); }
}
