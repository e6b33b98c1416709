/*
 * Exercises the rules plugin end to end through a test server: each test seeds files under the
 * plugin folder if it needs to, loads the plugin, joins players, sends chat and commands, advances
 * the scheduler by ticks and fires Bukkit events directly. Results are read back from each
 * player's received messages, stripped of colour codes, and from the files the plugin writes. The
 * order matters: anything written to the data folder must be on disk before loadPlugin so it is
 * read at load, while changes made afterwards take effect only through a reload or a live config
 * change.
 */
package com.gmail.josemanuelgassin.ServerLaws;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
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
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.BlockState;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ServerLawsTest {
    /**
     * Relative to the working directory; tests write seed files here before loading the plugin and
     * read the plugin's own files back from here afterwards.
     */
    static final File DATA = new File("plugins/ServerLaws");
    Server server;

    @BeforeEach
    void start() {
        // A new server for every test; the plugin is deliberately not loaded here so that a test
        // can prepare config files first.
        server = Server.start(true);
    }

    static void write(File file, String text) throws IOException {
        // mkdirs lets the first write succeed on a fresh folder; Files.write replaces any existing
        // content rather than appending.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    /**
     * back counts from the newest message: with five messages, back 0 reads index 4 and back 4
     * reads index 0. Fewer than back + 1 messages throws IndexOutOfBoundsException.
     */
    static String last(List<String> messages, int back) {
        return ChatColor.stripColor(messages.get(messages.size() - 1 - back));
    }

    static String last(Player p) { return last(p.getReceivedMessages(), 0); }

    /**
     * Unlike last, this searches the whole history, so it still finds the welcome line after later
     * messages have arrived.
     */
    static boolean received(Player p, String end) {
        return p.getReceivedMessages().stream().anyMatch(m -> ChatColor.stripColor(m).endsWith(end));
    }

    Player admin() {
        // Opped before joining, so Admin is already an operator when the join is handled.
        server.op("Admin");
        return server.join("Admin");
    }

    /** Fires the event and tells whether a handler cancelled it. */
    boolean cancelled(Event e) {
        // The cast throws ClassCastException for an event that is not Cancellable, so only
        // cancellable events may be passed.
        server.getPluginManager().callEvent(e);
        return ((Cancellable) e).isCancelled();
    }

    @Test
    void aNewPlayerIsRestrictedUntilEveryPageIsRead() throws IOException {
        // Starts from the bundled config.yml and fills the two empty command lists; if the exact
        // text is not found, replace leaves the config unchanged and the page-completion
        // assertions below fail.
        write(new File(DATA, "config.yml"), new String(getClass().getResourceAsStream("/config.yml").readAllBytes(), StandardCharsets.UTF_8)
                .replace("Player_Command_List: []", "Player_Command_List: ['rules']")
                .replace("Console_Command_List: []", "Console_Command_List: ['rules accept %player']"));
        // Loaded only after the edited config is on disk, so the plugin reads the filled command
        // lists.
        server.loadPlugin();
        Player admin = admin();
        Player p = server.join("Alice");
        assertTrue(received(p, "Welcome! Read the rules with /rules 1 to start playing."));
        p.chat("/rules 1");
        List<String> m = p.getReceivedMessages();
        // Counted back from the pages-left line, which is the newest message after a page is
        // shown.
        assertEquals("-----------[ Server Laws ]---[ Page 1 / 3 ]-----------", last(m, 4));
        assertEquals("Respect", last(m, 3));
        assertEquals("Be kind to other players.", last(m, 2));
        assertTrue(last(p).endsWith("Pages left to read: 2"));
        // 100 ticks is the wait the plugin enforces between pages; the test further down shows 99
        // ticks are refused and the 100th is enough.
        server.tick(100);
        p.chat("/rules 1");
        assertTrue(last(p).endsWith("You have already read that page."));
        // Pages can be read in any order; after 1 and 3, page 2 is the final one.
        p.chat("/rules 3");
        assertTrue(last(p).endsWith("Pages left to read: 1"));
        server.tick(100);
        p.chat("/rules 2");
        // the last page: console list first (Alice is no longer restricted), then the player's list
        assertTrue(last(server.getConsole().getReceivedMessages(), 0).endsWith("Alice is not restricted."));
        assertTrue(last(m, 3).endsWith("/rules : shows this help"));
        assertTrue(last(p).endsWith("You have read every rule. Welcome!"));   // no usage text follows
        // Every admin is told when a player finishes the rules.
        assertTrue(last(admin).endsWith("Alice has read and accepted the rules."));
        // Chat now reaches the admin, so the chat block is gone.
        p.chat("hello");
        assertTrue(last(admin).endsWith("hello"));

        server.quit("Alice");
        // Rejoining after finishing shows no welcome prompt, so the accepted state survives a
        // quit.
        p = server.join("Alice");
        assertFalse(received(p, "Welcome! Read the rules with /rules 1 to start playing."));
    }

    @Test
    void aPlayerWhoLeavesPartWayStartsOverAndCanFinish() {
        // No config is written, so the plugin runs with the defaults it creates itself.
        server.loadPlugin();
        Player admin = admin();
        Player p = server.join("Lea");
        p.chat("/rules 1");
        server.tick(100);
        p.chat("/rules 2");
        server.tick(100);
        server.quit("Lea");
        p = server.join("Lea");
        // After leaving part way, all three pages have to be read again, each 100 ticks apart,
        // before chat is let through.
        for (int page = 1; page <= 3; page++) {
            p.chat("/rules " + page);
            server.tick(100);
        }
        p.chat("hello");
        assertTrue(last(admin).endsWith("hello"));
    }

    @Test
    void readingTheNextPageBeforeTheWaitIsOverIsRefused() {
        server.loadPlugin();
        Player p = server.join("Alice");
        // A page outside 1 to 3 and a non-number are both rejected before any wait applies.
        p.chat("/rules 9");
        assertTrue(last(p).endsWith("Page 9 does not exist."));
        p.chat("/rules abc");
        assertTrue(last(p).endsWith("The page must be a number."));
        p.chat("/rules 1");
        // One tick short of the wait is refused; one more tick makes the same request succeed.
        server.tick(99);
        p.chat("/rules 2");
        assertTrue(last(p).endsWith("wait 5 seconds before the next one."));
        server.tick(1);
        p.chat("/rules 2");
        assertTrue(last(p).endsWith("Pages left to read: 1"));
    }

    @Test
    void aPlayerWhoIsNotRestrictedReadsAPageWithoutTheUsage() {
        server.loadPlugin();
        Player admin = admin();
        // The admin clears his own restriction first, so the page ends with its text and no usage
        // lines follow.
        admin.chat("/rules accept Admin");
        admin.chat("/rules 2");
        assertEquals("Do not grief or steal.", last(admin));
    }

    @Test
    void helpAndUsage() {
        server.loadPlugin();
        Player p = server.join("Alice");
        p.chat("/rules");
        List<String> m = p.getReceivedMessages();
        // The help block's header sits three lines above its last line, the reload entry.
        assertTrue(last(m, 3).endsWith("Server Laws commands:"));
        assertTrue(last(p).endsWith("/rules reload : reloads the configuration"));
        p.chat("/rules foo bar baz");
        // Three arguments match no sub-command and produce the single usage line.
        assertEquals("/rules [page|reload|accept <player>|restrict <player>]", last(p));
        // Without serverlaws.user.commands, even bare /rules is refused.
        p.setPermission("serverlaws.user.commands", false);
        p.chat("/rules");
        assertTrue(last(p).endsWith("You don't have permission to do that."));
    }

    @Test
    void reloadReadsTheEditedRules() throws IOException {
        server.loadPlugin();
        Player admin = admin();
        File rules = new File(DATA, "rules.yml");
        // rules.yml was written by the plugin at load; the edit on disk takes effect only after a
        // reload by someone with permission.
        write(rules, read(rules).replace("'&6Respect'", "'&6Be nice'"));
        Player p = server.join("Alice");
        p.chat("/rules reload");
        assertTrue(last(p).endsWith("You don't have permission to do that."));
        admin.chat("/rules reload");
        assertTrue(last(admin).endsWith("Configuration, language and rules reloaded."));
        admin.chat("/rules 1");
        // The page title now shows the edited text, so the reload rebuilt the pages from the file.
        assertEquals("Be nice", last(admin.getReceivedMessages(), 3));
    }

    @Test
    void acceptLiftsTheRestriction() {
        server.loadPlugin();
        Player admin = admin();
        Player p = server.join("Alice");
        admin.chat("/rules accept Alice");
        // The admin gets two lines: the command result, then the same broadcast every admin
        // receives.
        assertTrue(last(admin.getReceivedMessages(), 1).endsWith("Alice is no longer restricted."));
        assertTrue(last(admin).endsWith("Alice was accepted by an admin."));
        assertTrue(last(p).endsWith("An admin has lifted your restriction."));
        // Once accepted, an unknown command falls through to the server's own reply instead of a
        // restriction notice.
        p.chat("/spawn");
        assertEquals("Unknown command. Type \"/help\" for help.", last(p));
        // A second accept is reported as not restricted; a name that is not online is rejected.
        admin.chat("/rules accept Alice");
        assertTrue(last(admin).endsWith("Alice is not restricted."));
        admin.chat("/rules accept Nobody");
        assertTrue(last(admin).endsWith("That player is not online."));
    }

    @Test
    void restrictPutsAPlayerBackAndTellsTheAdmins() {
        server.loadPlugin();
        Player admin = admin();
        Player p = server.join("Alice");
        admin.chat("/rules accept Alice");
        // restrict undoes accept: the admin, all admins and the player each get a notice.
        admin.chat("/rules restrict Alice");
        assertTrue(last(admin.getReceivedMessages(), 1).endsWith("Alice is now restricted until the rules are read."));
        assertTrue(last(admin).endsWith("Alice was restricted by an admin."));
        assertTrue(last(p).endsWith("An admin has restricted you: read the rules with /rules <page>."));
        // Restricting twice is refused with "already restricted".
        admin.chat("/rules restrict Alice");
        assertTrue(last(admin).endsWith("Alice is already restricted."));
        admin.chat("/rules restrict Nobody");
        assertTrue(last(admin).endsWith("That player is not online."));
    }

    @Test
    void aRestrictedPlayerIsFrozenButMayTurnOrFall() {
        server.loadPlugin();
        Player p = server.join("Alice");
        Location from = p.getLocation();
        // A move of one block along x with a new yaw of 90.
        Location to = from.clone().add(1, 0, 0);
        to.setYaw(90);
        server.getPluginManager().callEvent(new PlayerMoveEvent(p, from, to));
        Location back = from.clone();
        back.setYaw(90);
        // The player is sent back to the starting position but keeps the new yaw, so looking
        // around is not undone.
        assertEquals(back, p.getLocation());

        Location turn = from.clone();
        turn.setYaw(180);
        server.getPluginManager().callEvent(new PlayerMoveEvent(p, p.getLocation(), turn));
        // A change of yaw alone causes no reset, so the location still carries the yaw of 90 from
        // the earlier reset.
        assertEquals(90, p.getLocation().getYaw());

        // With the block below the feet gone, the move is not reset, and the yaw stays at 90
        // instead of becoming 45.
        p.getWorld().getBlockAt(0, 63, 0).setType(Material.AIR);    // nothing under the feet: falling is let through
        to.setYaw(45);
        server.getPluginManager().callEvent(new PlayerMoveEvent(p, p.getLocation(), to));
        assertEquals(90, p.getLocation().getYaw());
    }

    @Test
    void aRestrictedPlayerCannotPlaceOrBreakBlocks() {
        server.loadPlugin();
        Player p = server.join("Alice");
        Block b = p.getWorld().getBlockAt(0, 64, 0);
        // Placing and breaking are both cancelled with a notice; the serverlaws.bypass permission
        // lets the same place event through.
        assertTrue(cancelled(new BlockPlaceEvent(b, new BlockState(b), b.getRelative(BlockFace.DOWN), new ItemStack(Material.DIRT), p, true)));
        assertTrue(last(p).endsWith("before placing blocks."));
        assertTrue(cancelled(new BlockBreakEvent(b.getRelative(BlockFace.DOWN), p)));
        assertTrue(last(p).endsWith("before breaking blocks."));
        p.setPermission("serverlaws.bypass", true);
        assertFalse(cancelled(new BlockPlaceEvent(b, new BlockState(b), b.getRelative(BlockFace.DOWN), new ItemStack(Material.DIRT), p, true)));
    }

    @Test
    void aRestrictedPlayerCannotPickUpOrDropItems() {
        server.loadPlugin();
        Player p = server.join("Alice");
        Item item = p.getWorld().dropItem(p.getLocation(), new ItemStack(Material.DIRT));
        // Picking up and dropping are both cancelled with a notice.
        assertTrue(cancelled(new PlayerPickupItemEvent(p, item, 0)));
        assertTrue(last(p).endsWith("before picking up items."));
        assertTrue(cancelled(new PlayerDropItemEvent(p, item)));
        assertTrue(last(p).endsWith("before dropping items."));
        // Setting ItemPickUp to false in the live config, without a reload, lets the pickup
        // through, so the listener reads the config on each event.
        server.getPluginManager().getPlugin("ServerLaws").getConfig().set("ItemPickUp", false);
        assertFalse(cancelled(new PlayerPickupItemEvent(p, item, 0)));
    }

    @Test
    void aRestrictedPlayerCannotChat() {
        server.loadPlugin();
        Player admin = admin();
        Player p = server.join("Alice");
        // The admin's message count must not change, showing the chat was cancelled rather than
        // delivered.
        int before = admin.getReceivedMessages().size();
        p.chat("hello");
        assertEquals(before, admin.getReceivedMessages().size());
        assertTrue(last(p).endsWith("before chatting."));
    }

    @Test
    void aRestrictedPlayerNeitherTakesNorDealsDamage() {
        server.loadPlugin();
        Player p = server.join("Alice");
        LivingEntity zombie = (LivingEntity) p.getWorld().spawnEntity(p.getLocation(), EntityType.ZOMBIE);
        // Damage to a restricted player is cancelled, and so is damage the player deals by hand.
        assertTrue(cancelled(new EntityDamageEvent(p, DamageCause.FALL, 4)));
        assertTrue(last(p).endsWith("You cannot be hurt until you have read the rules."));
        assertTrue(cancelled(new EntityDamageByEntityEvent(p, zombie, DamageCause.ENTITY_ATTACK, 4)));
        assertTrue(last(p).endsWith("before fighting."));
        Arrow arrow = new Arrow(p.getLocation());
        arrow.setShooter(p);
        // An arrow counts as the player's own attack through its shooter, so it is cancelled too.
        assertTrue(cancelled(new EntityDamageByEntityEvent(arrow, zombie, DamageCause.PROJECTILE, 4)));
        arrow.setShooter((LivingEntity) p.getWorld().spawnEntity(p.getLocation(), EntityType.SKELETON));
        // The same arrow with a skeleton as its shooter is let through.
        assertFalse(cancelled(new EntityDamageByEntityEvent(arrow, zombie, DamageCause.PROJECTILE, 4)));
    }

    @Test
    void aRestrictedPlayerMayOnlyUseTheRulesAndTheEnabledCommands() {
        server.loadPlugin();
        Player p = server.join("Alice");
        // "/HELP me" passes to the server, while "/helpx", which only starts with help, is
        // blocked; the allowed command is matched on the whole first word, regardless of case.
        p.chat("/HELP me");
        assertEquals("Unknown command. Type \"/help\" for help.", last(p));
        p.chat("/helpx");
        assertTrue(last(p).endsWith("before using commands."));
        p.chat("/rules");
        assertTrue(last(p).endsWith("/rules reload : reloads the configuration"));
    }

    @Test
    void theReminderGoesToRestrictedPlayersOnly() {
        server.loadPlugin();
        Player admin = admin();
        Player p = server.join("Alice");
        Player bob = server.join("Bob");
        admin.chat("/rules accept Bob");
        int before = bob.getReceivedMessages().size();
        // 6000 ticks bring the periodic reminder; Bob, accepted earlier, receives nothing new.
        server.tick(6000);
        assertTrue(last(p).endsWith("You have not read all the rules yet: /rules <page>"));
        assertEquals(before, bob.getReceivedMessages().size());
    }

    @Test
    void outdatedConfigAndLanguageFilesAreRenamedAndReplaced() throws IOException {
        // Files marked with an older version are renamed with an old_ prefix and replaced by
        // current ones; rules.yml is created as well.
        write(new File(DATA, "config.yml"), "Version: '0.9'\nLanguage: english\n");
        write(new File(DATA, "english.lang"), "Language.File(Do.Not.Change)=english.lang\n"
                + "Plugin.Version(Do.Not.Change)(Old.Language.Files.Will.Be.Renamed.To[Old_x.lang])=0.9\n");
        server.loadPlugin();
        assertTrue(read(new File(DATA, "old_config.yml")).contains("Version: '0.9'"));
        assertTrue(read(new File(DATA, "config.yml")).contains("Version: '1.0'"));
        assertTrue(read(new File(DATA, "old_english.lang")).contains("=0.9"));
        assertTrue(read(new File(DATA, "english.lang")).contains("Reminder.Message="));
        assertTrue(new File(DATA, "rules.yml").exists());
    }

    @Test
    void anOlderLanguageFileWithoutControlLinesIsRenamedAndReplaced() throws IOException {
        // A language file with no control lines at all counts as outdated and is also renamed and
        // replaced.
        write(new File(DATA, "english.lang"), "Page=Page\n");
        server.loadPlugin();
        assertTrue(read(new File(DATA, "old_english.lang")).contains("Page=Page"));
        assertTrue(read(new File(DATA, "english.lang")).contains("Reminder.Message="));
    }
}
