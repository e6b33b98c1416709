// Stand-in for Bukkit's EntitySpawnEvent: an entity is about to appear at a location.
package org.bukkit.event.entity;

import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;

public class EntitySpawnEvent extends EntityEvent implements Cancellable {
    private boolean canceled;

    public EntitySpawnEvent(Entity spawnee) { super(spawnee); }

    public Location getLocation() { return getEntity().getLocation(); }
    @Override public boolean isCancelled() { return canceled; }
    @Override public void setCancelled(boolean cancel) { canceled = cancel; }
}
