/*
 * Tests a lives plugin in which each joined player gets a YAML file under
 * plugins/Resurrection/PlayerData holding Lives, Group and Last_Regen. A death with lives left
 * spends one life, keeps the items and most of the experience for respawn, and offers /res back to
 * the death spot; losing the last life keeps nothing. Admins can read and change other players'
 * lives, and an hourly task regenerates lives that are due. On load, outdated config and language
 * files are renamed with an old_ prefix and replaced by fresh ones.
 */
package com.gmail.josemanuelgassin.Resurrection;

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
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ResurrectionTest {
    static final File DATA = new File("plugins/Resurrection");
    Server server;

    @BeforeEach
    void start() {
        // The plugin is not loaded here, because the upgrade tests must write their files before
        // loading.
        server = Server.start(true);
    }

    static void write(File file, String text) throws IOException {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    static String last(List<String> messages) {
        return ChatColor.stripColor(messages.get(messages.size() - 1));
    }

    static String last(Player p) { return last(p.getReceivedMessages()); }

    static YamlConfiguration lives(String name) {
        return YamlConfiguration.loadConfiguration(new File(DATA, "PlayerData/" + name + ".yml"));
    }

    /**
     * Overwrites Lives and Last_Regen and keeps the file's other keys; a Last_Regen of 0 makes
     * regeneration due straight away.
     */
    static void setLives(String name, int lives, long lastRegen) throws IOException {
        YamlConfiguration c = lives(name);
        c.set("Lives", lives);
        c.set("Last_Regen", lastRegen);
        c.save(new File(DATA, "PlayerData/" + name + ".yml"));
    }

    Player admin() {
        // Opped before joining, so the new lives file is made for the highest group: group 3 with
        // 10 lives.
        server.op("Admin");
        return server.join("Admin");
    }

    @Test
    void joiningCreatesTheLivesFileOfTheHighestGroup() {
        server.loadPlugin();
        server.join("Alice");
        // A regular player gets group 1 with 3 lives, and Last_Regen is stamped at join time.
        assertEquals(3, lives("Alice").getInt("Lives"));
        assertEquals(1, lives("Alice").getInt("Group"));
        assertTrue(System.currentTimeMillis() - lives("Alice").getLong("Last_Regen") < 60000);
        admin();
        assertEquals(10, lives("Admin").getInt("Lives"));
        assertEquals(3, lives("Admin").getInt("Group"));
    }

    @Test
    void deathCostsALifeAndRespawnRestoresExpItemsAndOffersTheWayBack() {
        server.loadPlugin();
        Player p = server.join("Alice");
        Location deathSpot = new Location(p.getWorld(), 10.5, 64, -3.5);
        p.teleport(deathSpot);
        p.getInventory().setItemInHand(new ItemStack(Material.DIAMOND_SWORD));
        p.getInventory().setItem(5, new ItemStack(Material.DIRT, 20));
        p.getInventory().setHelmet(new ItemStack(Material.IRON_HELMET));
        p.setTotalExperience(100);
        p.setLevel(7);

        p.die();
        assertTrue(p.getReceivedMessages().stream().anyMatch(m -> ChatColor.stripColor(m).endsWith("You lost a life. Lives left: 2")));
        assertEquals(2, lives("Alice").getInt("Lives"));
        // No item entities are dropped and the helmet is gone, so the items are held back for
        // respawn.
        assertTrue(p.getWorld().getEntities().stream().noneMatch(e -> e instanceof Item));
        assertNull(p.getInventory().getHelmet());

        p.respawn();
        assertEquals(new ItemStack(Material.DIAMOND_SWORD), p.getItemInHand());
        assertEquals(new ItemStack(Material.DIRT, 20), p.getInventory().getItem(5));
        assertEquals(new ItemStack(Material.IRON_HELMET), p.getInventory().getHelmet());
        // Kept experience is recalculated into a level as well.
        assertEquals(75, p.getTotalExperience());   // 25% of 100 lost
        assertEquals(6, p.getLevel());              // 7+9+11+13+15+17 = 72, 3 left over
        List<String> m = p.getReceivedMessages();
        // Respawn sends two messages: the /res hint, then the notice that items and experience
        // were kept.
        assertTrue(ChatColor.stripColor(m.get(m.size() - 2)).endsWith("Use /res to go back where you died."));
        assertTrue(last(p).endsWith("Your experience and items were kept."));

        p.chat("/res");
        assertEquals(deathSpot, p.getLocation());
        assertTrue(last(p).endsWith("You are back where you died."));
        // /resurrection is an alias, and the death location is cleared after the first trip back.
        p.chat("/resurrection");
        assertTrue(last(p).endsWith("There is no death location to go back to."));
    }

    @Test
    void losingTheLastLifeKeepsNothing() throws IOException {
        server.loadPlugin();
        Player p = server.join("Alice");
        // With one life left, the death takes Lives to 0, the items drop as entities, respawn
        // restores nothing and sends nothing, and /res has no location to use.
        setLives("Alice", 1, System.currentTimeMillis());
        p.getInventory().setItemInHand(new ItemStack(Material.DIAMOND_SWORD));
        p.die();
        assertTrue(p.getReceivedMessages().stream().anyMatch(m -> ChatColor.stripColor(m).endsWith("You have no lives left: nothing is kept.")));
        assertEquals(0, lives("Alice").getInt("Lives"));
        assertTrue(p.getWorld().getEntities().stream().anyMatch(e -> e instanceof Item));
        int before = p.getReceivedMessages().size();
        p.respawn();
        assertEquals(Material.AIR, p.getItemInHand().getType());
        assertEquals(before, p.getReceivedMessages().size());
        p.chat("/res");
        assertTrue(last(p).endsWith("There is no death location to go back to."));
    }

    @Test
    void balanceOfSelfAndOfOthers() {
        server.loadPlugin();
        Player p = server.join("Alice");
        p.chat("/res balance");
        assertTrue(last(p).endsWith("You have 3 lives."));
        // balance without a name needs a player, so the console is refused.
        server.dispatchCommand(server.getConsoleSender(), "res balance");
        assertTrue(last(server.getConsole().getReceivedMessages()).endsWith("Only players can use this command."));
        Player admin = admin();
        admin.chat("/res balance Alice");
        assertTrue(last(admin).endsWith("Alice has 3 lives."));
        admin.chat("/res balance Nobody");
        assertTrue(last(admin).endsWith("There is no life data for Nobody."));
        // Looking up another player's balance needs a permission that Alice lacks.
        p.chat("/res balance Admin");
        assertTrue(last(p).endsWith("You don't have permission to do that."));
    }

    @Test
    void addAndRemoveLives() {
        server.loadPlugin();
        server.join("Alice");
        Player admin = admin();
        admin.chat("/res add Alice 2");
        assertTrue(last(admin).endsWith("2 lives added to Alice."));
        assertEquals(5, lives("Alice").getInt("Lives"));
        admin.chat("/res add Alice 1");                 // over Max_Lives 5: refused, the balance is shown
        assertTrue(last(admin).endsWith("Alice has 5 lives."));
        assertEquals(5, lives("Alice").getInt("Lives"));
        // Removing more than the balance leaves 0, while the message repeats the requested 9.
        admin.chat("/res remove Alice 9");
        assertTrue(last(admin).endsWith("9 lives removed from Alice."));
        assertEquals(0, lives("Alice").getInt("Lives"));
    }

    @Test
    void addWithANonIntegerAmountChangesNothing() {
        server.loadPlugin();
        server.join("Alice");
        Player admin = admin();
        admin.chat("/res add Alice two");
        // A non-number amount is refused before any change is made.
        assertTrue(last(admin).endsWith("The amount must be a whole number."));
        assertEquals(3, lives("Alice").getInt("Lives"));
    }

    @Test
    void negativeAmountsAreRefused() {
        server.loadPlugin();
        server.join("Alice");
        Player admin = admin();
        admin.chat("/res add Alice -5");
        // Negative amounts get the same whole-number message, for both add and remove.
        assertTrue(last(admin).endsWith("The amount must be a whole number."));
        admin.chat("/res remove Alice -5");
        assertTrue(last(admin).endsWith("The amount must be a whole number."));
        assertEquals(3, lives("Alice").getInt("Lives"));
    }

    @Test
    void wrongArgumentsShowTheUsage() {
        server.loadPlugin();
        Player admin = admin();
        admin.chat("/res foo");
        assertEquals("/res [reload|balance [player]|add <player> <n>|remove <player> <n>]", last(admin));
        admin.chat("/resurrection add Alice");
        // A missing amount also shows the usage, which begins with the alias that was typed.
        assertTrue(last(admin).startsWith("/resurrection [reload"));
    }

    @Test
    void reloadReadsTheEditedConfigAndLanguage() throws IOException {
        server.loadPlugin();
        Player p = server.join("Alice");
        p.chat("/res reload");
        assertTrue(last(p).endsWith("You don't have permission to do that."));
        Player admin = admin();
        File config = new File(DATA, "config.yml");
        // Edits the saved config text directly, so the reload confirms in Spanish.
        write(config, read(config).replace("Language: english", "Language: spanish"));
        admin.chat("/res reload");
        assertTrue(last(admin).endsWith("Configuracion e idioma recargados."));
    }

    @Test
    void hourlyTaskRegeneratesDueLivesOnceUpToTheMaximum() throws IOException {
        server.loadPlugin();
        Player p = server.join("Alice");
        server.join("Bob");
        // Alice and Bob both get Last_Regen 0, so both are due; Bob is already at 5.
        setLives("Alice", 3, 0);
        setLives("Bob", 5, 0);
        // 72000 ticks runs the task once: Alice gains one life and her Last_Regen is reset, while
        // Bob is left as he was.
        server.tick(72000);
        assertEquals(4, lives("Alice").getInt("Lives"));
        assertTrue(System.currentTimeMillis() - lives("Alice").getLong("Last_Regen") < 60000);
        assertTrue(last(p).endsWith("1 lives regenerated. You now have 4 lives."));
        assertEquals(5, lives("Bob").getInt("Lives"));       // already at Max_Lives: nothing changes
        assertEquals(0, lives("Bob").getLong("Last_Regen"));
        server.tick(72000);
        assertEquals(4, lives("Alice").getInt("Lives"));     // not due again for 24 hours
    }

    @Test
    void aNameHoldingYmlRegeneratesToo() throws IOException {
        server.loadPlugin();
        // The name contains "yml", and the test still expects the regeneration task to find
        // Sayml.yml.
        server.join("Sayml");
        setLives("Sayml", 3, 0);
        server.tick(72000);
        assertEquals(4, lives("Sayml").getInt("Lives"));
    }

    @Test
    void outdatedConfigAndLanguageFilesAreRenamedAndReplaced() throws IOException {
        // An old Version in the config and a language file whose control line states 0.9 both
        // count as outdated.
        write(new File(DATA, "config.yml"), "Version: '0.9'\nLanguage: english\n");
        write(new File(DATA, "english.lang"), "Language.File(Do.Not.Change)=english.lang\n"
                + "Plugin.Version(Do.Not.Change)(Old.Language.Files.Will.Be.Renamed.To[Old_x.lang])=0.9\n");
        server.loadPlugin();
        // The old contents are kept under old_ names, and fresh files carrying Version 1.0 and the
        // Regen.Scheduler key take their place.
        assertTrue(read(new File(DATA, "old_config.yml")).contains("Version: '0.9'"));
        assertTrue(read(new File(DATA, "config.yml")).contains("Version: '1.0'"));
        assertTrue(read(new File(DATA, "old_english.lang")).contains("=0.9"));
        assertTrue(read(new File(DATA, "english.lang")).contains("Regen.Scheduler="));
        assertTrue(new File(DATA, "german.lang").exists());
        // Missing language files such as german.lang are simply created; nothing is renamed for
        // spanish because no old file existed.
        assertFalse(new File(DATA, "old_spanish.lang").exists());
    }

    @Test
    void anOlderLanguageFileWithoutControlLinesIsRenamedAndReplaced() throws IOException {
        // A language file without the control lines also counts as outdated.
        write(new File(DATA, "english.lang"), "Teleported.Back=Back!\n");
        server.loadPlugin();
        assertTrue(read(new File(DATA, "old_english.lang")).contains("Teleported.Back=Back!"));
        assertTrue(read(new File(DATA, "english.lang")).contains("Regen.Scheduler="));
    }
}
