// Stand-in for Bukkit's ProjectileSource: whatever can shoot a projectile (living entities here).
package org.bukkit.projectiles;

public interface ProjectileSource {
}
