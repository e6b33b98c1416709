// Stand-in for Bukkit's NetherWartsState: the growth stages of nether wart.
package org.bukkit;

public enum NetherWartsState {
    SEEDED, STAGE_ONE, STAGE_TWO, RIPE
}
