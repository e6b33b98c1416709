// Stand-in for Bukkit's Scoreboard: objectives, teams and the scored entries, held in maps.
package org.bukkit.scoreboard;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.bukkit.OfflinePlayer;

public class Scoreboard {
    final Map<String, Objective> objectives = new LinkedHashMap<>();
    final Map<String, Team> teams = new LinkedHashMap<>();

    /**
     * The criteria is ignored and a name of any length is taken, while CraftBukkit rejects names
     * over 16 characters.
     */
    public Objective registerNewObjective(String name, String criteria) {
        if (objectives.containsKey(name)) throw new IllegalArgumentException("An objective of name '" + name + "' already exists");
        Objective o = new Objective(name);
        objectives.put(name, o);
        return o;
    }

    public Objective getObjective(String name) { return objectives.get(name); }

    public Team registerNewTeam(String name) {
        if (teams.containsKey(name)) throw new IllegalArgumentException("Team name '" + name + "' is already in use");
        Team t = new Team(this, name);
        teams.put(name, t);
        return t;
    }

    public Team getTeam(String name) { return teams.get(name); }
    public Set<Team> getTeams() { return new LinkedHashSet<>(teams.values()); }

    /** Every entry holding a score in some objective. */
    public Set<OfflinePlayer> getPlayers() {
        Set<OfflinePlayer> out = new LinkedHashSet<>();
        for (Objective o : objectives.values()) out.addAll(o.scores.keySet());
        return out;
    }

    public void resetScores(OfflinePlayer player) {
        for (Objective o : objectives.values()) o.scores.keySet().removeIf(p -> p.getName().equals(player.getName()));
    }
}
