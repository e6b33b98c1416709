/*
 * Tests TrollTraps by placing blocks and firing placement and interaction events straight at the
 * plugin's listeners, then checking messages, effects, entities and blocks. Before each test a new
 * server is started, the plugin is loaded, and the world "world" and a player "Troll" are taken.
 * Traps are recognised from the block type, sometimes from the block two or three below, and for
 * chests from items in the first and last slots. Some tests build a trap with permission and then
 * show a player without it being refused.
 */
package com.gmail.josemanuelgassin.TrollTraps;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.Chest;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.FallingBlock;
import org.bukkit.entity.Item;
import org.bukkit.entity.LightningStrike;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class TrollTrapsTest {
    /**
     * Reassigned before every test, so no test sees another's world or player.
     */
    Server server;
    World w;
    Player p;

    @BeforeEach
    void start() {
        server = Server.start(true);
        server.loadPlugin();
        w = server.getWorld("world");
        p = server.join("Troll");
    }

    static String last(Player p) {
        List<String> m = p.getReceivedMessages();
        // Returns the newest message with colours stripped; an empty list makes get(-1) throw.
        return ChatColor.stripColor(m.get(m.size() - 1));
    }

    /** Puts a block in the world and fires its placement; true when the placement stood. */
    boolean place(Player who, int x, int y, int z, Material type) {
        Block b = w.getBlockAt(x, y, z);
        // The block is set before the event fires, so the listener sees the placed type in the
        // world.
        b.setType(type);
        // The block below is given as the block placed against and canBuild is true, so only the
        // plugin can cancel the placement.
        BlockPlaceEvent e = new BlockPlaceEvent(b, b.getState(), b.getRelative(BlockFace.DOWN), new ItemStack(type), who, true);
        server.getPluginManager().callEvent(e);
        return !e.isCancelled();
    }

    void interact(Player who, Action action, Block b) {
        // No item in hand and face UP; PHYSICAL stands for stepping on the block.
        server.getPluginManager().callEvent(new PlayerInteractEvent(who, action, null, b, BlockFace.UP));
    }

    @Test
    void reloadNeedsThePermissionAndRereadsTheTrapLists() throws IOException {
        p.chat("/tt-reload");
        assertEquals("[ TrollTraps ] - Sorry, you don't have the required permissions for this command!", last(p));
        File config = new File("plugins/TrollTraps/config.yml");
        String text = new String(Files.readAllBytes(config.toPath()), StandardCharsets.UTF_8);
        // The exact two-space indent and newline must match the config text, or nothing is
        // replaced and the list check fails.
        Files.write(config.toPath(), text.replace("  - PoisonPlate\n", "  - NoPlate\n").getBytes(StandardCharsets.UTF_8));
        p.setOp(true);
        p.chat("/tt-reload");
        assertEquals("[ TrollTraps ] - Config & Lang files Reloaded !", last(p));
        // After the reload, the plugin's Placas field holds only the renamed entry.
        assertEquals(List.of("NoPlate"), ((TrollTraps) server.getPluginManager().getPlugin("TrollTraps")).Placas);
    }

    @Test
    void placingTrapsWithAndWithoutThePermission() {
        p.setOp(true);
        assertTrue(place(p, 0, 64, 0, Material.STONE_PLATE));
        assertEquals("[ TrollTraps ] - Trap PoisonPlate placed", last(p));
        // Obsidian two blocks below the door at y 64 is what the CageDoor and IronDoor checks rely
        // on.
        w.getBlockAt(3, 62, 0).setType(Material.OBSIDIAN);
        assertTrue(place(p, 3, 64, 0, Material.WOODEN_DOOR));
        assertEquals("[ TrollTraps ] - Trap CageDoor placed", last(p));
        w.getBlockAt(5, 62, 0).setType(Material.OBSIDIAN);
        assertTrue(place(p, 5, 64, 0, Material.IRON_DOOR_BLOCK));
        assertEquals("[ TrollTraps ] - Trap IronDoor placed", last(p));

        Player guest = server.join("Guest");
        // Without the permission the plate placement is cancelled and the player is told why.
        assertFalse(place(guest, 1, 64, 0, Material.STONE_PLATE), "a plate without the permission is cancelled");
        assertEquals("[ TrollTraps ] - You may not create the trap PoisonPlate", last(guest));
        w.getBlockAt(2, 62, 0).setType(Material.TNT);
        // With TNT three blocks below the button at y 65, the guest's placement is cancelled; no
        // message is checked here.
        assertFalse(place(guest, 2, 65, 0, Material.WOOD_BUTTON));
    }

    @Test
    void steppingOnAPlateTrapPoisonsAndBurns() {
        Block plate = w.getBlockAt(0, 64, 0);
        plate.setType(Material.STONE_PLATE);
        interact(p, Action.PHYSICAL, plate);
        assertTrue(p.hasPotionEffect(PotionEffectType.POISON));
        // Stepping on the plate sets 60 fire ticks along with poison.
        assertEquals(60, p.getFireTicks());
        assertEquals("[ TrollTraps ] - You stepped on a poisoned plate!", last(p));

        Player immune = server.join("Immune");
        // Bypass is granted per trap by a permission ending in the trap name.
        immune.setPermission("TrollTraps.bypass.PoisonPlate", true);
        interact(immune, Action.PHYSICAL, plate);
        assertEquals("[ TrollTraps ] - You bypassed the trap PoisonPlate", last(immune));
        assertFalse(immune.hasPotionEffect(PotionEffectType.POISON));
    }

    @Test
    void aButtonTrapExplodesAndStrikesLightning() {
        w.getBlockAt(3, 62, 3).setType(Material.TNT);
        Block button = w.getBlockAt(3, 65, 3);
        button.setType(Material.WOOD_BUTTON);
        interact(p, Action.RIGHT_CLICK_BLOCK, button);
        assertEquals(14.0, p.getHealth());
        // One explosion is recorded and a lightning entity is left in the world.
        assertEquals(1, w.getExplosions().size());
        assertTrue(w.getEntities().stream().anyMatch(e -> e instanceof LightningStrike));
        assertEquals("[ TrollTraps ] - Boom!", last(p));
    }

    @Test
    void aDoorTrapCagesThePlayerUnderAFallingAnvilThenRestores() {
        w.getBlockAt(0, 62, 1).setType(Material.OBSIDIAN);
        Block door = w.getBlockAt(0, 64, 1);
        door.setType(Material.WOODEN_DOOR);
        Location at = p.getLocation();
        Block red = at.clone().add(-1, 1, 0).getBlock();
        // A wool block with data 14 beside the player, one up, sits where the cage will place
        // bars, so its restoration can be checked.
        red.setTypeIdAndData(Material.WOOL.getId(), (byte) 14, false);
        interact(p, Action.RIGHT_CLICK_BLOCK, door);
        // Bars stand one block east of the player right after the trigger.
        assertEquals(Material.IRON_FENCE, at.clone().add(1, 0, 0).getBlock().getType());
        assertTrue(w.getEntities().stream().anyMatch(e -> e instanceof FallingBlock && ((FallingBlock) e).getMaterial() == Material.ANVIL));
        // Fifteen ticks let the falling anvil land, leaving health at 14.0.
        server.tick(15);
        assertEquals(14.0, p.getHealth());
        // A second trigger while the trap is busy must not build another cage.
        interact(p, Action.RIGHT_CLICK_BLOCK, door);
        server.tick(200);
        assertEquals(14.0, p.getHealth(), "the locked trigger built no second cage");
        // After 200 ticks the bars are gone and the wool is back.
        assertEquals(Material.AIR, at.clone().add(1, 0, 0).getBlock().getType());
        assertEquals(Material.WOOL, red.getType());
        assertEquals(14, red.getData(), "the bars give back the block with its data");
    }

    /**
     * A chest holding rotten flesh in slot 0 and a bone in slot 26, the last slot of a single
     * chest, which is the combination the trap checks for.
     */
    Chest chestWithCombination(int x) {
        Block b = w.getBlockAt(x, 64, 10);
        b.setType(Material.CHEST);
        Chest chest = (Chest) b.getState();
        chest.getBlockInventory().setItem(0, new ItemStack(Material.ROTTEN_FLESH));
        chest.getBlockInventory().setItem(26, new ItemStack(Material.BONE));
        return chest;
    }

    @Test
    void closingAChestWithTheCombinationMakesATrap() {
        p.setOp(true);
        p.openInventory(chestWithCombination(0).getBlockInventory());
        p.closeInventory();
        assertEquals("[ TrollTraps ] - Trap ZombieChest placed", last(p));

        Player guest = server.join("Guest");
        Chest chest = chestWithCombination(4);
        guest.openInventory(chest.getBlockInventory());
        guest.closeInventory();
        assertEquals("[ TrollTraps ] - You may not create the trap ZombieChest", last(guest));
        // Without the permission, closing the chest removes the chest block and leaves three item
        // entities in the world.
        assertEquals(Material.AIR, chest.getBlock().getType());
        assertEquals(3, w.getEntities().stream().filter(e -> e instanceof Item).count());
    }

    @Test
    void openingATrapChestRemovesItAndSpawnsTheMobs() {
        Chest chest = chestWithCombination(0);
        interact(p, Action.RIGHT_CLICK_BLOCK, chest.getBlock());
        assertEquals(Material.AIR, chest.getBlock().getType());
        // Opening the trap removes the block and empties its inventory.
        assertNull(chest.getBlockInventory().getItem(0));
        assertEquals(3, w.getEntities().stream().filter(e -> e.getType() == EntityType.ZOMBIE).count());
        assertEquals("[ TrollTraps ] - Surprise!", last(p));

        Chest twin = chestWithCombination(6);
        // A chest placed beside it at x 7 makes a double chest, and the open leaves it in place.
        w.getBlockAt(7, 64, 10).setType(Material.CHEST);
        interact(p, Action.RIGHT_CLICK_BLOCK, twin.getBlock());
        assertEquals(Material.CHEST, twin.getBlock().getType(), "a double chest is no trap");
    }
}
