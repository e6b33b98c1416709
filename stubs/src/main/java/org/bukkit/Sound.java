// Stand-in for Bukkit's Sound (1.8 names): the sounds the plugins play (they do nothing here).
package org.bukkit;

public enum Sound {
    AMBIENCE_THUNDER,
    ANVIL_BREAK,
    ANVIL_USE,
    BAT_DEATH,
    CLICK,
    ENDERMAN_TELEPORT,
    EXPLODE,
    FIZZ,
    ITEM_BREAK,
    LEVEL_UP,
    PISTON_EXTEND,
    PISTON_RETRACT,
    PORTAL_TRIGGER,
    SHOOT_ARROW,
    WITHER_HURT,
    WITHER_SPAWN
}
