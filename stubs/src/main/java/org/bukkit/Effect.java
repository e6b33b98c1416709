// Stand-in for Bukkit's Effect: the visual and sound effects the plugins play (they do nothing here).
package org.bukkit;

public enum Effect {
    SMOKE(2000),
    MOBSPAWNER_FLAMES(2004),
    ENDER_SIGNAL(2003),
    POTION_BREAK(2002);

    private final int id;

    Effect(int id) { this.id = id; }
}
