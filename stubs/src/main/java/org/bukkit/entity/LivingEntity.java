// Stand-in for Bukkit's LivingEntity: health held in fields.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.projectiles.ProjectileSource;

public class LivingEntity extends Entity implements ProjectileSource {
    private double health = 20;
    private double maxHealth = 20;
    private double lastDamage;
    private Player killer;
    private final org.bukkit.inventory.EntityEquipment equipment = new org.bukkit.inventory.EntityEquipment();
    private final Map<PotionEffectType, PotionEffect> effects = new LinkedHashMap<>();

    public LivingEntity(EntityType type, Location location) { super(type, location); }

    public boolean addPotionEffect(PotionEffect effect) { return addPotionEffect(effect, false); }

    public boolean addPotionEffect(PotionEffect effect, boolean force) {
        if (effects.containsKey(effect.getType()) && !force) return false;
        effects.put(effect.getType(), effect);
        return true;
    }

    public boolean hasPotionEffect(PotionEffectType type) { return effects.containsKey(type); }
    public Collection<PotionEffect> getActivePotionEffects() { return new ArrayList<>(effects.values()); }

    public org.bukkit.inventory.EntityEquipment getEquipment() { return equipment; }
    public double getHealth() { return health; }

    public void setHealth(double health) {
        if (health < 0 || health > maxHealth)
            throw new IllegalArgumentException("Health must be between 0 and " + maxHealth + ", but was " + health);
        this.health = health;
    }

    public double getMaxHealth() { return maxHealth; }

    public void setMaxHealth(double maxHealth) {
        // No check here, while CraftBukkit throws IllegalArgumentException unless the value is
        // above 0.
        this.maxHealth = maxHealth;
        if (health > maxHealth) health = maxHealth;
    }

    public void damage(double amount) { damage(amount, null); }

    public void damage(double amount, Entity source) {
        lastDamage = amount;
        // Health drops straight by the amount, with no event, armour or death, unlike CraftBukkit,
        // which routes the hit through the server's damage handling.
        health = Math.max(0, health - amount);
        if (source instanceof Player) killer = (Player) source;
    }

    public Player getKiller() { return killer; }
    /** Stand-in only: the player credited with killing this entity. */
    public void setKiller(Player killer) { this.killer = killer; }
    public double getEyeHeight() { return 1.62; }

    public Location getEyeLocation() {
        Location loc = getLocation();
        loc.setY(loc.getY() + getEyeHeight());
        return loc;
    }

    /**
     * The first block along the line of sight, within maxDistance, whose type is not transparent
     * (null: only AIR is); the last block looked at (AIR) when none is. Only this one overload, so
     * that a literal null argument compiles.
     */
    public org.bukkit.block.Block getTargetBlock(java.util.Set<org.bukkit.Material> transparent, int maxDistance) {
        Location eye = getEyeLocation();
        org.bukkit.util.Vector step = eye.getDirection().multiply(0.05);
        org.bukkit.block.Block block = eye.getBlock();
        for (int i = 0; i <= maxDistance * 20; i++, eye.add(step)) {
            block = eye.getBlock();
            org.bukkit.Material type = block.getType();
            if (transparent == null ? type != org.bukkit.Material.AIR : !transparent.contains(type)) return block;
        }
        return block;
    }

    /** Spawns the projectile at the eyes, flying along the look direction, with this entity as shooter. */
    public <T extends Projectile> T launchProjectile(Class<? extends T> projectile) {
        try {
            T p = projectile.getConstructor(Location.class).newInstance(getEyeLocation());
            p.setShooter(this);
            // Speed is the unit look vector, unlike CraftBukkit, where each projectile kind has
            // its own launch speed.
            p.setVelocity(getLocation().getDirection());
            getWorld().addEntity(p);
            return p;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot launch " + projectile, e);
        }
    }
}
