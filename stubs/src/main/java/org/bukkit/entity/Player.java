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
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.inventory.ItemStack;

public class Player extends HumanEntity implements CommandSender, OfflinePlayer {
    private final List<String> messages = new ArrayList<>();
    private final List<String> notes = new ArrayList<>();
    private final Map<String, Boolean> permissions = new HashMap<>();
    private final java.util.Set<Player> hidden = new java.util.HashSet<>();
    private String displayName;
    private org.bukkit.scoreboard.Scoreboard scoreboard;
    private boolean op;
    private boolean online = true;
    private boolean playedBefore;
    private long lastPlayed;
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

    public void hidePlayer(Player player) { hidden.add(player); }
    public void showPlayer(Player player) { hidden.remove(player); }
    @Override public boolean isOp() { return op; }
    @Override public void setOp(boolean value) { op = value; }
    @Override public boolean isOnline() { return online; }
    /** Stand-in only: set by the server on join and quit. */
    public void setOnline(boolean online) { this.online = online; }
    @Override public boolean hasPlayedBefore() { return playedBefore; }
    @Override public long getLastPlayed() { return lastPlayed; }
    /** Stand-in only: set by the server on join and quit. */
    public void setLastPlayed(long time) { lastPlayed = time; }
    @Override public Player getPlayer() { return online ? this : null; }
    public String getDisplayName() { return displayName; }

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

    /** Experience needed to reach the next level (1.8 rules). */
    public int getExpToLevel() {
        if (level >= 30) return 112 + (level - 30) * 9;
        if (level >= 15) return 37 + (level - 15) * 5;
        return 7 + level * 2;
    }

    /**
     * Stand-in only: the player dies. PlayerDeathEvent is fired with the inventory and armour as drops;
     * then the drops fall at the death spot, the inventory is emptied and, unless the level is kept,
     * the experience is lost; the death message is broadcast.
     */
    public PlayerDeathEvent die() {
        List<ItemStack> drops = new ArrayList<>();
        for (ItemStack i : getInventory().getContents()) if (i != null) drops.add(i);
        for (ItemStack i : getInventory().getArmorContents()) if (i != null) drops.add(i);
        PlayerDeathEvent event = new PlayerDeathEvent(this, drops, Math.min(level * 7, 100), getName() + " died");
        setHealth(0);
        Bukkit.getPluginManager().callEvent(event);
        for (ItemStack i : event.getDrops()) getWorld().dropItem(getLocation(), i);
        getInventory().clear();
        if (!event.getKeepLevel()) { level = 0; exp = 0; totalExperience = 0; }
        if (event.getDeathMessage() != null && !event.getDeathMessage().isEmpty()) Bukkit.getServer().broadcastMessage(event.getDeathMessage());
        return event;
    }

    /** Stand-in only: the dead player comes back (PlayerRespawnEvent) at the world's spawn with full health. */
    public void respawn() {
        PlayerRespawnEvent event = new PlayerRespawnEvent(this, getWorld().getSpawnLocation(), false);
        Bukkit.getPluginManager().callEvent(event);
        super.teleport(event.getRespawnLocation());
        setHealth(getMaxHealth());
    }
    public void setFoodLevel(int value) { foodLevel = value; }
    public void updateInventory() { }
    public void playSound(Location location, org.bukkit.Sound sound, float volume, float pitch) { }

    /** Heard by this player only; kept as "INSTRUMENT:note@tick" (no sound is made). */
    public void playNote(Location loc, org.bukkit.Instrument instrument, org.bukkit.Note note) {
        notes.add(instrument + ":" + note.getId() + "@" + Bukkit.getScheduler().getCurrentTick());
    }

    /** Stand-in only: every note played to this player, oldest first, as "INSTRUMENT:note@tick". */
    public List<String> getPlayedNotes() { return notes; }
    public org.bukkit.scoreboard.Scoreboard getScoreboard() { return scoreboard; }
    public void setScoreboard(org.bukkit.scoreboard.Scoreboard scoreboard) { this.scoreboard = scoreboard; }

    @Override
    public String toString() { return "CraftPlayer{name=" + getName() + "}"; }
}
