// Stand-in for Bukkit's SkullMeta: the owner of a player head.
package org.bukkit.inventory.meta;

import java.util.Objects;

public class SkullMeta extends ItemMeta {
    private String owner;

    public String getOwner() { return owner; }

    /**
     * Bukkit returns false for names over 16 characters.
     */
    public boolean setOwner(String owner) {
        this.owner = owner;
        return true;
    }

    @Override
    public boolean equals(Object o) { return super.equals(o) && Objects.equals(owner, ((SkullMeta) o).owner); }

    @Override
    public int hashCode() { return super.hashCode() * 31 + Objects.hashCode(owner); }
}
