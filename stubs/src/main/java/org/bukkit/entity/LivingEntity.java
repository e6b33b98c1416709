// Stand-in for Bukkit's LivingEntity: health held in fields.
package org.bukkit.entity;

import org.bukkit.Location;

public class LivingEntity extends Entity {
    private double health = 20;
    private double maxHealth = 20;
    private double lastDamage;
    private Player killer;

    public LivingEntity(EntityType type, Location location) { super(type, location); }

    public double getHealth() { return health; }

    public void setHealth(double health) {
        if (health < 0 || health > maxHealth)
            throw new IllegalArgumentException("Health must be between 0 and " + maxHealth + ", but was " + health);
        this.health = health;
    }

    public double getMaxHealth() { return maxHealth; }

    public void setMaxHealth(double maxHealth) {
        this.maxHealth = maxHealth;
        if (health > maxHealth) health = maxHealth;
    }

    public void resetMaxHealth() { setMaxHealth(20); }

    public void damage(double amount) { damage(amount, null); }

    public void damage(double amount, Entity source) {
        lastDamage = amount;
        health = Math.max(0, health - amount);
        if (source instanceof Player) killer = (Player) source;
    }

    public double getLastDamage() { return lastDamage; }
    public void setLastDamage(double damage) { lastDamage = damage; }
    public Player getKiller() { return killer; }
    /** Stand-in only: the player credited with killing this entity. */
    public void setKiller(Player killer) { this.killer = killer; }
    public double getEyeHeight() { return 1.62; }

    public Location getEyeLocation() {
        Location loc = getLocation();
        loc.setY(loc.getY() + getEyeHeight());
        return loc;
    }
}
