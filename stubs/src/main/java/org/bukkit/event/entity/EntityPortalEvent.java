// Stand-in for Bukkit's EntityPortalEvent: an entity (not a player) is about to travel through a portal.
package org.bukkit.event.entity;

import org.bukkit.Location;
import org.bukkit.entity.Entity;

public class EntityPortalEvent extends EntityTeleportEvent {

    public EntityPortalEvent(Entity entity, Location from, Location to) { super(entity, from, to); }
}
