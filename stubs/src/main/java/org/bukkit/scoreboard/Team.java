// Stand-in for Bukkit's Team: prefix, suffix, options and its member entries (told apart by name).
package org.bukkit.scoreboard;

import java.util.LinkedHashSet;
import java.util.Set;

import org.bukkit.OfflinePlayer;

public class Team {
    private Scoreboard scoreboard;
    private final String name;
    private String displayName;
    private String prefix = "";
    private String suffix = "";
    private boolean friendlyFire = true;
    private boolean seeFriendlyInvisibles = true;
    private final Set<OfflinePlayer> players = new LinkedHashSet<>();

    Team(Scoreboard scoreboard, String name) {
        this.scoreboard = scoreboard;
        this.name = name;
        this.displayName = name;
    }

    private void check() { if (scoreboard == null) throw new IllegalStateException("Unregistered scoreboard component"); }

    public String getName() { check(); return name; }
    public void setDisplayName(String displayName) { check(); this.displayName = displayName; }
    /**
     * Any prefix or suffix is taken here, while CraftBukkit rejects null and anything over 16
     * characters.
     */
    public void setPrefix(String prefix) { check(); this.prefix = prefix; }
    public void setSuffix(String suffix) { check(); this.suffix = suffix; }
    public void setAllowFriendlyFire(boolean enabled) { check(); friendlyFire = enabled; }
    public void setCanSeeFriendlyInvisibles(boolean enabled) { check(); seeFriendlyInvisibles = enabled; }
    public Set<OfflinePlayer> getPlayers() { check(); return new LinkedHashSet<>(players); }

    public void addPlayer(OfflinePlayer player) {
        check();
        for (Team t : scoreboard.teams.values()) t.players.removeIf(p -> p.getName().equals(player.getName()));
        players.add(player);
    }

    public boolean removePlayer(OfflinePlayer player) { check(); return players.removeIf(p -> p.getName().equals(player.getName())); }

    public boolean hasPlayer(OfflinePlayer player) {
        check();
        for (OfflinePlayer p : players) if (p.getName().equals(player.getName())) return true;
        return false;
    }

    public void unregister() {
        check();
        scoreboard.teams.remove(name);
        scoreboard = null;
    }
}
