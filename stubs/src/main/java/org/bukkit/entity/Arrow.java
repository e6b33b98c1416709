// Stand-in for Bukkit's Arrow: a projectile shot from a bow.
package org.bukkit.entity;

import org.bukkit.Location;

public class Arrow extends Projectile {
    public Arrow(Location location) { super(EntityType.ARROW, location); }
}
