/*
 * Tests a plugin that lets filled buckets stack. At start it raises the maximum stack size of two
 * items to 16, writes its config and registers one listener. Emptying a stacked bucket places the
 * liquid at once, but the inventory is corrected only on the next tick, which is why every test
 * ticks before checking the hand.
 */
package com.gmail.josemanuelgassin.BucketStacker;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;

import net.minecraft.server.v1_8_R3.Item;

import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;
import org.bukkit.event.player.PlayerBucketEmptyEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class BucketStackerTest {
    Server server;
    Plugin plugin;
    Player p;
    Block ground;

    @BeforeEach
    void start() {
        server = Server.start(true);
        plugin = server.loadPlugin();
        p = server.join("Alice");
        // The ground block is at 2,63,2. Liquid is placed on its upper face.
        ground = server.getWorlds().get(0).getBlockAt(2, 63, 2);
    }

    /**
     * Adds up the amounts of every inventory stack of the given type, skipping empty slots. For
     * example, stacks of 3 and 2 give 5.
     */
    int count(Material m) {
        int n = 0;
        for (ItemStack is : p.getInventory().getContents()) if (is != null && is.getType() == m) n += is.getAmount();
        return n;
    }

    @Test
    void startStacksBucketsTo16() {
        // The stack limit of 16 is checked on the server's own item table, not on a Bukkit stack.
        assertEquals(16, Item.getById(326).getMaxStackSize());
        assertEquals(16, Item.getById(327).getMaxStackSize());
        assertTrue(new File("plugins/BucketStacker/config.yml").isFile());
        A.cargarListeners();
        // Exactly one listener is expected to be registered for the plugin.
        assertEquals(1, HandlerList.getRegisteredListeners(plugin).size());
    }

    @Test
    void emptyingOneLeavesTheRestAndGivesABucket() {
        p.setItemInHand(new ItemStack(Material.LAVA_BUCKET, 5));
        server.emptyBucket(p, ground, BlockFace.UP);
        assertEquals(Material.LAVA, ground.getRelative(BlockFace.UP).getType());
        // Straight after emptying, the inventory still holds all 5 filled buckets. The change
        // waits for the next tick.
        assertEquals(5, count(Material.LAVA_BUCKET));
        server.tick(1);
        // After one tick, the hand holds 4 filled buckets and the single empty bucket is placed
        // elsewhere in the inventory.
        assertEquals(new ItemStack(Material.LAVA_BUCKET, 4), p.getItemInHand());
        assertEquals(1, count(Material.BUCKET));
    }

    @Test
    void singleBucketEmptiesAsUsual() {
        p.setItemInHand(new ItemStack(Material.WATER_BUCKET, 1));
        server.emptyBucket(p, ground, BlockFace.UP);
        server.tick(1);
        // A stack of one behaves as it does without the plugin: the hand just turns into an empty
        // bucket.
        assertEquals(new ItemStack(Material.BUCKET, 1), p.getItemInHand());
        assertEquals(1, count(Material.BUCKET));
        assertEquals(0, count(Material.WATER_BUCKET));
    }

    @Test
    void cancelledEmptyingIsLeftAlone() {
        p.setItemInHand(new ItemStack(Material.WATER_BUCKET, 3));
        PlayerBucketEmptyEvent e = new PlayerBucketEmptyEvent(p, ground, BlockFace.UP, Material.WATER_BUCKET, new ItemStack(Material.BUCKET));
        // A cancelled event is fired directly. The plugin must not touch the inventory or replace
        // the event's item, so both the stack of 3 and the event's empty bucket stay as they were.
        e.setCancelled(true);
        server.getPluginManager().callEvent(e);
        server.tick(1);
        assertEquals(Material.BUCKET, e.getItemStack().getType());
        assertEquals(3, count(Material.WATER_BUCKET));
        assertEquals(0, count(Material.BUCKET));
    }
}
