// Stand-in for Bukkit's PigZombie: a creature that can be made angry.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.craftbukkit.v1_8_R1.entity.CraftCreature;

public class PigZombie extends CraftCreature {
    private boolean angry;

    public PigZombie(Location location) { super(EntityType.PIG_ZOMBIE, location); }

    public void setAngry(boolean angry) { this.angry = angry; }
}
