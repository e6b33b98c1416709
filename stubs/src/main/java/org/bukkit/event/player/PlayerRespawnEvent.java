// Stand-in for Bukkit's PlayerRespawnEvent: where a dead player comes back.
package org.bukkit.event.player;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public class PlayerRespawnEvent extends PlayerEvent {
    private Location respawnLocation;
    private final boolean isBedSpawn;

    public PlayerRespawnEvent(Player respawnPlayer, Location respawnLocation, boolean isBedSpawn) {
        super(respawnPlayer);
        this.respawnLocation = respawnLocation;
        this.isBedSpawn = isBedSpawn;
    }

    /**
     * No setter or isBedSpawn getter, unlike Bukkit.
     */
    public Location getRespawnLocation() { return respawnLocation; }
}
