// Stand-in for Bukkit's FallingBlock: a falling block entity with its block type and data.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.Material;

public class FallingBlock extends Entity {
    private final Material material;
    private final byte data;

    public FallingBlock(Location location, Material material, byte data) {
        super(EntityType.FALLING_BLOCK, location);
        this.material = material;
        this.data = data;
    }

    public Material getMaterial() { return material; }
}
