// Stand-in for Bukkit's OfflinePlayer.
package org.bukkit;

import java.util.UUID;

import org.bukkit.entity.Player;

/**
 * Bukkit's ban, whitelist, bed-spawn and first-played methods are absent here.
 */
public interface OfflinePlayer {
    String getName();
    UUID getUniqueId();
    boolean isOnline();
    boolean hasPlayedBefore();
    Player getPlayer();
    boolean isOp();
    void setOp(boolean value);
    long getLastPlayed();
}
