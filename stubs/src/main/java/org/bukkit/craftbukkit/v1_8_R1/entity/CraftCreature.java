// Stand-in for CraftBukkit's CraftCreature (v1_8_R1): a mob that walks where told, with its internal handle.
package org.bukkit.craftbukkit.v1_8_R1.entity;

import net.minecraft.server.v1_8_R1.EntityCreature;

import org.bukkit.Location;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;

public class CraftCreature extends LivingEntity {
    private final EntityCreature handle = new EntityCreature(this);

    public CraftCreature(EntityType type, Location location) { super(type, location); }

    public EntityCreature getHandle() { return handle; }

    /** The position after the walk its navigation has done up to this tick. */
    @Override
    public Location getLocation() {
        handle.getNavigation().walk(location);
        return super.getLocation();
    }
}
