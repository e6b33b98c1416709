/*
 * Exercises the job plugin end to end through chat commands and fired events on a fresh test
 * server that has Vault available. The commands cover help, list, info, pick, leave, submit and
 * reload, and progress comes from block break, block place, craft and kill events. Each player's
 * state lives in a YAML file under plugins/RealJobs/PlayerData. Tests read that file to check what
 * was stored, or write it first to set a player up before a command runs. Block and item tasks are
 * stored as "id:data:remaining" and entity tasks as "TYPE:remaining", each counting down toward
 * zero.
 */
package com.gmail.josemanuelgassin.RealJobs;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.block.Block;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.inventory.CraftItemEvent;
import org.bukkit.inventory.CraftingInventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class RealJobsTest {
    Server server;
    Player p;

    @BeforeEach
    void start() {
        server = Server.start(true);
        // Vault is added before RealJobs loads, so the Economy provider that pays submit rewards
        // can be found through the services manager.
        server.addBuiltInPlugin("Vault");
        server.loadPlugin();
        // Alice joins after the plugin is loaded and is the player p in every test.
        p = server.join("Alice");
    }

    private String last(Player who) {
        List<String> m = who.getReceivedMessages();
        // Colour codes are stripped so assertions compare plain text.
        return ChatColor.stripColor(m.get(m.size() - 1));
    }

    private List<String> said(Player who, Runnable action) {
        // Counts the messages that already existed, so only what the action produced is returned,
        // with colour codes stripped.
        int from = who.getReceivedMessages().size();
        action.run();
        List<String> out = new ArrayList<>();
        for (String m : who.getReceivedMessages().subList(from, who.getReceivedMessages().size())) out.add(ChatColor.stripColor(m));
        return out;
    }

    /**
     * Relative to the working directory; this is the same PlayerData folder that the cleanup task
     * lists.
     */
    private File dataFile(String name) { return new File("plugins/RealJobs/PlayerData/" + name + ".yml"); }

    private YamlConfiguration data(String name) { return YamlConfiguration.loadConfiguration(dataFile(name)); }

    private void pick(String job) {
        // Grants realjobs.pick.<lower-case job> first, because a pick without that permission is
        // refused.
        p.setPermission("realjobs.pick." + job.toLowerCase(), true);
        p.chat("/job pick " + job);
    }

    private void writeData(String name, String yaml) throws IOException {
        dataFile(name).getParentFile().mkdirs();
        try (FileWriter w = new FileWriter(dataFile(name))) { w.write(yaml); }
    }

    @Test
    void noArgumentsGiveTheHintAndUnknownSubcommandsAlsoTheUsage() {
        p.chat("/job");
        assertTrue(last(p).endsWith("Type /job help for the commands."));
        List<String> out = said(p, () -> p.chat("/job dance"));
        // An unknown subcommand gives the hint and then a bare usage line, two messages in all.
        assertEquals(Arrays.asList("[ Real Jobs ] - Type /job help for the commands.", "/job help"), out);
    }

    @Test
    void helpListsSixCommandsAndNeedsTheUserPermission() {
        List<String> out = said(p, () -> p.chat("/job help"));
        // A header plus six command lines makes seven messages, and the last of them describes
        // reload.
        assertEquals(7, out.size());
        assertTrue(out.get(0).endsWith("Command List:"));
        assertTrue(out.get(6).contains("/job reload : reloads the configuration and language"));
        // Denying realjobs.user, which the player otherwise has, blocks even help.
        p.setPermission("realjobs.user", false);
        p.chat("/job help");
        assertTrue(last(p).endsWith("You don't have permission to do that."));
    }

    @Test
    void reloadAppliesTheEditedConfigAndNeedsAdmin() throws IOException {
        // A plain player may not reload, but the console may.
        p.chat("/job reload");
        assertTrue(last(p).endsWith("You don't have permission to do that."));
        File cfg = new File("plugins/RealJobs/config.yml");
        YamlConfiguration c = YamlConfiguration.loadConfiguration(cfg);
        c.set("Enabled_Jobs", Arrays.asList("Hunter"));
        // Language "spanish" switches the console confirmation and the list header to Spanish,
        // while the job description stays as configured.
        c.set("Language", "spanish");
        c.save(cfg);
        server.dispatchCommand(server.getConsoleSender(), "job reload");
        List<String> console = server.getConsole().getReceivedMessages();
        assertTrue(ChatColor.stripColor(console.get(console.size() - 1)).endsWith("Configuracion, trabajos e idioma recargados."));
        List<String> out = said(p, () -> p.chat("/job list"));
        assertEquals(Arrays.asList("[ Real Jobs ] - Trabajos:", "[1] Hunter : Kill zombies"), out);
    }

    @Test
    void listShowsEveryEnabledJobWithItsDescription() {
        List<String> out = said(p, () -> p.chat("/job list"));
        // The default config enables Hunter and then Miner, numbered from 1 in that order.
        assertEquals(Arrays.asList("[ Real Jobs ] - Jobs:", "[1] Hunter : Kill zombies", "[2] Miner : Break stone and dirt, hand in coal"), out);
    }

    @Test
    void infoShowsTheTasksLeftOnlyToAPlayerWithAJob() {
        p.chat("/job info");
        assertTrue(last(p).endsWith("You have no job."));
        pick("Miner");
        List<String> out = said(p, () -> p.chat("/job info"));
        assertEquals("[ Real Jobs ] - Your job: Miner. Tasks left:", out.get(0));
        assertEquals("Blocks to break:", out.get(1));
        assertEquals(" > [1] STONE (1 : 0)   x64", out.get(2));
        assertEquals(" > [2] DIRT (3 : 0)   x32", out.get(3));
        // Coal (263) is number 1 in its own list, so each task list numbers its entries from 1.
        assertTrue(out.contains(" > [1] COAL (263 : 0)   x10"));
        server.dispatchCommand(server.getConsoleSender(), "job info");
        List<String> console = server.getConsole().getReceivedMessages();
        // info with no job name needs a player, so the console is refused.
        assertTrue(ChatColor.stripColor(console.get(console.size() - 1)).endsWith("Only players can use this command."));
    }

    @Test
    void infoOfAJobShowsItsRewardsAndTasks() {
        // Job names are matched case-insensitively, so "hunter" shows Hunter's rewards and tasks.
        List<String> out = said(p, () -> p.chat("/job info hunter"));
        assertEquals(Arrays.asList("[ Real Jobs ] - Job Hunter:", "Description: Kill zombies", "Money: 50.0 $",
                "Experience: 20.0", "Entities to kill:", " > [1] ZOMBIE   x5"), out);
        p.chat("/job info Baker");
        assertTrue(last(p).endsWith("That job does not exist."));
    }

    @Test
    void pickStoresTheJobAndItsTasks() {
        p.chat("/job pick Miner");
        assertTrue(last(p).endsWith("You don't have permission to pick that job."));
        p.chat("/job pick Baker");
        assertTrue(last(p).endsWith("That job does not exist."));
        // Lower-case "miner" matches, and the stored Job keeps the configured spelling Miner.
        pick("miner");
        assertTrue(last(p).endsWith("You now work as Miner."));
        YamlConfiguration d = data("Alice");
        assertEquals("Miner", d.getString("Job"));
        // Picking copies the job's targets as the starting remaining amounts: 64 stone, 32 dirt
        // and 10 coal to hand in.
        assertEquals(Arrays.asList("1:0:64", "3:0:32"), d.getStringList("Blocks_To_Break"));
        assertEquals(Arrays.asList("263:0:10"), d.getStringList("Items_To_Submit"));
        pick("Hunter");
        // A second pick while already employed is refused, and Miner stays the job.
        assertTrue(last(p).endsWith("You already work as Miner."));
    }

    @Test
    void pickRefusesTheLastJobAndAPickTooSoonAfterASubmit() throws IOException {
        // Last_Job alone is enough to refuse picking the same job again.
        writeData("Alice", "Last_Job: Miner\n");
        pick("Miner");
        assertTrue(last(p).endsWith("You cannot pick Miner again right away."));
        // Last_Submit is set to 9 minutes 30 seconds ago (9 * 60000 + 30000 ms); that is still
        // inside the wait, so even a different job is refused.
        writeData("Alice", "Last_Job: Miner\nLast_Submit: " + (System.currentTimeMillis() - 9 * 60000 - 30000) + "\n");
        pick("Hunter");
        assertTrue(last(p).endsWith("You must wait 20 minutes before picking another job."));
    }

    @Test
    void leaveClearsTheJobAndEveryTaskListIncludingKills() {
        p.chat("/job leave");
        assertTrue(last(p).endsWith("You have no job to leave."));
        pick("Hunter");
        p.chat("/job leave");
        assertTrue(last(p).endsWith("You left the job Hunter."));
        YamlConfiguration d = data("Alice");
        // Leaving removes Job and every task list, including Hunter's Entities_To_Kill, so a later
        // Miner pick shows no kill section.
        assertNull(d.getString("Job"));
        assertFalse(d.isSet("Entities_To_Kill"));
        pick("Miner");
        List<String> out = said(p, () -> p.chat("/job info"));
        assertFalse(out.contains("Entities to kill:"));
    }

    @Test
    void submitTakesTheItemsAndGivesTheRewards() throws IOException {
        // Every break, place and craft entry is already at 0 and only 10 coal remain to hand in,
        // so whether submit succeeds depends only on the inventory.
        writeData("Alice", "Job: Miner\nBlocks_To_Break: ['1:0:0', '3:0:0']\nBlocks_To_Place: ['4:0:0']\n"
                + "Items_To_Craft: ['280:0:0']\nItems_To_Submit: ['263:0:10']\n");
        p.chat("/job submit");
        assertTrue(last(p).endsWith("You don't have every item to submit."));
        // 6 coal from addItem plus 7 in slot 9 gives 13 in two stacks; submitting takes 10 from
        // across them and leaves 3.
        p.getInventory().addItem(new ItemStack(Material.COAL, 6), new ItemStack(Material.DIRT, 5));
        p.getInventory().setItem(9, new ItemStack(Material.COAL, 7));
        // Set in memory just before submitting; %player becomes the player's name, and the reward
        // command runs from the console, which is why the console later gets the players-only
        // refusal.
        server.getPluginManager().getPlugin("RealJobs").getConfig().set("Miner.Rewards.Commands", Arrays.asList("job info %player"));
        List<String> out = said(p, () -> p.chat("/job submit"));
        assertEquals("[ Real Jobs ] - Job done! You got 100.0 $ and 50 experience.", out.get(0));
        // The second message announces the completion with the player and job names.
        assertEquals("Alice has completed the job Miner", out.get(1));
        assertTrue(p.getInventory().contains(Material.COAL, 3) && !p.getInventory().contains(Material.COAL, 4));
        // The item reward is a diamond pickaxe with a display name and DURABILITY at level 1.
        ItemStack pick = p.getInventory().getItem(p.getInventory().first(Material.DIAMOND_PICKAXE));
        assertEquals("§bMiner's Pickaxe", pick.getItemMeta().getDisplayName());
        assertEquals(1, pick.getEnchantmentLevel(Enchantment.DURABILITY));
        assertEquals(50, p.getTotalExperience());
        assertTrue(ChatColor.stripColor(server.getConsole().getReceivedMessages().toString()).contains("Only players can use this command."));
        // The 100.0 money reward shows up as Alice's balance through the Vault Economy
        // registration.
        assertEquals(100.0, Bukkit.getServicesManager().getRegistration(Economy.class).getProvider().getBalance("Alice"));
        YamlConfiguration d = data("Alice");
        assertNull(d.getString("Job"));
        assertEquals("Miner", d.getString("Last_Job"));
        // Submitting clears Job, records Miner as Last_Job so it cannot be picked again straight
        // away, and stamps Last_Update and Last_Submit; Last_Update is the value the cleanup task
        // compares with Clean_Data.
        assertTrue(d.getLong("Last_Update") > 0 && d.getLong("Last_Submit") > 0);
        p.chat("/job submit");
        assertTrue(last(p).endsWith("You have no job to submit."));
    }

    @Test
    void submitTakesANamedStackOfTheExactAmount() throws IOException {
        // A file with only Items_To_Submit has no other tasks left, so the coal alone completes
        // the job.
        writeData("Alice", "Job: Miner\nItems_To_Submit: ['263:0:10']\n");
        ItemStack coal = new ItemStack(Material.COAL, 10);
        ItemMeta meta = coal.getItemMeta();
        meta.setDisplayName("Lump");
        coal.setItemMeta(meta);
        p.getInventory().addItem(coal);
        List<String> out = said(p, () -> p.chat("/job submit"));
        assertEquals("[ Real Jobs ] - Job done! You got 100.0 $ and 50 experience.", out.get(0));
        // A renamed stack of exactly 10 is accepted and removed whole, leaving no coal at all.
        assertEquals(-1, p.getInventory().first(Material.COAL));
    }

    @Test
    void submitWithTasksLeftTakesAndGivesNothing() {
        pick("Miner");
        p.getInventory().addItem(new ItemStack(Material.COAL, 10));
        p.chat("/job submit");
        // With tasks still open, submit refuses, keeps the coal and keeps the job.
        assertTrue(last(p).endsWith("You still have tasks left."));
        assertTrue(p.getInventory().contains(Material.COAL, 10));
        assertEquals("Miner", data("Alice").getString("Job"));
    }

    @Test
    void breakingCountsPerEntryWithItsOwnTotalOnlyInTheJobsWorlds() {
        pick("Miner");
        Block dirt = server.getWorld("world").getBlockAt(0, 63, 0);
        dirt.setType(Material.DIRT);
        server.getPluginManager().callEvent(new BlockBreakEvent(dirt, p));
        // Dirt (id 3) is broken first, and the message shows its own total of 32, not stone's 64.
        assertEquals("[ Real Jobs ] - Blocks To Break: DIRT 31 / 32 left", last(p));
        server.getPluginManager().callEvent(new BlockBreakEvent(server.getWorld("world").getBlockAt(1, 63, 0), p));
        // This block was never set, and the test expects it to count against the 64-stone entry.
        assertEquals("[ Real Jobs ] - Blocks To Break: STONE 63 / 64 left", last(p));
        // Breaking in the nether, which is not one of the job's worlds, changes nothing, so the
        // stored list still holds 31 and 63.
        p.teleport(server.addWorld("nether").getSpawnLocation());
        server.getPluginManager().callEvent(new BlockBreakEvent(server.getWorld("nether").getBlockAt(0, 63, 0), p));
        assertEquals(Arrays.asList("3:0:31", "1:0:63"), data("Alice").getStringList("Blocks_To_Break"));
    }

    @Test
    void progressShowsTheTotalOfTheEntryThatChanged() throws IOException {
        File cfg = new File("plugins/RealJobs/config.yml");
        YamlConfiguration c = YamlConfiguration.loadConfiguration(cfg);
        // Woodsman has two log entries that differ only in data value (17:0 x3 and 17:2 x2) and
        // two entity entries; it is reloaded through the console before the pick.
        c.set("Enabled_Jobs", Arrays.asList("Woodsman"));
        c.set("Woodsman.Worlds", Arrays.asList("world"));
        c.set("Woodsman.Blocks_To_Break.Block_1.ID", 17);
        c.set("Woodsman.Blocks_To_Break.Block_1.Data", 0);
        c.set("Woodsman.Blocks_To_Break.Block_1.Amount", 3);
        c.set("Woodsman.Blocks_To_Break.Block_2.ID", 17);
        c.set("Woodsman.Blocks_To_Break.Block_2.Data", 2);
        c.set("Woodsman.Blocks_To_Break.Block_2.Amount", 2);
        c.set("Woodsman.Entities_To_Kill.Entity_1.Type", "SPIDER");
        c.set("Woodsman.Entities_To_Kill.Entity_1.Amount", 2);
        c.set("Woodsman.Entities_To_Kill.Entity_2.Type", "SKELETON");
        c.set("Woodsman.Entities_To_Kill.Entity_2.Amount", 1);
        c.save(cfg);
        server.dispatchCommand(server.getConsoleSender(), "job reload");
        pick("Woodsman");
        Block birch = server.getWorld("world").getBlockAt(0, 64, 0);
        birch.setTypeIdAndData(17, (byte) 2, false);
        server.getPluginManager().callEvent(new BlockBreakEvent(birch, p));
        // The birch log's data value 2 matches only the second entry, so progress reads 1 of that
        // entry's 2, not of 3.
        assertEquals("[ Real Jobs ] - Blocks To Break: LOG 1 / 2 left", last(p));
        LivingEntity s = (LivingEntity) server.getWorld("world").spawnEntity(p.getLocation(), EntityType.SKELETON);
        s.setKiller(p);
        server.getPluginManager().callEvent(new EntityDeathEvent(s, new ArrayList<ItemStack>()));
        // The skeleton is the second entity entry, and one kill takes it from 1 to 0.
        assertEquals("[ Real Jobs ] - Entities To Kill: SKELETON 0 / 1 left", last(p));
    }

    @Test
    void placingCounts() {
        pick("Miner");
        Block b = server.getWorld("world").getBlockAt(0, 64, 0);
        b.setType(Material.COBBLESTONE);
        server.getPluginManager().callEvent(new BlockPlaceEvent(b, null, b.getRelative(0, -1, 0), new ItemStack(Material.COBBLESTONE), p, true));
        // One placed cobblestone (id 4) leaves 15, so the Miner target is 16.
        assertEquals(Arrays.asList("4:0:15"), data("Alice").getStringList("Blocks_To_Place"));
    }

    @Test
    void craftingCountsTheWholeResultAndIgnoresNoResult() {
        pick("Miner");
        CraftingInventory grid = new CraftingInventory(null);
        // The first craft event has no result and must not count.
        server.getPluginManager().callEvent(new CraftItemEvent(new InventoryView(grid, p.getInventory(), p)));
        grid.setResult(new ItemStack(Material.STICK, 4));
        server.getPluginManager().callEvent(new CraftItemEvent(new InventoryView(grid, p.getInventory(), p)));
        assertEquals(Arrays.asList("280:0:4"), data("Alice").getStringList("Items_To_Craft"));
        // One craft of 4 sticks counts as 4, so 8 becomes 4 remaining.
        assertEquals("[ Real Jobs ] - Items To Craft: STICK 4 / 8 left", last(p));
    }

    @Test
    void killsCountOnlyWithAPlayerKiller() {
        pick("Hunter");
        LivingEntity z = (LivingEntity) server.getWorld("world").spawnEntity(p.getLocation(), EntityType.ZOMBIE);
        // With no killer set, the death does not count and ZOMBIE stays at 5.
        server.getPluginManager().callEvent(new EntityDeathEvent(z, new ArrayList<ItemStack>()));
        assertEquals(Arrays.asList("ZOMBIE:5"), data("Alice").getStringList("Entities_To_Kill"));
        z.setKiller(p);
        server.getPluginManager().callEvent(new EntityDeathEvent(z, new ArrayList<ItemStack>()));
        assertEquals(Arrays.asList("ZOMBIE:4"), data("Alice").getStringList("Entities_To_Kill"));
        assertEquals("[ Real Jobs ] - Entities To Kill: ZOMBIE 4 / 5 left", last(p));
    }

    @Test
    void cleanerDeletesOnlyStalePlayerFiles() throws IOException {
        // Old is 31 days stale, Recent is fresh, and Undated has no Last_Update; deleting Old but
        // not Recent means Clean_Data lies between 1 and 31 days.
        writeData("Old", "Last_Update: " + (System.currentTimeMillis() - 31L * 86400000) + "\n");
        writeData("Recent", "Last_Update: " + System.currentTimeMillis() + "\n");
        writeData("Undated", "Job: Miner\n");
        // The cleanup's first run is at tick 1200, so after 1199 ticks nothing has been deleted;
        // one more tick triggers it.
        server.tick(1199);
        assertTrue(dataFile("Old").exists());
        server.tick(1);
        assertFalse(dataFile("Old").exists());
        // Undated survives because a missing Last_Update reads as 0 and is skipped.
        assertTrue(dataFile("Recent").exists() && dataFile("Undated").exists());
    }
}
