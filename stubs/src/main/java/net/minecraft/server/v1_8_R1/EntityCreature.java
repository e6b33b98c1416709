// Stand-in for the server internals' EntityCreature (v1_8_R1): the handle of a creature and its navigation.
package net.minecraft.server.v1_8_R1;

import org.bukkit.craftbukkit.v1_8_R1.entity.CraftCreature;

public class EntityCreature {
    private final CraftCreature bukkitEntity;
    private final NavigationAbstract navigation = new NavigationAbstract(this);

    public EntityCreature(CraftCreature bukkitEntity) { this.bukkitEntity = bukkitEntity; }

    public CraftCreature getBukkitEntity() { return bukkitEntity; }
    public NavigationAbstract getNavigation() { return navigation; }
}
