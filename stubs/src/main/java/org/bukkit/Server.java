// Stand-in for Bukkit's Server (CraftServer): worlds, players, loaded plugins, commands, permissions,
// the scheduler and the console. The methods marked "Stand-in only" are the host's own controls,
// used by the console (standin.Main) and by the tests.
package org.bukkit;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.block.Block;
import org.bukkit.block.Sign;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.java.PluginClassLoader;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scoreboard.ScoreboardManager;

import standin.Console;
import standin.ServerLog;

/**
 * A concrete class here, where Bukkit's Server is an interface that CraftServer implements;
 * worlds, players, operators, commands and permission defaults sit in maps keyed by lower-cased
 * name.
 */
public class Server {
    private final Logger logger = Logger.getLogger("Minecraft");
    private final PluginManager pluginManager = new PluginManager(this);
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final ScoreboardManager scoreboardManager = new ScoreboardManager();
    private final ServicesManager servicesManager = new ServicesManager();
    private final Console console = new Console(this);
    private final Map<String, World> worlds = new LinkedHashMap<>();
    private final Map<String, Player> online = new LinkedHashMap<>();
    private final Map<String, Player> known = new LinkedHashMap<>();
    private final Set<String> ops = new HashSet<>();
    private final Map<String, PluginCommand> commands = new LinkedHashMap<>();
    private final Map<String, String> permissionDefaults = new LinkedHashMap<>();

    public Server() {
        ServerLog.install();
        addWorld("world");
    }

    // ---- Bukkit API ----

    public Logger getLogger() { return logger; }
    public PluginManager getPluginManager() { return pluginManager; }
    public BukkitScheduler getScheduler() { return scheduler; }
    public ScoreboardManager getScoreboardManager() { return scoreboardManager; }

    public Inventory createInventory(InventoryHolder owner, int size, String title) { return new Inventory(owner, size, title); }
    public ServicesManager getServicesManager() { return servicesManager; }

    private final List<org.bukkit.inventory.Recipe> recipes = new ArrayList<>();

    public boolean addRecipe(org.bukkit.inventory.Recipe recipe) { return recipes.add(recipe); }
    public java.util.Iterator<org.bukkit.inventory.Recipe> recipeIterator() { return recipes.iterator(); }
    public ConsoleCommandSender getConsoleSender() { return console; }

    public Player[] getOnlinePlayers() { return online.values().toArray(new Player[0]); }

    public Player getPlayerExact(String name) { return online.get(name.toLowerCase()); }

    public Player getPlayer(String name) {
        Player exact = getPlayerExact(name);
        if (exact != null) return exact;
        String lower = name.toLowerCase();
        Player found = null;
        int delta = Integer.MAX_VALUE;
        for (Player p : online.values()) {
            if (p.getName().toLowerCase().startsWith(lower) && p.getName().length() - lower.length() < delta) {
                found = p;
                delta = p.getName().length() - lower.length();
            }
        }
        return found;
    }

    public Player getPlayer(UUID id) {
        for (Player p : online.values()) if (p.getUniqueId().equals(id)) return p;
        return null;
    }

    public OfflinePlayer getOfflinePlayer(String name) {
        Player p = known.get(name.toLowerCase());
        if (p == null) {
            p = new Player(name, getWorlds().get(0).getSpawnLocation(), false);
            p.setOnline(false);
        }
        return p;
    }

    public World getWorld(String name) { return worlds.get(name.toLowerCase()); }

    public World getWorld(UUID uid) {
        for (World w : worlds.values()) if (w.getUID().equals(uid)) return w;
        return null;
    }

    public List<World> getWorlds() { return new ArrayList<>(worlds.values()); }

    public int broadcastMessage(String message) { return broadcast(message, null); }

    /**
     * Only players are counted, and the console always gets the message whatever the permission;
     * CraftServer sends to and counts every subscriber of the permission, console included, and
     * broadcastMessage passes bukkit.broadcast.user, not null.
     */
    public int broadcast(String message, String permission) {
        int count = 0;
        for (Player p : getOnlinePlayers()) {
            if (permission == null || p.hasPermission(permission)) {
                p.sendMessage(message);
                count++;
            }
        }
        console.sendMessage(message);
        return count;
    }

    /** The command of the given plugin with that name or alias (JavaPlugin.getCommand). */
    public PluginCommand getPluginCommand(Plugin plugin, String name) {
        PluginCommand c = commands.get(name.toLowerCase());
        if (c == null || c.getPlugin() != plugin) c = commands.get(plugin.getName().toLowerCase() + ":" + name.toLowerCase());
        return c;
    }

    /** Runs a command line (without the leading '/'); false when no command has that name. */
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        // The -1 limit keeps empty arguments, so "give a " yields args ["a", ""], where Bukkit's
        // command map drops trailing empty ones.
        String[] parts = commandLine.split(" ", -1);
        String label = parts[0].toLowerCase();
        PluginCommand command = commands.get(label);
        // No "Unknown command" message is sent here, unlike CraftServer's dispatchCommand;
        // playerChat sends it, to players only.
        if (command == null) return false;
        String[] args = new String[parts.length - 1];
        System.arraycopy(parts, 1, args, 0, args.length);
        // A failing command is logged and reported to the sender, and true is returned; Bukkit's
        // command map instead wraps the error in a CommandException that dispatchCommand throws.
        try {
            command.execute(sender, label, args);
        } catch (Throwable t) {
            logger.log(Level.SEVERE, "null", new RuntimeException("Unhandled exception executing command '" + label
                    + "' in plugin " + command.getPlugin().getDescription().getFullName(), t));
            sender.sendMessage(ChatColor.RED + "An internal error occurred while attempting to perform this command");
        }
        return true;
    }

    /** Whether a permission that nobody granted or denied holds, from the plugin.yml defaults. */
    public boolean getPermissionDefault(String name, boolean op) {
        String def = permissionDefaults.get(name.toLowerCase());
        if (def == null) return op;
        switch (def.toLowerCase().replace("_", " ")) {
            case "true": return true;
            case "false": return false;
            case "not op": case "notop": case "!op": case "non op": return !op;
            default: return op;
        }
    }

    // ---- Stand-in only: the host's controls ----

    /** Starts a server in the working directory; a fresh one first deletes plugins/ and server.log there. */
    public static Server start(boolean fresh) {
        if (fresh) {
            deleteTree(new File("plugins"));
            new File("server.log").delete();
        }
        Server server = new Server();
        Bukkit.setServer(server);
        return server;
    }

    private static void deleteTree(File f) {
        File[] children = f.listFiles();
        if (children != null) for (File c : children) deleteTree(c);
        f.delete();
    }

    public World addWorld(String name) {
        World w = new World(name);
        worlds.put(name.toLowerCase(), w);
        return w;
    }

    public Console getConsole() { return console; }

    /**
     * Stand-in only: installs and enables the stand-in of an outside plugin the project hooks into,
     * "WorldGuard" (com.sk89q.worldguard.bukkit.WorldGuardPlugin) or "Vault" (net.milkbowl.vault.Vault,
     * which registers an Economy service), so getPlugin(name) answers and a depend on it is met.
     */
    public Plugin addBuiltInPlugin(String name) {
        JavaPlugin plugin = name.equalsIgnoreCase("Vault") ? new net.milkbowl.vault.Vault()
                : new com.sk89q.worldguard.bukkit.WorldGuardPlugin();
        String yml = "name: " + name + "\nversion: stand-in\nmain: " + plugin.getClass().getName() + "\n";
        try {
            plugin.initialize(this, new PluginDescriptionFile(new java.io.ByteArrayInputStream(yml.getBytes())),
                    new File("plugins", name), getClass().getClassLoader());
        } catch (org.bukkit.plugin.InvalidDescriptionException e) {
            throw new IllegalStateException(e);
        }
        pluginManager.addPlugin(plugin);
        pluginManager.enablePlugin(plugin);
        return plugin;
    }

    /** Loads and enables the plugin whose plugin.yml is on this class path (a module's tests). */
    public Plugin loadPlugin() {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            Plugin plugin = load(new PluginDescriptionFile(in), loader);
            pluginManager.enablePlugin(plugin);
            return plugin;
        } catch (Exception e) {
            throw new IllegalStateException("Cannot load the plugin.yml on the class path", e);
        }
    }

    /** Loads every plugin jar, dependencies first, then enables them in that order. */
    public void loadPlugins(List<File> jars) {
        Map<String, PluginDescriptionFile> descriptions = new LinkedHashMap<>();
        Map<String, ClassLoader> loaders = new LinkedHashMap<>();
        for (File jar : jars) {
            try {
                PluginClassLoader loader = new PluginClassLoader(jar.toURI().toURL(), getClass().getClassLoader());
                URL yml = loader.findResource("plugin.yml");
                if (yml == null) throw new IOException("no plugin.yml");
                try (InputStream in = yml.openStream()) {
                    PluginDescriptionFile d = new PluginDescriptionFile(in);
                    descriptions.put(d.getName(), d);
                    loaders.put(d.getName(), loader);
                }
            } catch (Exception e) {
                logger.log(Level.SEVERE, "Could not load '" + jar + "'", e);
            }
        }
        List<Plugin> loaded = new ArrayList<>();
        for (String name : loadOrder(descriptions)) {
            PluginDescriptionFile d = descriptions.get(name);
            boolean missing = false;
            for (String dep : d.getDepend()) {
                if (pluginManager.getPlugin(dep) == null) {
                    logger.severe("Could not load '" + name + "': unknown dependency " + dep);
                    missing = true;
                }
            }
            if (missing) continue;
            try {
                loaded.add(load(d, loaders.get(name)));
            } catch (Exception e) {
                logger.log(Level.SEVERE, "Could not load '" + name + "'", e);
            }
        }
        // Every loaded plugin is enabled here at once, in load order; the plugin.yml load key,
        // which CraftServer uses to enable STARTUP plugins before the worlds and POSTWORLD ones
        // after, is ignored.
        for (Plugin p : loaded) pluginManager.enablePlugin(p);
    }

    private static List<String> loadOrder(Map<String, PluginDescriptionFile> descriptions) {
        List<String> order = new ArrayList<>();
        List<String> names = new ArrayList<>(descriptions.keySet());
        Collections.sort(names, Comparator.comparing(String::toLowerCase));
        while (!names.isEmpty()) {
            String next = null;
            for (String n : names) {
                boolean ready = true;
                PluginDescriptionFile d = descriptions.get(n);
                List<String> deps = new ArrayList<>(d.getDepend());
                deps.addAll(d.getSoftDepend());
                for (String dep : deps) if (names.contains(dep) && !dep.equals(n)) ready = false;
                if (ready) { next = n; break; }
            }
            // A cycle is broken here by taking the first remaining name alphabetically, so its
            // plugins still load; Bukkit refuses a cycle of hard dependencies, and its loadbefore
            // key is not read here.
            if (next == null) next = names.get(0);
            names.remove(next);
            order.add(next);
        }
        return order;
    }

    private Plugin load(PluginDescriptionFile d, ClassLoader loader) throws ReflectiveOperationException {
        logger.info("[" + d.getName() + "] Loading " + d.getFullName());
        Class<?> main = Class.forName(d.getMain(), true, loader);
        JavaPlugin plugin = (JavaPlugin) main.getDeclaredConstructor().newInstance();
        plugin.initialize(this, d, new File("plugins", d.getName()), loader);
        // Commands and permission defaults are registered at load here, so getCommand already
        // answers in onLoad; CraftServer registers them only while enabling the plugin.
        for (Map.Entry<String, Map<String, Object>> e : d.getCommands().entrySet()) {
            PluginCommand c = new PluginCommand(e.getKey(), plugin);
            Map<String, Object> s = e.getValue();
            if (s.get("usage") != null) c.setUsage(s.get("usage").toString());
            if (s.get("description") != null) c.setDescription(s.get("description").toString());
            if (s.get("permission") != null) c.setPermission(s.get("permission").toString());
            if (s.get("permission-message") != null) c.setPermissionMessage(s.get("permission-message").toString());
            List<String> aliases = new ArrayList<>();
            Object a = s.get("aliases");
            if (a instanceof List) for (Object o : (List<?>) a) aliases.add(String.valueOf(o));
            else if (a != null) aliases.add(a.toString());
            c.setAliases(aliases);
            commands.putIfAbsent(e.getKey().toLowerCase(), c);
            commands.put(d.getName().toLowerCase() + ":" + e.getKey().toLowerCase(), c);
            for (String alias : aliases) commands.putIfAbsent(alias.toLowerCase(), c);
        }
        // Only each permission's default is kept; Bukkit also reads children, which grant or deny
        // further permissions along with it.
        for (Map.Entry<String, Map<String, Object>> e : d.getPermissionSettings().entrySet()) {
            Object def = e.getValue().get("default");
            permissionDefaults.put(e.getKey().toLowerCase(), def == null ? "op" : def.toString());
        }
        pluginManager.addPlugin(plugin);
        plugin.onLoad();
        return plugin;
    }

    /** Stand-in only: a player writes a sign (a SIGN_POST is placed unless the block is a sign): SignChangeEvent, then unless cancelled its lines are stored in the block. */
    public SignChangeEvent writeSign(Player player, Block block, String... lines) {
        if (block.getType() != Material.WALL_SIGN && block.getType() != Material.SIGN_POST) block.setType(Material.SIGN_POST);
        String[] four = {"", "", "", ""};
        System.arraycopy(lines, 0, four, 0, Math.min(4, lines.length));
        SignChangeEvent event = new SignChangeEvent(block, player, four);
        pluginManager.callEvent(event);
        if (!event.isCancelled()) {
            Sign sign = (Sign) block.getState();
            for (int i = 0; i < 4; i++) sign.setLine(i, event.getLine(i));
            sign.update();
        }
        return event;
    }

    /**
     * Stand-in only: a player empties the bucket in hand against a block face: PlayerBucketEmptyEvent
     * (its item stack an empty BUCKET), then unless cancelled the liquid is placed and the hand holds
     * a copy of the event's item stack.
     */
    public org.bukkit.event.player.PlayerBucketEmptyEvent emptyBucket(Player player, Block clicked, org.bukkit.block.BlockFace face) {
        Material bucket = player.getItemInHand().getType();
        org.bukkit.event.player.PlayerBucketEmptyEvent event = new org.bukkit.event.player.PlayerBucketEmptyEvent(
                player, clicked, face, bucket, new org.bukkit.inventory.ItemStack(Material.BUCKET));
        pluginManager.callEvent(event);
        if (!event.isCancelled()) {
            clicked.getRelative(face).setType(bucket == Material.LAVA_BUCKET ? Material.LAVA : Material.WATER);
            player.setItemInHand(event.getItemStack() == null ? null : event.getItemStack().clone());
        }
        return event;
    }

    /** A player joins: placed at the first world's spawn, PlayerJoinEvent fired, join message broadcast. */
    public Player join(String name) {
        String key = name.toLowerCase();
        // Joining under a name already online returns that player; the real server instead drops
        // the old connection for logging in from another location.
        if (online.containsKey(key)) return online.get(key);
        World world = getWorlds().get(0);
        Player p = new Player(name, world.getSpawnLocation(), known.containsKey(key));
        p.setOp(ops.contains(key));
        p.setLastPlayed(System.currentTimeMillis());
        online.put(key, p);
        known.put(key, p);
        world.addEntity(p);
        PlayerJoinEvent event = new PlayerJoinEvent(p, ChatColor.YELLOW + name + " joined the game");
        // Only PlayerJoinEvent fires; the AsyncPlayerPreLoginEvent and PlayerLoginEvent that
        // precede it on the real server are skipped, so no listener can refuse the join.
        pluginManager.callEvent(event);
        if (event.getJoinMessage() != null && !event.getJoinMessage().isEmpty()) broadcastMessage(event.getJoinMessage());
        return p;
    }

    /** A player leaves: PlayerQuitEvent fired, quit message broadcast, player taken out of the world. */
    public void quit(String name) {
        Player p = online.get(name.toLowerCase());
        if (p != null) disconnect(p);
    }

    private void disconnect(Player p) {
        PlayerQuitEvent event = new PlayerQuitEvent(p, ChatColor.YELLOW + p.getName() + " left the game");
        pluginManager.callEvent(event);
        online.remove(p.getName().toLowerCase());
        p.getWorld().removeEntity(p);
        p.setOnline(false);
        p.setLastPlayed(System.currentTimeMillis());
        if (event.getQuitMessage() != null && !event.getQuitMessage().isEmpty()) broadcastMessage(event.getQuitMessage());
    }

    /** Kicks a player: PlayerKickEvent, then (unless cancelled) the player disconnects. */
    public void kick(Player p, String reason) {
        PlayerKickEvent event = new PlayerKickEvent(p, reason, ChatColor.YELLOW + p.getName() + " left the game");
        pluginManager.callEvent(event);
        if (event.isCancelled() || !p.isOnline()) return;
        logger.info(p.getName() + " was kicked: " + event.getReason());
        disconnect(p);
    }

    /** Makes a player (online now or later) an operator. */
    public void op(String name) {
        ops.add(name.toLowerCase());
        Player p = online.get(name.toLowerCase());
        if (p != null) p.setOp(true);
    }

    /** A player's chat line: a command when it starts with '/', else chat through AsyncPlayerChatEvent. */
    public void playerChat(Player player, String msg) {
        if (msg.startsWith("/")) {
            PlayerCommandPreprocessEvent event = new PlayerCommandPreprocessEvent(player, msg);
            pluginManager.callEvent(event);
            if (event.isCancelled()) return;
            logger.info(event.getPlayer().getName() + " issued server command: " + event.getMessage());
            if (!dispatchCommand(event.getPlayer(), event.getMessage().substring(1)))
                event.getPlayer().sendMessage("Unknown command. Type \"/help\" for help.");
            return;
        }
        // The event is fired on the caller's thread and marked synchronous, where the real server
        // fires a client's chat asynchronously.
        AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(false, player, msg, new LinkedHashSet<>(online.values()));
        pluginManager.callEvent(event);
        if (event.isCancelled()) return;
        String line = String.format(event.getFormat(), player.getDisplayName(), event.getMessage());
        logger.info(ChatColor.stripColor(line));
        for (Player p : event.getRecipients()) p.sendMessage(line);
    }

    /** Advances the scheduler by the given number of ticks. */
    public void tick(long ticks) { for (long i = 0; i < ticks; i++) scheduler.tick(); }

    /** Disables every plugin (last loaded first) and cancels every task. */
    public void stop() {
        pluginManager.disablePlugins();
        scheduler.cancelAllTasks();
    }

}
