// Stand-in for Bukkit's Objective: a display name, a slot and a score per entry.
package org.bukkit.scoreboard;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.OfflinePlayer;

public class Objective {
    private String displayName;
    private DisplaySlot slot;
    final Map<OfflinePlayer, Integer> scores = new LinkedHashMap<>();

    Objective(String name) { this.displayName = name; }

    public void setDisplayName(String displayName) { this.displayName = displayName; }
    public void setDisplaySlot(DisplaySlot slot) { this.slot = slot; }

    /** The score of an entry; entries are told apart by name, as Bukkit does. */
    public Score getScore(OfflinePlayer player) {
        for (OfflinePlayer p : scores.keySet()) if (p.getName().equals(player.getName())) return new Score(this, p);
        return new Score(this, player);
    }
}
