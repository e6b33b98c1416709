/*
 * Exercises the tower-defense plugin end to end on a started test server. Each test joins an op
 * player, types /mtd commands through chat, fires Bukkit events by hand and advances ticks, then
 * checks chat replies, the data.yml store, inventories, world blocks and scoreboard teams.
 * setUpMap builds a playable map through the editor commands, and playAndBuild then joins it and
 * places an Archer. Most game tests call these two first, in that order. The server is stopped
 * after each test.
 */
package com.gmail.josemanuelgassin.MayhemTowerDefense;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.EntityRegainHealthEvent;
import org.bukkit.event.entity.EntityTargetEvent;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.scoreboard.Team;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class MayhemTowerDefenseTest {
    /**
     * Plugin data folder: tests read and rewrite config.yml here, and data.yml holds the stored
     * maps.
     */
    static final File DATA = new File("plugins/MayhemTowerDefense");
    Server server;
    World w;
    Player p;

    @BeforeEach
    void start() {
        // A real server loads the plugin in a fresh class loader; the tests share one.
        A.planificadorDeTorretasActivo = false;
        server = Server.start(true);
        server.loadPlugin();
        w = server.getWorlds().get(0);
        p = server.join("Alice");
        // Op status satisfies the admin permission checks of the /mtd commands. Tests that need an
        // ordinary player join Bob instead.
        p.setOp(true);
    }

    @AfterEach
    void stop() { server.stop(); }

    /**
     * Newest chat line the player received. It throws if the player has received nothing yet.
     */
    static String last(Player p) {
        List<String> m = p.getReceivedMessages();
        return m.get(m.size() - 1);
    }

    static String read(File f) throws IOException { return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8); }

    /**
     * Loads data.yml from disk on every call, so assertions see what the plugin last saved rather
     * than a cached copy.
     */
    static YamlConfiguration data() { return YamlConfiguration.loadConfiguration(new File(DATA, "data.yml")); }

    <T extends Event> T fire(T e) {
        // Dispatch is synchronous. The same event is returned so callers can read the cancelled
        // flag or damage after the listeners changed it.
        server.getPluginManager().callEvent(e);
        return e;
    }

    PlayerInteractEvent click(Action a, int heldSlot, int x, int y, int z) {
        // The slot is selected first so getItemInHand returns the editor or game tool kept in that
        // hotbar slot.
        p.getInventory().setHeldItemSlot(heldSlot);
        return fire(new PlayerInteractEvent(p, a, p.getItemInHand(), w.getBlockAt(x, y, z), BlockFace.UP));
    }

    /**
     * Slots index the open view, top inventory first. A slot at or past the top size lands in the
     * player's own inventory.
     */
    InventoryClickEvent clickGui(int slot) { return fire(new InventoryClickEvent(p.getOpenInventory(), slot)); }

    /** Spawn at (10,63,0), waypoints at (20,63,0) and (30,63,0), start (0,64,0), exit (5,64,5). */
    void setUpMap(String map, int coins, int lives, String... waves) {
        p.chat("/mtd create " + map + " " + coins + " " + lives);
        p.chat("/mtd edit " + map);
        // PlayerStart and PlayerExit are taken from the player's current location, so each
        // teleport must come before its command.
        p.teleport(new Location(w, 0, 64, 0));
        p.chat("/mtd playerstart");
        p.teleport(new Location(w, 5, 64, 5));
        p.chat("/mtd playerexit");
        // While editing, a left click with slot 0 sets the invader spawn and with slot 1 appends a
        // waypoint. The appending order makes (20,63,0) WayPoints.0 and (30,63,0) WayPoints.1.
        click(Action.LEFT_CLICK_BLOCK, 0, 10, 63, 0);
        click(Action.LEFT_CLICK_BLOCK, 1, 20, 63, 0);
        click(Action.LEFT_CLICK_BLOCK, 1, 30, 63, 0);
        // Each wave string is the argument list of /mtd setwave: wave number, invader name, then
        // five whole numbers.
        for (String wave : waves) p.chat("/mtd setwave " + wave);
        p.chat("/mtd done");
        p.chat("/mtd enable " + map);
    }

    /** Plays the map and builds an Archer on obsidian at (16,64,3): the tower base is (16,65,3). */
    void playAndBuild(String map) {
        p.chat("/mtd play " + map);
        // Obsidian marks a tower base. Placing the slot-0 builder on it opens the builder GUI, and
        // clicking GUI slot 0 builds an Archer, whose blocks then sit at (16,65,3) and (16,66,3).
        w.getBlockAt(16, 64, 3).setType(Material.OBSIDIAN);
        p.getInventory().setHeldItemSlot(0);
        fire(new BlockPlaceEvent(w.getBlockAt(16, 65, 3), null, w.getBlockAt(16, 64, 3), p.getItemInHand(), p, true));
        clickGui(0);
    }

    /**
     * Coins are shown as the name of the single entry in team "Monedas", with colour codes; 100
     * coins reads "§6100".
     */
    String coins() { return p.getScoreboard().getTeam("Monedas").getPlayers().iterator().next().getName(); }

    /**
     * Every zombie in the world counts, including any the test spawns itself.
     */
    List<LivingEntity> invaders() {
        List<LivingEntity> out = new ArrayList<>();
        for (Entity e : w.getEntities()) if (e.getType() == EntityType.ZOMBIE) out.add((LivingEntity) e);
        return out;
    }

    @Test
    void helpNeedsAdminAndWrongCommandsGiveAdvice() {
        p.getReceivedMessages().clear();
        p.chat("/mtd help");
        // The help reply is 13 lines headed by "Command List:". After the clear, the
        // unknown-subcommand advice lands at index 13, followed by a "/mtd help" line.
        assertEquals(13, p.getReceivedMessages().size());
        assertTrue(p.getReceivedMessages().get(0).endsWith("Command List:"));
        p.chat("/mtd foo");
        assertTrue(p.getReceivedMessages().get(13).contains("please type '/mtd' or '/mtd help'"));
        assertEquals("/mtd help", last(p));
        Player bob = server.join("Bob");
        bob.chat("/mtd");
        // Bob is not op, so even the bare /mtd is refused.
        assertTrue(last(bob).endsWith("You don't have the required permissions for this command!"));
        // The console sender is rejected because these commands are player-only.
        server.dispatchCommand(server.getConsoleSender(), "mtd create X 1 1");
        List<String> console = server.getConsole().getReceivedMessages();
        assertTrue(console.get(console.size() - 1).endsWith("only executable BY PLAYERS!"));
    }

    @Test
    void reloadRereadsConfigAndLanguage() throws IOException {
        File config = new File(DATA, "config.yml");
        // Only the Language value in config.yml changes on disk. The Spanish reply proves that
        // reload reads the file again.
        Files.write(config.toPath(), read(config).replace("Language: english", "Language: spanish").getBytes(StandardCharsets.UTF_8));
        p.chat("/mtd reload");
        assertTrue(last(p).endsWith("¡La configuración se ha recargado correctamente!"));
    }

    @Test
    void createStoresADisabledMapAndRefusesBadInput() {
        p.chat("/mtd create Alpha 100 20");
        assertTrue(last(p).endsWith("Map §bAlpha §acreated! Type '/mtd edit Alpha' to edit!"));
        // A new map stores just Enabled=false, Base_Coins and Starting_Lives, in that order.
        assertEquals("{Enabled=false, Base_Coins=100, Starting_Lives=20}", data().getConfigurationSection("Alpha").getValues(false).toString());
        p.chat("/mtd create Alpha 1 1");
        assertTrue(last(p).endsWith("already exists!"));
        // A non-numeric coin value is refused, so no map Beta is created.
        p.chat("/mtd create Beta abc 1");
        assertTrue(last(p).endsWith("Base Coins must be a NUMBER!"));
    }

    @Test
    void editGivesToolsStoresLocationsAndDoneGivesTheInventoryBack() {
        // Editor commands are refused outside an edit session.
        p.chat("/mtd playerstart");
        assertTrue(last(p).endsWith("You're not editing any map!"));
        p.chat("/mtd create Gamma 100 20");
        // The dirt in slot 3 shows that edit stashes and clears the inventory, and that done
        // restores it.
        p.getInventory().setItem(3, new ItemStack(Material.DIRT, 5));
        p.chat("/mtd edit Gamma");
        assertEquals(Material.DIAMOND_PICKAXE, p.getInventory().getItem(0).getType());
        assertEquals(A.NOMBRE_IS_EDITOR_WAYPOINTS_INVASORES, p.getInventory().getItem(1).getItemMeta().getDisplayName());
        assertNull(p.getInventory().getItem(3));
        // The start is saved as "world:1:64:-3:90.0:0.0". x=1.7 becomes 1 and z=-3.2 becomes -3,
        // and yaw and pitch are kept as decimals.
        p.teleport(new Location(w, 1.7, 64, -3.2, 90, 0));
        p.chat("/mtd playerstart");
        p.chat("/mtd playerexit");
        assertTrue(last(p).endsWith("Player Exit location saved for map §bGamma§a!"));
        click(Action.LEFT_CLICK_BLOCK, 0, 10, 63, 0);
        assertTrue(last(p).endsWith("Invader's Spawn Location saved for map §bGamma§a!"));
        // Two clicks create waypoints 0 and 1, and the reply for the second names WayPoint 1.
        click(Action.LEFT_CLICK_BLOCK, 1, 20, 63, 0);
        click(Action.LEFT_CLICK_BLOCK, 1, 30, 63, 0);
        assertTrue(last(p).endsWith("WayPoint §b1 §aset for map §bGamma§a!"));
        // A right click with the waypoint tool is cancelled even on a block that holds no
        // waypoint. The next right click, on (30,63,0), deletes waypoint 1 and leaves only
        // WayPoints.0.
        PlayerInteractEvent miss = click(Action.RIGHT_CLICK_BLOCK, 1, 25, 63, 0);
        assertTrue(miss.isCancelled());
        click(Action.RIGHT_CLICK_BLOCK, 1, 30, 63, 0);
        assertTrue(last(p).endsWith("WayPoint §b1 §adeleted from map §bGamma§a!"));
        YamlConfiguration data = data();
        assertEquals("world:1:64:-3:90.0:0.0", data.getString("Gamma.PlayerStart"));
        assertEquals("world:10:63:0", data.getString("Gamma.Invader_Spawn"));
        assertEquals("world:20:63:0", data.getString("Gamma.WayPoints.0"));
        assertNull(data.getString("Gamma.WayPoints.1"));
        p.chat("/mtd done");
        assertTrue(last(p).endsWith("You have closed Edition Mode for map §bGamma §aand got your stuff back."));
        assertEquals(Material.DIRT, p.getInventory().getItem(3).getType());
        assertNull(p.getInventory().getItem(0));
    }

    @Test
    void setwaveAddsOrEditsAWaveAndChecksEachNumber() {
        p.chat("/mtd create Delta 100 20");
        p.chat("/mtd edit Delta");
        // Reusing wave number 1 overwrites the wave. It is stored colon-joined, as
        // "Brute:4:2:2:6:60", with the reward last.
        p.chat("/mtd setwave 1 Zombie 3 2 1 5 50");
        assertTrue(last(p).endsWith("Wave §b1 §aADDED to Map §bDelta§a!"));
        p.chat("/mtd setwave 1 Brute 4 2 2 6 60");
        assertTrue(last(p).endsWith("Wave §b1 §aEDITED for Map §bDelta§a!"));
        assertEquals("Brute:4:2:2:6:60", data().getString("Delta.Waves.1"));
        // The invader name must match case exactly, every number must be an integer, and a reward
        // below 0 is refused.
        p.chat("/mtd setwave 2 zombie 3 2 1 5 50");
        assertTrue(last(p).endsWith("Invader names are case sensitive!"));
        p.chat("/mtd setwave 2 Zombie x 2 1 5 50");
        assertTrue(last(p).endsWith("All numeric parameters must be whole numbers!"));
        p.chat("/mtd setwave 2 Zombie 3 2 1 5 -1");
        assertTrue(last(p).endsWith("Minimum Wave Reward is 0!"));
    }

    @Test
    void resetWaitsForOk() {
        p.chat("/mtd create Epsilon 100 20");
        p.chat("/mtd edit Epsilon");
        p.chat("/mtd setwave 1 Zombie 3 2 1 5 50");
        // Reset accepts only "waves" or "waypoints". "reset waves" only asks for confirmation, and
        // data.yml keeps the wave until /mtd ok erases it.
        p.chat("/mtd reset foo");
        assertTrue(last(p).endsWith("Valid ones are 'waves' and 'waypoints'!"));
        p.chat("/mtd reset waves");
        assertTrue(last(p).contains("erase Map §bEpsilon §awaves?"));
        assertEquals("Zombie:3:2:1:5:50", data().getString("Epsilon.Waves.1"));
        p.chat("/mtd ok");
        assertTrue(last(p).endsWith("Waves from Map §bEpsilon §aerased!"));
        assertNull(data().getString("Epsilon.Waves.1"));
        // A second ok finds the confirmation already used up.
        p.chat("/mtd ok");
        assertTrue(last(p).endsWith("You don't have any pending confirmation!"));
    }

    @Test
    void doneDropsAPendingReset() {
        p.chat("/mtd create Omicron 100 20");
        p.chat("/mtd edit Omicron");
        p.chat("/mtd reset waves");
        // Done drops the pending reset from Omicron. The later ok therefore erases nothing, and
        // Sigma keeps its wave.
        p.chat("/mtd done");
        p.chat("/mtd create Sigma 100 20");
        p.chat("/mtd edit Sigma");
        p.chat("/mtd setwave 1 Zombie 3 2 1 5 50");
        p.chat("/mtd ok");
        assertTrue(last(p).endsWith("You don't have any pending confirmation!"));
        assertEquals("Zombie:3:2:1:5:50", data().getString("Sigma.Waves.1"));
    }

    @Test
    void enableAndDisableSetTheFlag() {
        // Enable on an unknown map is refused. Enable and disable flip Enabled in data.yml.
        p.chat("/mtd enable Zeta");
        assertTrue(last(p).endsWith("The Map §bZeta §cdoes not exist!"));
        p.chat("/mtd create Zeta 100 20");
        p.chat("/mtd enable Zeta");
        assertTrue(data().getBoolean("Zeta.Enabled"));
        p.chat("/mtd disable Zeta");
        assertTrue(last(p).endsWith("Map §bZeta §adisabled!"));
        assertFalse(data().getBoolean("Zeta.Enabled"));
    }

    @Test
    void playTeleportsGivesToolsAndScoreboardOnlyOnAnEnabledFreeMap() {
        // As the replies show, play checks that the map exists, that it is enabled, that a non-op
        // holds mtd.play.<map>, and that nobody else is playing it.
        p.chat("/mtd play Unknown");
        assertTrue(last(p).endsWith("The Map §bUnknown §cdoes not exist!"));
        setUpMap("Eta", 100, 20, "1 Zombie 2 1 1 5 50");
        p.chat("/mtd disable Eta");
        p.chat("/mtd play Eta");
        assertTrue(last(p).endsWith("The Map §bEta §cis disabled!"));
        p.chat("/mtd enable Eta");
        p.getInventory().setItem(3, new ItemStack(Material.DIRT));
        p.chat("/mtd play Eta");
        assertTrue(last(p).contains("You've joined map §bEta§a!"));
        // Joining puts the player at PlayerStart, allows flight, gives an anvil in slot 0 and a
        // firework in slot 1, and stashes the other items. Coins start from Base_Coins, so 100
        // shows as "§6100".
        assertEquals(new Location(w, 0, 64, 0), p.getLocation());
        assertTrue(p.getAllowFlight());
        assertEquals(Material.ANVIL, p.getInventory().getItem(0).getType());
        assertEquals(Material.FIREWORK, p.getInventory().getItem(1).getType());
        assertNull(p.getInventory().getItem(3));
        assertEquals("§6100", coins());
        Player bob = server.join("Bob");
        bob.chat("/mtd play Eta");
        assertTrue(last(bob).endsWith("You don't have permission to play map §bEta§c!"));
        bob.setPermission("mtd.play.Eta", true);
        bob.chat("/mtd play Eta");
        assertTrue(last(bob).endsWith("Map §bEta §cis already being played!"));
    }

    @Test
    void leaveResetsTheMapAndGivesTheInventoryBack() {
        p.chat("/mtd leave");
        assertTrue(last(p).endsWith("You're not playing any map!"));
        setUpMap("Theta", 100, 20, "1 Zombie 2 1 1 5 50");
        p.getInventory().setItem(3, new ItemStack(Material.DIRT));
        playAndBuild("Theta");
        // WOOD at the base proves the Archer was built before leaving.
        assertEquals(Material.WOOD, w.getBlockAt(16, 65, 3).getType());
        p.chat("/mtd leave");
        assertTrue(last(p).endsWith("You have left map §bTheta §aand got your stuff back! Better luck next time!"));
        // Leaving sends the player to PlayerExit, restores slot 3, revokes flight, clears the
        // scoreboard teams and removes the tower blocks.
        assertEquals(new Location(w, 5, 64, 5), p.getLocation());
        assertEquals(Material.DIRT, p.getInventory().getItem(3).getType());
        assertFalse(p.getAllowFlight());
        assertTrue(p.getScoreboard().getTeams().isEmpty());
        assertEquals(Material.AIR, w.getBlockAt(16, 65, 3).getType());
    }

    @Test
    void quitAndKickResetTheGame() {
        setUpMap("Iota", 100, 20, "1 Zombie 2 1 1 5 50");
        playAndBuild("Iota");
        // Quitting resets the map, so the tower's top block is gone.
        server.quit("Alice");
        assertEquals(Material.AIR, w.getBlockAt(16, 66, 3).getType());
        p = server.join("Alice");
        p.setOp(true);
        p.chat("/mtd play Iota");
        // A kick also returns the player to the exit and frees the map, which lets Bob join it.
        p.kickPlayer("bye");
        assertEquals(new Location(w, 5, 64, 5), p.getLocation());
        Player bob = server.join("Bob");
        bob.setOp(true);
        bob.chat("/mtd play Iota");
        assertTrue(last(bob).contains("You've joined map §bIota§a!"));
    }

    @Test
    void builderOnABaseOpensTheGuiAndAClickBuildsTheTower() {
        // With 60 coins the Archer is affordable but the Cannon, priced 120 in the refusal
        // message, is not. Building the Archer leaves 10 coins, so it costs 50.
        setUpMap("Kappa", 60, 20, "1 Zombie 2 1 1 5 50");
        p.chat("/mtd play Kappa");
        p.getInventory().setHeldItemSlot(0);
        BlockPlaceEvent wrong = fire(new BlockPlaceEvent(w.getBlockAt(8, 64, 8), null, w.getBlockAt(8, 63, 8), p.getItemInHand(), p, true));
        // Placing the builder off obsidian is cancelled with a refusal.
        assertTrue(wrong.isCancelled());
        assertTrue(last(p).endsWith("You can't build towers there!"));
        w.getBlockAt(16, 64, 3).setType(Material.OBSIDIAN);
        BlockPlaceEvent place = fire(new BlockPlaceEvent(w.getBlockAt(16, 65, 3), null, w.getBlockAt(16, 64, 3), p.getItemInHand(), p, true));
        // Placing it on obsidian is also cancelled, but the builder GUI opens instead.
        assertTrue(place.isCancelled());
        Inventory gui = p.getOpenInventory().getTopInventory();
        assertEquals(A.NOMBRE_GUI_CONSTRUCTOR, gui.getTitle());
        assertEquals("§cCannon§4[§61§4]", gui.getItem(1).getItemMeta().getDisplayName());
        assertTrue(clickGui(1).isCancelled());
        assertTrue(last(p).endsWith("Insufficient coins: §460§6 / §4120"));
        clickGui(0);
        assertTrue(last(p).endsWith("You've placed Tower §aArcher§4[§61§4]§a!"));
        assertEquals("§610", coins());
        assertEquals(Material.WOOD, w.getBlockAt(16, 65, 3).getType());
        assertEquals(Material.FENCE, w.getBlockAt(16, 66, 3).getType());
        // After building, no GUI stays open: the top inventory is the player's own.
        assertEquals(p.getInventory(), p.getOpenInventory().getTopInventory());
    }

    @Test
    void towerGuiLevelsUpAndSellsAndClosingForgetsTheUpgrades() {
        // Building from 300 coins leaves 250.
        setUpMap("Lambda", 300, 20, "1 Zombie 2 1 1 5 50");
        playAndBuild("Lambda");
        click(Action.LEFT_CLICK_BLOCK, 0, 16, 65, 3);
        Inventory gui = p.getOpenInventory().getTopInventory();
        assertEquals(A.NOMBRE_GUI_TORRETA, gui.getTitle());
        // Slot 45 offers a level-1 sale for 25 coins.
        assertEquals("§e§nSell Tower for§e: §6§l25 §6coins", gui.getItem(45).getItemMeta().getDisplayName());
        // Opening the tower GUI records the player in A.slotsUpgrades, and closing it removes the
        // entry.
        assertTrue(A.slotsUpgrades.containsKey(p.getUniqueId()));
        p.closeInventory();
        assertFalse(A.slotsUpgrades.containsKey(p.getUniqueId()));
        click(Action.LEFT_CLICK_BLOCK, 0, 16, 65, 3);
        clickGui(4);
        // Slot 4 levels up: 250 - 80 = 170, and the top block turns to glowstone.
        assertTrue(last(p).endsWith("Tower Leveled Up to §aArcher§4[§62§4]§a!"));
        assertEquals("§6170", coins());
        assertEquals(Material.GLOWSTONE, w.getBlockAt(16, 66, 3).getType());
        click(Action.LEFT_CLICK_BLOCK, 0, 16, 65, 3);
        clickGui(4);
        // Level 2 is the maximum for this tower.
        assertTrue(last(p).endsWith("This Tower has reached max level!"));
        clickGui(6);
        // Slot 6 reports that this tower has no upgrades.
        assertTrue(last(p).endsWith("This Tower has no Upgrades!"));
        clickGui(45);
        // The level-2 sale pays 40, giving 170 + 40 = 210, and clears both tower blocks.
        assertTrue(last(p).endsWith("Tower §aArcher§4[§62§4] §asold for §640 §acoins!"));
        assertEquals("§6210", coins());
        assertEquals(Material.AIR, w.getBlockAt(16, 65, 3).getType());
        assertEquals(Material.AIR, w.getBlockAt(16, 66, 3).getType());
    }

    @Test
    void aClickInTheOwnInventoryDoesNotLevelUpTheTower() {
        setUpMap("Chi", 300, 20, "1 Zombie 2 1 1 5 50");
        playAndBuild("Chi");
        ItemStack named = new ItemStack(Material.DIRT);
        ItemMeta meta = named.getItemMeta();
        meta.setDisplayName("Dirt");
        named.setItemMeta(meta);
        p.getInventory().setItem(4, named);
        click(Action.LEFT_CLICK_BLOCK, 0, 16, 65, 3);
        // The top size + 4 is slot 4 of the player's own inventory, which holds a named item.
        // Coins stay at 250 and the fence remains, so the click is not taken as the level-up
        // button.
        clickGui(p.getOpenInventory().getTopInventory().getSize() + 4);
        assertEquals("§6250", coins());
        assertEquals(Material.FENCE, w.getBlockAt(16, 66, 3).getType());
    }

    @Test
    void upgradeIconsFillTheUpgradeColumnsAndReplaceTheTower() throws IOException {
        File config = new File(DATA, "config.yml");
        // Five extra Cannon lines turn the upgrade list into six entries.
        Files.write(config.toPath(), read(config).replace("      - Cannon\n", "      - Cannon\n      - Cannon\n      - Cannon\n      - Cannon\n      - Cannon\n      - Cannon\n")
                .getBytes(StandardCharsets.UTF_8));
        p.chat("/mtd reload");
        setUpMap("Mu", 300, 20, "1 Zombie 2 1 1 5 50");
        playAndBuild("Mu");
        click(Action.LEFT_CLICK_BLOCK, 0, 16, 65, 3);
        Inventory gui = p.getOpenInventory().getTopInventory();
        // The six icons fill two three-wide rows: slots 6-8 and 15-17. Slot 34 stays empty, 41
        // holds rails and 45 the gold sell icon.
        for (int slot : new int[] {6, 7, 8, 15, 16, 17}) assertEquals(Material.TNT, gui.getItem(slot).getType());
        assertNull(gui.getItem(34));
        assertEquals(Material.RAILS, gui.getItem(41).getType());
        assertEquals(Material.GOLD_INGOT, gui.getItem(45).getType());
        // The sixth icon upgrades to a Cannon: 250 - 120 = 130. The base becomes cobblestone with
        // TNT on top.
        clickGui(17);
        assertTrue(last(p).endsWith("Tower Upgraded to §cCannon§4[§61§4]§a!"));
        assertEquals("§6130", coins());
        assertEquals(Material.COBBLESTONE, w.getBlockAt(16, 65, 3).getType());
        assertEquals(Material.TNT, w.getBlockAt(16, 66, 3).getType());
    }

    @Test
    void dropsAndBlockBreaksAreCancelledInGamesAndEditors() {
        setUpMap("Nu", 100, 20, "1 Zombie 2 1 1 5 50");
        p.chat("/mtd edit Nu");
        Item drop = w.dropItem(p.getLocation(), new ItemStack(Material.DIRT));
        // In edit mode drops are cancelled but block breaks are allowed.
        assertTrue(fire(new PlayerDropItemEvent(p, drop)).isCancelled());
        assertFalse(fire(new BlockBreakEvent(w.getBlockAt(1, 63, 1), p)).isCancelled());
        p.chat("/mtd done");
        p.chat("/mtd play Nu");
        // During a game both are cancelled.
        assertTrue(fire(new PlayerDropItemEvent(p, drop)).isCancelled());
        assertTrue(fire(new BlockBreakEvent(w.getBlockAt(1, 63, 1), p)).isCancelled());
    }

    @Test
    void startSpawnsInvadersWithHealthBarsThatNeverTarget() {
        setUpMap("Xi", 100, 20, "1 Zombie 2 1 1 5 50");
        p.chat("/mtd play Xi");
        // A right click with the slot-1 item starts the game, and one zombie appears within 30
        // ticks.
        click(Action.RIGHT_CLICK_BLOCK, 1, 3, 63, 3);
        assertTrue(last(p).endsWith("Game Started for map §bXi§a!!!"));
        server.tick(30);
        assertEquals(1, invaders().size());
        LivingEntity zombie = invaders().get(0);
        // The name is a health bar: ten green hearts plus "20/20" at full health.
        assertEquals("§a❤❤❤❤❤❤❤❤❤❤ §7(§a20§7/§a20§7)", zombie.getCustomName());
        zombie.damage(13);
        fire(new EntityDamageEvent(zombie, DamageCause.CONTACT, 0));
        server.tick(10);
        // After 13 damage the health is 7 of 20, shown as four yellow hearts. The name updates
        // only after a damage or regain event followed by ticks.
        assertEquals("§e❤❤❤❤ §7(§e7§7/§a20§7)", zombie.getCustomName());
        zombie.setHealth(20);
        fire(new EntityRegainHealthEvent(zombie, 13, EntityRegainHealthEvent.RegainReason.REGEN));
        server.tick(10);
        assertTrue(zombie.getCustomName().startsWith("§a❤❤❤❤❤❤❤❤❤❤"));
        // Targeting is cancelled for game invaders only; a zombie spawned separately may still
        // target.
        assertTrue(fire(new EntityTargetEvent(zombie, p, EntityTargetEvent.TargetReason.CLOSEST_PLAYER)).isCancelled());
        LivingEntity other = (LivingEntity) w.spawnEntity(new Location(w, 0, 64, 0), EntityType.ZOMBIE);
        assertFalse(fire(new EntityTargetEvent(other, p, EntityTargetEvent.TargetReason.CLOSEST_PLAYER)).isCancelled());
    }

    @Test
    void aClearedWavePaysAndCountsDownToTheNextOneAndTheLastOneWinsTheMap() {
        setUpMap("Pi", 100, 20, "1 Zombie 1 1 1 5 50", "2 Zombie 1 1 2 5 50");
        p.chat("/mtd play Pi");
        click(Action.RIGHT_CLICK_BLOCK, 1, 3, 63, 3);
        server.tick(20);
        LivingEntity zombie = invaders().get(0);
        // Invader deaths drop no items and no experience.
        EntityDeathEvent death = fire(new EntityDeathEvent(zombie, new ArrayList<>(List.of(new ItemStack(Material.ROTTEN_FLESH))), 5));
        assertTrue(death.getDrops().isEmpty());
        assertEquals(0, death.getDroppedExp());
        zombie.remove();
        assertTrue(last(p).endsWith("Wave §b1 §aCLEARED! +§650 §acoins. Prepare for next wave!"));
        // Clearing wave 1 raises coins from 100 to 155 and announces the 50-coin reward.
        assertEquals("§6155", coins());
        server.tick(20);
        Team timer = p.getScoreboard().getTeam("ContadorTemp");
        // Team ContadorTemp shows the countdown to the next wave. Wave 2 starts within the
        // following 200 ticks, and the team is removed afterwards.
        assertEquals("§2§l10 §a<", timer.getPlayers().iterator().next().getName());
        server.tick(200);
        assertTrue(last(p).endsWith("Wave §b2 §cstarted!"));
        server.tick(20);
        assertNull(p.getScoreboard().getTeam("ContadorTemp"));
        // Wave 2's third number is 2 instead of 1, and its zombie has max health 40 instead of 20.
        assertEquals(40, invaders().get(0).getMaxHealth());
        fire(new EntityDeathEvent(invaders().get(0), new ArrayList<>()));
        // Killing the last wave's invader wins the map, sends the player to the exit and gives a
        // Victory Diamond.
        assertTrue(last(p).endsWith("Congratulations! You just won map §bPi§a!"));
        assertEquals(new Location(w, 5, 64, 5), p.getLocation());
        assertEquals("§bVictory Diamond", p.getInventory().getItem(0).getItemMeta().getDisplayName());
    }

    @Test
    void invadersWalkTheRouteAndTakeLivesAtItsEnd() {
        // With one starting life, the zombie reaches the first waypoint at x=20 by tick 60.
        setUpMap("Rho", 100, 1, "1 Zombie 2 1 1 5 50");
        p.chat("/mtd play Rho");
        click(Action.RIGHT_CLICK_BLOCK, 1, 3, 63, 3);
        server.tick(60);
        assertEquals(20, invaders().get(0).getLocation().getX(), 0.01);
        server.tick(60);
        // Reaching the route's end costs the only life, so the map is lost. Invaders are removed
        // and the player goes to the exit.
        assertTrue(last(p).endsWith("You lost map §bRho§c! Better luck next time!"));
        assertTrue(invaders().isEmpty());
        assertEquals(new Location(w, 5, 64, 5), p.getLocation());
    }

    @Test
    void playingAgainWhileTheTurretLoopRunsStartsNoSecondLoop() {
        setUpMap("Phi", 100, 20, "1 Zombie 1 1 1 5 50");
        p.chat("/mtd play Phi");
        server.tick(10);
        int pending = server.getScheduler().getPendingTasks().size();
        p.chat("/mtd leave");
        p.chat("/mtd play Phi");
        server.tick(10);
        // Leaving and replaying while the turret loop runs adds no scheduler task.
        assertEquals(pending, server.getScheduler().getPendingTasks().size());
    }

    List<Entity> arrows() {
        List<Entity> out = new ArrayList<>();
        for (Entity e : w.getEntities()) if (e.getType() == EntityType.ARROW) out.add(e);
        return out;
    }

    @Test
    void turretLoopShootsProjectilesThatDamageInvadersAndAreCleanedUpAndPlayersInGamesTakeNone() {
        setUpMap("Tau", 300, 20, "1 Zombie 1 1 1 5 50");
        playAndBuild("Tau");
        click(Action.RIGHT_CLICK_BLOCK, 1, 3, 63, 3);
        server.tick(20);
        // The Archer has not fired by tick 20 but has one arrow by tick 40.
        assertTrue(arrows().isEmpty());
        server.tick(20);
        assertEquals(1, arrows().size());
        LivingEntity zombie = invaders().get(0);
        Entity arrow = arrows().get(0);
        // An arrow from the tower deals 4 in place of the event's 1. A foreign arrow keeps its 1.
        assertEquals(4, fire(new EntityDamageByEntityEvent(arrow, zombie, DamageCause.PROJECTILE, 1)).getDamage());
        assertEquals(1, fire(new EntityDamageByEntityEvent(new Arrow(zombie.getLocation()), zombie, DamageCause.PROJECTILE, 1)).getDamage());
        // Invaders take no fire damage. Players in a game take no fall damage, while Bob, who is
        // not in a game, does.
        assertTrue(fire(new EntityDamageEvent(zombie, DamageCause.FIRE, 1)).isCancelled());
        assertTrue(fire(new EntityDamageEvent(p, DamageCause.FALL, 3)).isCancelled());
        Player bob = server.join("Bob");
        assertFalse(fire(new EntityDamageEvent(bob, DamageCause.FALL, 3)).isCancelled());
        // An upgrade to Cannon shoots snowballs whose hit explodes on the invaders around it.
        click(Action.LEFT_CLICK_BLOCK, 0, 16, 65, 3);
        // Slot 6 now upgrades the Archer to a Cannon.
        clickGui(6);
        server.tick(20);
        Projectile snowball = null;
        for (Entity e : w.getEntities()) if (e.getType() == EntityType.SNOWBALL) snowball = (Projectile) e;
        double health = zombie.getHealth();
        fire(new ProjectileHitEvent(snowball));
        // The snowball hit removes 6 health and the snowball.
        assertEquals(health - 6, zombie.getHealth());
        assertTrue(snowball.isDead());
        server.tick(100);
        // Tower arrows are gone within 100 ticks.
        assertTrue(arrows().isEmpty());
    }

    @Test
    void aFailingTurretPassDoesNotStopTheTurretLoop() throws IOException {
        File config = new File(DATA, "config.yml");
        // Only the first 'SHOOT_ARROW:1' entry is rewritten. The loop still fires one arrow by
        // tick 40 and a second by tick 60.
        Files.write(config.toPath(), read(config).replaceFirst("'SHOOT_ARROW:1'", "SHOOT_ARROW").getBytes(StandardCharsets.UTF_8));
        p.chat("/mtd reload");
        setUpMap("Psi", 300, 20, "1 Zombie 1 1 1 5 50");
        playAndBuild("Psi");
        click(Action.RIGHT_CLICK_BLOCK, 1, 3, 63, 3);
        server.tick(40);
        assertEquals(1, arrows().size());
        server.tick(20);
        assertEquals(2, arrows().size());
    }

    @Test
    void chunkRefreshLoadsTheMapChunksEveryPeriod() {
        setUpMap("Upsilon", 100, 20, "1 Zombie 1 1 1 5 50");
        p.chat("/mtd play Upsilon");
        // Chunk (1,0) spans x 16 to 31, which holds the waypoints and the tower base. It is loaded
        // again within each 600-tick period.
        w.unloadChunk(1, 0);
        server.tick(600);
        assertTrue(w.isChunkLoaded(1, 0));
        w.unloadChunk(1, 0);
        server.tick(600);
        assertTrue(w.isChunkLoaded(1, 0));
    }
}
