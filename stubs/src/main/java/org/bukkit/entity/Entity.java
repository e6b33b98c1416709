// Stand-in for Bukkit's Entity: position, velocity and state held in fields; no physics.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.util.Vector;

public class Entity {
    private static int nextId = 1;

    private final int id = nextId++;
    private final UUID uuid = UUID.randomUUID();
    private final EntityType type;
    private final long bornTick = Bukkit.getServer() == null ? 0 : Bukkit.getScheduler().getCurrentTick();
    protected Location location;
    private Vector velocity = new Vector();
    private boolean dead;
    private int fireTicks;
    private String customName;
    private boolean customNameVisible;
    private boolean onGround = true;
    private EntityDamageEvent lastDamageCause;

    public Entity(EntityType type, Location location) {
        this.type = type;
        this.location = location.clone();
    }

    public UUID getUniqueId() { return uuid; }
    public EntityType getType() { return type; }
    public Server getServer() { return Bukkit.getServer(); }
    public World getWorld() { return location.getWorld(); }
    public Location getLocation() { return location.clone(); }

    /**
     * Always succeeds, even when dead, unlike CraftBukkit, which returns false for a dead or
     * ridden entity.
     */
    public boolean teleport(Location target) {
        World from = getWorld();
        location = target.clone();
        if (from != target.getWorld()) {
            from.removeEntity(this);
            target.getWorld().addEntity(this);
        }
        return true;
    }

    public Vector getVelocity() { return velocity.clone(); }
    public void setVelocity(Vector velocity) { this.velocity = velocity.clone(); }

    public void remove() {
        dead = true;
        getWorld().removeEntity(this);
    }

    public boolean isDead() { return dead; }
    public boolean isValid() { return !dead; }
    public int getFireTicks() { return fireTicks; }
    /** Ticks of the server scheduler since this entity was made. */
    public int getTicksLived() { return (int) (Bukkit.getScheduler().getCurrentTick() - bornTick); }
    public void setFireTicks(int ticks) { fireTicks = ticks; }
    public EntityDamageEvent getLastDamageCause() { return lastDamageCause; }
    public void setLastDamageCause(EntityDamageEvent event) { lastDamageCause = event; }

    public String getCustomName() { return customName; }
    public void setCustomName(String name) { customName = name; }
    public void setCustomNameVisible(boolean flag) { customNameVisible = flag; }

    public List<Entity> getNearbyEntities(double x, double y, double z) {
        List<Entity> out = new ArrayList<>();
        for (Entity e : getWorld().getEntities()) {
            if (e == this) continue;
            Location l = e.location;
            // Tests positions only, unlike CraftBukkit, which grows this entity's bounding box by
            // x, y and z and checks the other boxes against it.
            if (Math.abs(l.getX() - location.getX()) <= x && Math.abs(l.getY() - location.getY()) <= y
                    && Math.abs(l.getZ() - location.getZ()) <= z) out.add(e);
        }
        return out;
    }

    @Override
    public boolean equals(Object o) { return o instanceof Entity && ((Entity) o).id == id; }

    @Override
    public int hashCode() { return id; }
}
