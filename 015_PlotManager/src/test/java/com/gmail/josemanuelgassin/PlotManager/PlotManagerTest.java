/*
 * Drives the plugin end to end through a simulated server. Each test gets a fresh server with
 * WorldGuard and Vault, a cuboid region plot1, a config.yml written from the bundled one, and two
 * joined players: Alice as op, and Bob. Tests then send chat commands, place signs, fire click and
 * break events and advance ticks. They check replies, sign lines, balances, region owners and
 * members, and the YAML files in plugins/PlotManager.
 */
package com.gmail.josemanuelgassin.PlotManager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Locale;

import com.sk89q.worldedit.BlockVector;
import com.sk89q.worldguard.bukkit.WorldGuardPlugin;
import com.sk89q.worldguard.protection.managers.RegionManager;
import com.sk89q.worldguard.protection.regions.ProtectedCuboidRegion;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.Sign;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class PlotManagerTest {
    /**
     * Data folder the plugin reads and writes; some tests write seed YAML files here before
     * loading.
     */
    static final File DATA = new File("plugins/PlotManager");
    static final String SELL = "§1§l> Plot <";
    Server server;
    World world;
    RegionManager regions;
    ProtectedRegion plot;
    Economy eco;
    Player alice, bob;

    @BeforeEach
    void start() {
        server = Server.start(true);
        regions = ((WorldGuardPlugin) server.addBuiltInPlugin("WorldGuard")).getRegionManager(server.getWorld("world"));
        server.addBuiltInPlugin("Vault");
        eco = server.getServicesManager().getRegistration(Economy.class).getProvider();
        world = server.getWorld("world");
        // plot1 spans x and z from -10 to 10 and y from 0 to 255. Sign blocks in these tests sit
        // at z 20, outside it, and name the region in their text instead.
        plot = new ProtectedCuboidRegion("plot1", new BlockVector(-10, 0, -10), new BlockVector(10, 255, 10));
        regions.addRegion(plot);
    }

    /** Writes config.yml from the bundled one with the given replacement, then loads the plugin. */
    void load(String from, String to) throws IOException {
        // String.replace changes every occurrence of from, so a pattern like Enable: false must
        // hit only the keys the test means to change.
        try (InputStream in = getClass().getResourceAsStream("/config.yml")) {
            DATA.mkdirs();
            Files.write(new File(DATA, "config.yml").toPath(),
                    new String(in.readAllBytes(), StandardCharsets.UTF_8).replace(from, to).getBytes(StandardCharsets.UTF_8));
        }
        // The plugin loads only after config.yml is written, and players join afterwards, so each
        // test's config is in force from enable onward.
        server.loadPlugin();
        alice = server.join("Alice");
        alice.setOp(true);
        bob = server.join("Bob");
    }

    void load() throws IOException { load("", ""); }

    static String last(Player p) { return last(p.getReceivedMessages()); }

    /**
     * Throws if the list is empty, so each caller relies on the plugin having replied.
     */
    static String last(List<String> m) {
        return m.get(m.size() - 1);
    }

    /**
     * Alice writes every sign at height 64 and z 20, with x chosen by the test, so distinct x
     * values keep signs apart.
     */
    Block sign(int x, String... lines) {
        Block b = world.getBlockAt(x, 64, 20);
        server.writeSign(alice, b, lines);
        return b;
    }

    String line(Block b, int i) { return ((Sign) b.getState()).getLine(i); }

    void click(Player p, Block b) {
        // A left click with no item, used both to apply a pending /plot status or /plot price and
        // to attempt a purchase.
        server.getPluginManager().callEvent(new PlayerInteractEvent(p, Action.LEFT_CLICK_BLOCK, null, b, BlockFace.NORTH));
    }

    static YamlConfiguration yml(String name) { return YamlConfiguration.loadConfiguration(new File(DATA, name)); }

    @Test
    void hintAndHelpForBothLabels() throws IOException {
        load();
        bob.chat("/plot");
        assertTrue(last(bob).endsWith("Type §6/plot help §afor the command list."));
        bob.chat("/wgpm help");
        assertTrue(last(bob).endsWith("/plot remove <player> [region name] : §7add or remove a member of your plot (where you stand or by name)"));
        bob.chat("/plot a b c d");
        assertEquals("/plot help", last(bob));
    }

    @Test
    void reloadRereadsConfigAndLanguageForAdminsOnly() throws IOException {
        // Bob is refused. The config on disk is then switched to spanish.lang, and Alice's reload
        // makes the Spanish hint appear.
        load();
        bob.chat("/plot reload");
        assertTrue(last(bob).endsWith("You don't have permission to use this command!"));
        String cfg = new String(Files.readAllBytes(new File(DATA, "config.yml").toPath()), StandardCharsets.UTF_8);
        Files.write(new File(DATA, "config.yml").toPath(), cfg.replace("english.lang", "spanish.lang").getBytes(StandardCharsets.UTF_8));
        alice.chat("/plot reload");
        assertTrue(last(alice).endsWith("Config.yml Reloaded !"));
        alice.chat("/plot");
        assertTrue(last(alice).endsWith("para ver la lista de comandos."));
    }

    @Test
    void sellSignPlacedAndStoredOrRefused() throws IOException {
        load();
        Block b = sign(30, "[Plot]", "sell", "plot1", "100");
        assertEquals(SELL, line(b, 0));
        assertEquals("§2For Sale", line(b, 2));
        assertEquals("§6100$", line(b, 3));
        assertTrue(last(alice).endsWith("Sell sign placed: plot1 for §6100 Dollars§a."));
        assertEquals("world", yml("Sell_Signs.yml").getString("1.World"));
        assertTrue(server.writeSign(alice, world.getBlockAt(31, 64, 20), "[Plot]", "Sell", "plot1", "abc").isCancelled());
        assertTrue(last(alice).endsWith("Line 4 must be the price (a number)!"));
        assertTrue(server.writeSign(alice, world.getBlockAt(33, 64, 20), "[Plot]", "Foo", "plot1", "5").isCancelled());
        assertTrue(last(alice).endsWith("Line 2 must be Sell or Owner!"));
        assertFalse(yml("Sell_Signs.yml").isSet("2.World"));
    }

    @Test
    void ownerSignWrittenFiveTicksLaterAndStored() throws IOException {
        load();
        plot.getOwners().addPlayer("Alice");
        Block b = sign(30, "[Plot]", "Owner", "plot1");
        server.tick(5);
        assertEquals("§1§l( Owner )", line(b, 0));
        assertEquals("By: alice", line(b, 2));
        assertEquals("§5Seen: " + new java.text.SimpleDateFormat("dd-MM-yy").format(new java.util.Date()), line(b, 3));
        assertTrue(last(alice).endsWith("Owner sign placed for plot1."));
        assertEquals(30, yml("Signs.yml").getDouble("1.X"));
    }

    @Test
    void updateCommandAndPeriodicTaskRefreshOwnerSigns() throws IOException {
        load();
        Block b = sign(30, "[Plot]", "Owner", "plot1");
        server.tick(5);
        assertEquals("§4By: nobody", line(b, 2));
        plot.getOwners().addPlayer("Bob");
        alice.chat("/plot update");
        assertEquals("By: bob", line(b, 2));
        assertTrue(last(alice).endsWith("Owner signs updated."));
        plot.getOwners().addPlayer("Alice");
        server.tick(20);
        assertEquals("§8By: several", line(b, 2));
    }

    @Test
    void ownerSignsRefreshedAtStart() throws IOException {
        Block b = world.getBlockAt(30, 64, 20);
        b.setType(Material.WALL_SIGN);
        world.getSignLines(30, 64, 20)[1] = "§bplot1";
        YamlConfiguration signs = new YamlConfiguration();
        signs.set("1.X", 30.0); signs.set("1.Y", 64.0); signs.set("1.Z", 20.0); signs.set("1.World", "world");
        signs.set("2.X", 1.0); signs.set("2.Y", 1.0); signs.set("2.Z", 1.0); signs.set("2.World", "gone");
        signs.save(new File(DATA, "Signs.yml"));
        load();
        assertEquals("§1§l( Owner )", line(b, 0));
        assertEquals("§4By: nobody", line(b, 2));
    }

    @Test
    void statusThenClickTogglesTheSign() throws IOException {
        load();
        Block b = sign(30, "[Plot]", "Sell", "plot1", "100");
        server.dispatchCommand(server.getConsoleSender(), "plot status");
        assertTrue(last(server.getConsole().getReceivedMessages()).endsWith("Only players can use this command!"));
        bob.chat("/plot status");
        click(bob, b);
        assertTrue(last(bob).endsWith("You can only change the status of your own plots!"));
        alice.chat("/plot status");
        click(alice, b);
        assertEquals("§4Sold", line(b, 2));
        assertTrue(last(alice).endsWith("Status of plot1 changed from For Sale to Sold."));
        alice.chat("/plot status");
        click(alice, b);
        assertEquals("§2For Sale", line(b, 2));
    }

    @Test
    void priceThenClickChangesThePrice() throws IOException {
        load();
        Block b = sign(30, "[Plot]", "Sell", "plot1", "100");
        alice.chat("/plot price abc");
        assertTrue(last(alice).endsWith("The price must be a number!"));
        alice.chat("/plot price 250");
        click(alice, b);
        assertEquals("§6250.0$", line(b, 3));
        assertTrue(last(alice).endsWith("Price of plot1 changed from 100.0 to 250.0."));
    }

    @Test
    void buyingFromAnOwnerMovesMoneyAndOwnership() throws IOException {
        load();
        plot.getOwners().addPlayer("Alice");
        plot.getMembers().addPlayer("Carol");
        Block b = sign(30, "[Plot]", "Sell", "plot1", "100");
        click(alice, b);
        assertTrue(last(alice).endsWith("You already own plot1!"));
        alice.chat("/plot status");
        click(alice, b);
        eco.depositPlayer("Bob", 150);
        click(bob, b);
        assertTrue(last(bob).endsWith("Click again to buy plot1 for §6100.0 Dollars§a."));
        click(bob, b);
        assertTrue(last(bob).endsWith("You bought plot1 for §6100.0 Dollars§a!"));
        assertEquals(50, eco.getBalance("Bob"));
        assertEquals(100, eco.getBalance("Alice"));
        assertEquals(List.of("bob"), List.copyOf(plot.getOwners().getPlayers()));
        assertEquals(0, plot.getMembers().size());
        assertEquals("§4Sold", line(b, 2));
        assertEquals(1, yml("Plots.yml").getInt("bob"));
        assertTrue(last(alice).endsWith("One of your plots has been sold!"));
        assertTrue(new String(Files.readAllBytes(new File("plugins/WorldGuard/worlds/world/regions.yml").toPath())).contains("bob"));
        // Once the plot is sold, a further click gets the not-for-sale reply.
        click(alice, b);
        assertTrue(last(alice).endsWith("plot1 is not for sale!"));
    }

    @Test
    void buyingWithoutEnoughMoneyChangesNothing() throws IOException {
        load();
        Block b = sign(30, "[Plot]", "Sell", "plot1", "100");
        eco.depositPlayer("Bob", 40);
        click(bob, b);
        click(bob, b);
        assertTrue(last(bob).endsWith("You need 100.0 Dollars to buy plot1; you have 40.0."));
        assertEquals(40, eco.getBalance("Bob"));
        assertEquals(0, plot.getOwners().size());
        assertEquals("§2For Sale", line(b, 2));
    }

    @Test
    void balanceShownUnderACommaLocale() throws IOException {
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            load();
            Block b = sign(30, "[Plot]", "Sell", "plot1", "100");
            eco.depositPlayer("Bob", 40.5);
            click(bob, b);
            click(bob, b);
            assertTrue(last(bob).endsWith("You need 100.0 Dollars to buy plot1; you have 40.5."));
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    void buyingAtThePlotLimitIsRefused() throws IOException {
        // Bob already has 3 plots, the limit named in the reply, so his first click is refused and
        // the 500 deposited stays untouched.
        YamlConfiguration plots = new YamlConfiguration();
        plots.set("bob", 3);
        plots.save(new File(DATA, "Plots.yml"));
        load();
        Block b = sign(30, "[Plot]", "Sell", "plot1", "100");
        eco.depositPlayer("Bob", 500);
        click(bob, b);
        assertTrue(last(bob).endsWith("You can't own more than 3 plots!"));
        assertEquals(500, eco.getBalance("Bob"));
    }

    @Test
    void buyingAboveALoweredPlotLimitIsRefused() throws IOException {
        // A count of 4, above the limit of 3, is refused as well, so the check covers any count at
        // or over the limit.
        YamlConfiguration plots = new YamlConfiguration();
        plots.set("bob", 4);
        plots.save(new File(DATA, "Plots.yml"));
        load();
        Block b = sign(30, "[Plot]", "Sell", "plot1", "100");
        click(bob, b);
        assertTrue(last(bob).endsWith("You can't own more than 3 plots!"));
    }

    @Test
    void buyingAnUnownedPlotPaysNobody() throws IOException {
        load();
        Block b = sign(30, "[Plot]", "Sell", "plot1", "100");
        eco.depositPlayer("Bob", 100);
        click(bob, b);
        click(bob, b);
        assertEquals(0, eco.getBalance("Bob"));
        assertTrue(plot.getOwners().contains("bob"));
    }

    @Test
    void inviteAndRemoveWhereYouStand() throws IOException {
        load();
        bob.chat("/plot invite Carol");
        assertTrue(last(bob).endsWith("You are not standing in a plot of yours!"));
        plot.getOwners().addPlayer("Alice");
        alice.chat("/plot invite bob");
        assertTrue(plot.getMembers().contains("bob"));
        assertTrue(last(alice).endsWith("Bob is now a member of plot1."));
        assertTrue(last(bob).endsWith("Alice has added you to the plot plot1."));
        alice.chat("/plot invite Bob");
        assertTrue(last(alice).endsWith("Bob is already a member of plot1!"));
        alice.chat("/plot remove Bob");
        assertFalse(plot.getMembers().contains("bob"));
        assertTrue(last(bob).endsWith("Alice has removed you from the plot plot1."));
        alice.chat("/plot remove Bob");
        assertTrue(last(alice).endsWith("Bob is not a member of plot1!"));
    }

    @Test
    void inviteAndRemoveByRegionName() throws IOException {
        load();
        plot.getOwners().addPlayer("Alice");
        alice.chat("/plot invite Dave nowhere");
        assertTrue(last(alice).endsWith("That region does not exist!"));
        bob.chat("/plot invite Dave PLOT1");
        assertTrue(last(bob).endsWith("You are not the owner of that region!"));
        alice.chat("/plot invite Dave PLOT1");
        assertTrue(plot.getMembers().contains("dave"));
        bob.chat("/wgpm remove Dave plot1");
        assertTrue(last(bob).endsWith("You are not the owner of that region!"));
        alice.chat("/wgpm remove Dave plot1");
        assertFalse(plot.getMembers().contains("dave"));
        assertTrue(last(alice).endsWith("Dave is no longer a member of plot1."));
    }

    @Test
    void breakingSigns() throws IOException {
        load();
        Block sell = sign(30, "[Plot]", "Sell", "plot1", "100");
        Block o1 = sign(31, "[Plot]", "Owner", "plot1");
        Block o2 = sign(32, "[Plot]", "Owner", "plot1");
        server.tick(5);
        BlockBreakEvent e = new BlockBreakEvent(sell, bob);
        server.getPluginManager().callEvent(e);
        assertTrue(e.isCancelled());
        assertTrue(last(bob).endsWith("You don't have permission to break Sell signs!"));
        server.getPluginManager().callEvent(new BlockBreakEvent(sell, alice));
        assertTrue(last(alice).endsWith("Sell sign removed."));
        e = new BlockBreakEvent(o1, bob);
        server.getPluginManager().callEvent(e);
        assertTrue(e.isCancelled());
        server.getPluginManager().callEvent(new BlockBreakEvent(o1, alice));
        assertTrue(last(alice).endsWith("Owner sign removed."));
        // Breaking o1, stored as entry 1, renumbers Signs.yml so o2 moves from entry 2 to entry 1,
        // and the in-memory list holds only o2.
        assertEquals(32, yml("Signs.yml").getDouble("1.X"));
        assertFalse(yml("Signs.yml").isSet("2"));
        assertEquals(List.of(o2.getLocation()), ((_PlotManager) server.getPluginManager().getPlugin("PlotManager")).Carteles_Owner);
    }

    @Test
    void ownerSignKeptWhileAClickIsPending() throws IOException {
        load();
        Block o1 = sign(31, "[Plot]", "Owner", "plot1");
        server.tick(5);
        alice.chat("/plot status");
        BlockBreakEvent e = new BlockBreakEvent(o1, alice);
        server.getPluginManager().callEvent(e);
        assertTrue(e.isCancelled());
        assertEquals(31, yml("Signs.yml").getDouble("1.X"));
    }

    @Test
    void breakingAnUnstoredOwnerSignKeepsTheStoredOnes() throws IOException {
        load();
        sign(31, "[Plot]", "Owner", "plot1");
        sign(32, "[Plot]", "Owner", "plot1");
        server.tick(5);
        Block b = world.getBlockAt(33, 64, 20);
        b.setType(Material.WALL_SIGN);
        world.getSignLines(33, 64, 20)[0] = "§1§l( Owner )";
        server.getPluginManager().callEvent(new BlockBreakEvent(b, alice));
        assertTrue(last(alice).endsWith("Owner sign removed."));
        assertEquals(31, yml("Signs.yml").getDouble("1.X"));
        assertEquals(32, yml("Signs.yml").getDouble("2.X"));
        assertFalse(yml("Signs.yml").isSet("0"));
    }

    @Test
    void cleanerAtStartDropsStaleSellSigns() throws IOException {
        Block b = world.getBlockAt(30, 64, 20);
        b.setType(Material.SIGN_POST);
        world.getSignLines(30, 64, 20)[0] = SELL;
        YamlConfiguration signs = new YamlConfiguration();
        signs.set("1.X", 5.0); signs.set("1.Y", 64.0); signs.set("1.Z", 5.0); signs.set("1.World", "world");
        signs.set("2.X", 30.0); signs.set("2.Y", 64.0); signs.set("2.Z", 20.0); signs.set("2.World", "world");
        signs.save(new File(DATA, "Sell_Signs.yml"));
        load("Enable: false", "Enable: true");
        assertEquals(30, yml("Sell_Signs.yml").getDouble("1.X"));
        assertFalse(yml("Sell_Signs.yml").isSet("2"));
    }

    @Test
    void periodicCleanerActsOnlyWhenEnabled() throws IOException {
        load();
        Block b = sign(30, "[Plot]", "Sell", "plot1", "100");
        b.setType(Material.AIR);
        // The first scheduled run, at tick 1200, sees the cleaner off, so the entry for the
        // now-air block survives.
        server.tick(1200);
        assertTrue(yml("Sell_Signs.yml").isSet("1"));
        String cfg = new String(Files.readAllBytes(new File(DATA, "config.yml").toPath()), StandardCharsets.UTF_8);
        Files.write(new File(DATA, "config.yml").toPath(), cfg.replace("Enable: false", "Enable: true").getBytes(StandardCharsets.UTF_8));
        alice.chat("/plot reload");
        // After enabling and reloading, the next run of the task started at load falls at 1200 +
        // 72000 = 73200 ticks, which this reaches, so the entry is removed.
        server.tick(72000);
        assertFalse(yml("Sell_Signs.yml").isSet("1"));
    }
}
