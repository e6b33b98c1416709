// Stand-in for Bukkit's Player: a connected player whose messages, permissions and state are held in fields.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;
import org.bukkit.event.player.PlayerTeleportEvent;

public class Player extends HumanEntity implements CommandSender, OfflinePlayer {
    private final List<String> messages = new ArrayList<>();
    private final Map<String, Boolean> permissions = new HashMap<>();
    private String displayName;
    private boolean op;
    private boolean online = true;
    private boolean playedBefore;
    private boolean sneaking;
    private boolean flying;
    private boolean allowFlight;
    private int level;
    private float exp;
    private int totalExperience;
    private int foodLevel = 20;

    public Player(String name, Location location, boolean playedBefore) {
        super(EntityType.PLAYER, name, location);
        this.displayName = name;
        this.playedBefore = playedBefore;
    }

    @Override
    public void sendMessage(String message) {
        messages.add(message);
        System.out.println("[to " + getName() + "] " + org.bukkit.ChatColor.stripColor(message));
    }

    @Override
    public void sendMessage(String[] messages) { for (String m : messages) sendMessage(m); }

    /** Stand-in only: every message this player has received, oldest first. */
    public List<String> getReceivedMessages() { return messages; }

    @Override
    public boolean hasPermission(String name) {
        Boolean granted = permissions.get(name.toLowerCase());
        if (granted != null) return granted;
        return Bukkit.getServer().getPermissionDefault(name, op);
    }

    /** Stand-in only: grants (true) or denies (false) a permission to this player. */
    public void setPermission(String name, boolean value) { permissions.put(name.toLowerCase(), value); }

    @Override public boolean isOp() { return op; }
    @Override public void setOp(boolean value) { op = value; }
    @Override public boolean isOnline() { return online; }
    /** Stand-in only: set by the server on join and quit. */
    public void setOnline(boolean online) { this.online = online; }
    @Override public boolean hasPlayedBefore() { return playedBefore; }
    @Override public Player getPlayer() { return online ? this : null; }
    public String getDisplayName() { return displayName; }
    public void setDisplayName(String name) { displayName = name == null ? getName() : name; }
    public String getPlayerListName() { return displayName; }

    /** Says a chat line, or runs a command when it starts with '/'. */
    public void chat(String msg) { Bukkit.getServer().playerChat(this, msg); }

    public boolean performCommand(String command) { return Bukkit.getServer().dispatchCommand(this, command); }

    public void kickPlayer(String message) { Bukkit.getServer().kick(this, message); }

    @Override
    public boolean teleport(Location target) {
        PlayerTeleportEvent event = new PlayerTeleportEvent(this, getLocation(), target.clone(), PlayerTeleportEvent.TeleportCause.PLUGIN);
        Bukkit.getPluginManager().callEvent(event);
        if (event.isCancelled()) return false;
        return super.teleport(event.getTo());
    }

    public boolean isSneaking() { return sneaking; }
    public void setSneaking(boolean sneak) { sneaking = sneak; }
    public boolean isFlying() { return flying; }
    public void setFlying(boolean value) { flying = value; }
    public boolean getAllowFlight() { return allowFlight; }
    public void setAllowFlight(boolean flight) { allowFlight = flight; }
    public int getLevel() { return level; }
    public void setLevel(int level) { this.level = level; }
    public float getExp() { return exp; }
    public void setExp(float exp) { this.exp = exp; }
    public int getTotalExperience() { return totalExperience; }
    public void setTotalExperience(int exp) { totalExperience = exp; }
    public void giveExp(int amount) { totalExperience += amount; }
    public int getFoodLevel() { return foodLevel; }
    public void setFoodLevel(int value) { foodLevel = value; }
    public void updateInventory() { }
    public void saveData() { }

    @Override
    public String toString() { return "CraftPlayer{name=" + getName() + "}"; }
}
