/*
 * Tests a plugin that refuses placing, breaking, interacting and using, based on permission nodes
 * of the form interactioncontrol.<action>.all or .<id>_<data>. The nodes refuse rather than grant,
 * so a player without any node is free. Two settings change this: ops are exempt unless Ignore_OPs
 * is false, and Restrictive_Mode flips the meaning of the nodes. Each refusal sends one notice
 * starting with LABEL. Config and settings changes take effect through the "ic reload" command,
 * which also renames an outdated config.
 */
package com.gmail.josemanuelgassin.InteractionControl;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.bukkit.event.entity.CreatureSpawnEvent.SpawnReason;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.junit.jupiter.api.Test;

class InteractionControlTest {
    /**
     * LABEL is the prefix of every notice. The constants below are the exact texts a player
     * receives.
     */
    static final String LABEL = "§4[§6 Interaction Control §4]§f - ";
    static final String PLACE = LABEL + "§cYou are not allowed to place this block.";
    static final String BREAK = LABEL + "§cYou are not allowed to break this block.";
    static final String INTERACT = LABEL + "§cYou are not allowed to interact with this block.";
    static final String USE = LABEL + "§cYou are not allowed to use this item.";
    Server server;
    Plugin plugin;
    World world;
    Player p;
    Block wool;
    Block stone;

    void start() {
        server = Server.start(true);
        plugin = server.loadPlugin();
        world = server.getWorlds().get(0);
        p = server.join("Alice");
        p.getReceivedMessages().clear();
        wool = world.getBlockAt(3, 64, 3);
        // The wool is type 35 with data 14, which is what the 35_14 nodes below match. The block
        // at 4,63,4 keeps whatever type the world gave it.
        wool.setTypeIdAndData(35, (byte) 14, false);
        stone = world.getBlockAt(4, 63, 4);
    }

    List<String> msgs() { return p.getReceivedMessages(); }

    boolean place(Block b) {
        // Places the block's own type and data as the held item, then fires the event. Returns
        // true when the place was refused.
        BlockPlaceEvent e = new BlockPlaceEvent(b, null, b.getRelative(BlockFace.DOWN), new ItemStack(b.getType(), 1, b.getData()), p, true);
        server.getPluginManager().callEvent(e);
        return e.isCancelled();
    }

    boolean breakBlock(Block b) {
        BlockBreakEvent e = new BlockBreakEvent(b, p);
        server.getPluginManager().callEvent(e);
        return e.isCancelled();
    }

    boolean click(Block b) {
        // A null block means a right click in the air, which only the use check can refuse. The
        // item comes from the player's hand.
        PlayerInteractEvent e = new PlayerInteractEvent(p, b == null ? Action.RIGHT_CLICK_AIR : Action.RIGHT_CLICK_BLOCK, p.getItemInHand(), b, BlockFace.UP);
        server.getPluginManager().callEvent(e);
        return e.isCancelled();
    }

    @Test
    void startWritesFilesAndReplacesOutdatedConfig() throws Exception {
        start();
        for (String f : new String[] {"config.yml", "english.lang", "spanish.lang", "german.lang"})
            assertTrue(new File("plugins/InteractionControl/" + f).isFile(), f);
        assertFalse(new File("plugins/InteractionControl/old_config.yml").exists());
        File conf = new File("plugins/InteractionControl/config.yml");
        // An outdated Version written to disk is caught by the reload command too, not only at
        // start, and is replaced with version 1.0.
        Files.write(conf.toPath(), "Version: '0.9'\nLanguage: spanish\n".getBytes("UTF-8"));
        server.dispatchCommand(server.getConsoleSender(), "ic reload");
        assertTrue(new File("plugins/InteractionControl/old_config.yml").isFile());
        assertTrue(new String(Files.readAllBytes(conf.toPath()), "UTF-8").contains("Version: '1.0'"));
    }

    @Test
    void reloadCommand() throws Exception {
        start();
        p.chat("/ic reload");
        assertEquals(Arrays.asList(LABEL + "§cYou don't have permission to use this command."), msgs());
        msgs().clear();
        p.chat("/ic");
        // A bare /ic answers with the usage line only.
        assertEquals(Arrays.asList("/ic reload"), msgs());
        File conf = new File("plugins/InteractionControl/config.yml");
        String text = new String(Files.readAllBytes(conf.toPath()), "UTF-8");
        // The language is switched on disk, and the reload by an admin answers in the new
        // language.
        Files.write(conf.toPath(), text.replace("Language: english", "Language: german").getBytes("UTF-8"));
        msgs().clear();
        p.setPermission("interactioncontrol.admin", true);
        p.chat("/ic reload");
        assertEquals(Arrays.asList(LABEL + "§aKonfiguration und Sprache neu geladen."), msgs());
    }

    @Test
    void aLanguageLineWithoutEqualsSignIsSkipped() throws Exception {
        start();
        File lang = new File("plugins/InteractionControl/english.lang");
        String text = new String(Files.readAllBytes(lang.toPath()), "UTF-8");
        // The inserted newline creates a line with no '=', which the loader skips. The English
        // reply is still found.
        Files.write(lang.toPath(), text.replace("Config.Reloaded=", "\nConfig.Reloaded=").getBytes("UTF-8"));
        p.setPermission("interactioncontrol.admin", true);
        p.chat("/ic reload");
        assertEquals(Arrays.asList(LABEL + "§aConfiguration and language reloaded."), msgs());
    }

    @Test
    void aPlayerWithoutNodesPlacesBreaksClicksAndUsesFreely() {
        start();
        assertFalse(place(wool));
        assertFalse(breakBlock(wool));
        assertFalse(click(wool));
        assertFalse(click(null));   // empty hand: interactioncontrol.use.0
        assertTrue(msgs().isEmpty());
    }

    @Test
    void placeNodesRefuse() {
        start();
        p.setPermission("interactioncontrol.place.all", true);
        p.setPermission("interactioncontrol.place.35_14", true);
        // With place.all, both blocks are refused.
        assertTrue(place(wool));
        assertTrue(place(stone));
        assertEquals(Arrays.asList(PLACE, PLACE), msgs());   // .all returns at once: one notice each
        p.setPermission("interactioncontrol.place.all", false);
        msgs().clear();
        // With only the 35_14 node, just the wool is refused.
        assertTrue(place(wool));
        assertFalse(place(stone));
        assertEquals(Arrays.asList(PLACE), msgs());
    }

    @Test
    void breakNodesRefuse() {
        start();
        p.setPermission("interactioncontrol.break.all", true);
        assertTrue(breakBlock(stone));
        assertEquals(Arrays.asList(BREAK), msgs());
        p.setPermission("interactioncontrol.break.all", false);
        p.setPermission("interactioncontrol.break.35_14", true);
        msgs().clear();
        assertTrue(breakBlock(wool));
        assertFalse(breakBlock(stone));
        assertEquals(Arrays.asList(BREAK), msgs());
    }

    @Test
    void interactNodesRefuse() {
        start();
        p.setPermission("interactioncontrol.interact.all", true);
        assertTrue(click(stone));
        // interact.all does not cover a click in the air.
        assertFalse(click(null));
        assertEquals(Arrays.asList(INTERACT), msgs());
        p.setPermission("interactioncontrol.interact.all", false);
        p.setPermission("interactioncontrol.interact.35_14", true);
        msgs().clear();
        assertTrue(click(wool));
        assertFalse(click(stone));
        assertEquals(Arrays.asList(INTERACT), msgs());
    }

    @Test
    void useNodesRefuse() {
        start();
        p.setItemInHand(new ItemStack(Material.DIAMOND_SWORD));
        p.setPermission("interactioncontrol.use.all", true);
        assertTrue(click(null));
        assertEquals(Arrays.asList(USE), msgs());
        p.setPermission("interactioncontrol.use.all", false);
        // The use node is keyed by the held item's id alone. Once the hand is empty, the same
        // click passes.
        p.setPermission("interactioncontrol.use.276", true);
        msgs().clear();
        assertTrue(click(null));
        p.setItemInHand(null);
        assertFalse(click(null));
        assertEquals(Arrays.asList(USE), msgs());
    }

    @Test
    void opsAreRefusedUnlessIgnored() {
        start();
        p.setOp(true);
        assertFalse(place(wool));
        // Ops are exempt until Ignore_OPs is set to false, saved and reloaded. Only then are they
        // refused like anyone else.
        plugin.getConfig().set("Ignore_OPs", false);
        plugin.saveConfig();
        server.dispatchCommand(server.getConsoleSender(), "ic reload");
        assertTrue(place(wool));
        assertEquals(Arrays.asList(PLACE), msgs());
    }

    @Test
    void restrictiveModeRefusesAPlayerWithoutNodes() {
        start();
        // Restrictive mode refuses a player with no nodes. Granting both place nodes then lets the
        // wool through, so only the first attempt sends a notice.
        plugin.getConfig().set("Restrictive_Mode", true);
        plugin.saveConfig();
        server.dispatchCommand(server.getConsoleSender(), "ic reload");
        assertTrue(place(wool));
        p.setPermission("interactioncontrol.place.all", true);
        p.setPermission("interactioncontrol.place.35_14", true);
        assertFalse(place(wool));
        assertEquals(Arrays.asList(PLACE), msgs());
    }

    @Test
    void summonControl() throws Exception {
        start();
        // Snow_Golem together with a world blacklist cancels only a snow-golem build in that
        // world. Other spawn reasons pass, and the same build in another world passes too.
        plugin.getConfig().set("Snow_Golem", true);
        plugin.getConfig().set("Mob_Summoning_World_BlackList", Arrays.asList("world"));
        plugin.saveConfig();
        server.dispatchCommand(server.getConsoleSender(), "ic reload");
        World other = server.addWorld("other");
        assertTrue(spawn(world, SpawnReason.BUILD_SNOWMAN));
        assertFalse(spawn(world, SpawnReason.NATURAL));
        assertFalse(spawn(world, SpawnReason.BUILD_IRONGOLEM));
        assertFalse(spawn(other, SpawnReason.BUILD_SNOWMAN));
    }

    boolean spawn(World w, SpawnReason reason) {
        // The entity is spawned first, so the event carries a real creature and a chosen spawn
        // reason.
        LivingEntity golem = (LivingEntity) w.spawnEntity(new Location(w, 0, 64, 0), EntityType.SNOWMAN);
        CreatureSpawnEvent e = new CreatureSpawnEvent(golem, reason);
        server.getPluginManager().callEvent(e);
        return e.isCancelled();
    }
}
