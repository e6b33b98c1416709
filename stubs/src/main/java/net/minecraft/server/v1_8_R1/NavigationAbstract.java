// Stand-in for the server internals' NavigationAbstract (v1_8_R1): walks its creature straight to the ordered point.
package net.minecraft.server.v1_8_R1;

import org.bukkit.Bukkit;
import org.bukkit.Location;

/** Straight over X/Z (no path finding), 0.25 blocks a tick times the speed, as the server ticks. */
public class NavigationAbstract {
    private static final double BLOCKS_PER_TICK = 0.25;

    private final EntityCreature entity;
    private boolean hasTarget;
    private double targetX;
    private double targetZ;
    private double speed;
    private long lastTick;

    NavigationAbstract(EntityCreature entity) { this.entity = entity; }

    /** Orders a walk to the point; true when a path was found (always, on the flat stand-in world). */
    public boolean a(double x, double y, double z, double speed) {
        entity.getBukkitEntity().getLocation(); // settles the walk done so far
        hasTarget = true;
        targetX = x;
        targetZ = z;
        this.speed = speed;
        return true;
    }

    /** Stand-in only: moves the given position (in place) by the ticks passed since the last call. */
    public void walk(Location position) {
        long now = Bukkit.getScheduler().getCurrentTick();
        long ticks = now - lastTick;
        lastTick = now;
        if (!hasTarget || ticks <= 0) return;
        double dx = targetX - position.getX();
        double dz = targetZ - position.getZ();
        double distance = Math.sqrt(dx * dx + dz * dz);
        double step = ticks * BLOCKS_PER_TICK * speed;
        if (step >= distance) {
            position.setX(targetX);
            position.setZ(targetZ);
            hasTarget = false;
        } else {
            position.setX(position.getX() + dx / distance * step);
            position.setZ(position.getZ() + dz / distance * step);
        }
    }
}
