/*
 * JUnit 5 tests that drive the plugin through /wiz as a joined player named Merlin. They check the
 * chat replies, the player's YAML file under plugins/Wizards/PlayerData and the plugin's in-memory
 * maps. Before each test a server is started, the plugin is loaded and Merlin joins. The run
 * helper sends one command through chat and returns only the replies it produced, with colours
 * removed. The expected texts rest on the plugin's default config and english.lang, which give the
 * paths Fire and Ice and the values shown.
 */
package com.gmail.josemanuelgassin.Wizards;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Server;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class WizardsTest {
    /**
     * This path is relative to the working directory, and it is the folder whose files the tests
     * read and edit directly.
     */
    static final File DATA = new File("plugins/Wizards");
    Server server;
    Player p;

    @BeforeEach
    void start() {
        server = Server.start(true);
        server.loadPlugin();
        p = server.join("Merlin");
    }

    /** What the player was told by the command, colours stripped, one line each. */
    static String run(Player p, String command) {
        // The list that getReceivedMessages returns is cleared here and read again after the
        // command, so only messages added by this command are collected.
        List<String> m = p.getReceivedMessages();
        m.clear();
        p.chat(command);
        StringBuilder sb = new StringBuilder();
        // Each message becomes one line ending in a newline, which is why the expected strings end
        // with "\n".
        for (String s : m) sb.append(ChatColor.stripColor(s)).append('\n');
        return sb.toString();
    }

    void pickFire() {
        // Without this permission, pick is refused, as the first assertion of
        // pickWritesThePlayerFileWithTheStartingValues shows.
        p.setPermission("wizards.path.fire", true);
        assertTrue(run(p, "/wiz pick Fire").endsWith("You are now on the path Fire.\n"));
    }

    @Test
    void hintHelpAndUsage() {
        assertTrue(run(p, "/wiz").endsWith("Type /wiz help for the commands.\n"));
        assertTrue(run(p, "/wiz nothing").endsWith("Type /wiz help for the commands.\n"));
        String help = run(p, "/wiz help");
        // The help reply has exactly ten lines, so adding a help entry changes this count.
        assertEquals(10, help.split("\n").length);
        assertTrue(help.contains("[ 9 ] - /wiz reload : reloads the configuration"), help);
        // With three arguments the reply ends with the hint line followed by a bare /wiz help
        // line.
        assertTrue(run(p, "/wiz a b c").endsWith("for the commands.\n/wiz help\n"));
    }

    @Test
    void reloadNeedsAdminAndDoesNotRepeatThePaths() {
        assertTrue(run(p, "/wiz reload").endsWith("You don't have permission to do that.\n"));
        p.setOp(true);
        assertTrue(run(p, "/wiz reload").endsWith("Configuration and language reloaded.\n"));
        // Each path appears once after the reload, which checks that cargarCFG clears
        // CaminosDeMago before refilling it.
        assertEquals("[ Wizards ] - Wizard paths:\n > [1] Fire\n > [2] Ice\n", run(p, "/wiz list"));
    }

    @Test
    void aLanguageLineWithoutEqualsSignIsSkipped() throws Exception {
        File lang = new File(DATA, "english.lang");
        String text = new String(Files.readAllBytes(lang.toPath()), StandardCharsets.UTF_8);
        // Putting a newline before the reload key creates a line with no equals sign. The reload
        // message must still be found afterwards.
        Files.write(lang.toPath(), text.replace("Command.Success.Reload=", "\nCommand.Success.Reload=").getBytes(StandardCharsets.UTF_8));
        p.setOp(true);
        assertTrue(run(p, "/wiz reload").endsWith("Configuration and language reloaded.\n"));
    }

    @Test
    void pickWritesThePlayerFileWithTheStartingValues() {
        assertTrue(run(p, "/wiz pick Fire").endsWith("You may not pick that path.\n"));
        assertTrue(run(p, "/wiz pick Water").endsWith("That wizard path does not exist.\n"));
        pickFire();
        // The file is read straight from disk to confirm that the starting values were saved, not
        // just held in memory.
        YamlConfiguration file = YamlConfiguration.loadConfiguration(new File(DATA, "PlayerData/Merlin.yml"));
        assertEquals("Fire", file.getString("Path"));
        assertEquals(1, file.getInt("Level"));
        assertEquals(100, file.getInt("Max_Mana"));
        assertEquals(0, file.getInt("Experience"));
        // A second pick is refused, and the message names the path already chosen.
        assertTrue(run(p, "/wiz pick Ice").endsWith("You already follow the path Fire.\n"));
    }

    @Test
    void infoOfOwnAndNamedPath() {
        assertTrue(run(p, "/wiz info").endsWith("You have not picked a wizard path.\n"));
        pickFire();
        assertEquals("[ Wizards ] - Your path: Fire\n > Description:  Master of flames.\n > Spells:\n - Fireball\n - Fire_Aura\n",
                run(p, "/wiz info"));
        assertTrue(run(p, "/wiz info Ice").startsWith("[ Wizards ] - Path: Ice\n"));
        // The path name in info is matched case-sensitively, so ice is unknown here even though
        // Ice exists.
        assertTrue(run(p, "/wiz info ice").endsWith("That wizard path does not exist.\n"));
        server.dispatchCommand(server.getConsoleSender(), "wiz info");
        // The console gets no per-command list clearing here, so only its last message is checked.
        assertTrue(server.getConsole().getReceivedMessages().get(server.getConsole().getReceivedMessages().size() - 1)
                .endsWith("Only players can use this command."));
    }

    @Test
    void manaAndStatsAfterPicking() {
        assertTrue(run(p, "/wiz mana").endsWith("You have not picked a wizard path.\n"));
        pickFire();
        assertTrue(run(p, "/wiz mana").endsWith("Mana: 100 / 100\n"));
        // The limits 300 and 5 come from the Fire path in the default config, not from the player
        // file.
        assertEquals("[ Wizards ] - Your wizard stats:\n > Mana: 100 / 100\n > Experience: 0 / 300\n > Level: 1 / 5\n",
                run(p, "/wiz stats"));
    }

    @Test
    void leaveIsAskedTwiceThenDeletesTheFile() {
        assertTrue(run(p, "/wiz leave").endsWith("You have not picked a wizard path.\n"));
        pickFire();
        // Mana is requested before leaving so the last assertion covers the in-memory mana entry
        // as well as the file.
        run(p, "/wiz mana");
        assertTrue(run(p, "/wiz leave").endsWith("Type /wiz leave again to leave the path Fire.\n"));
        // The first leave only asks for confirmation, so the file must still exist.
        assertTrue(new File(DATA, "PlayerData/Merlin.yml").exists());
        assertTrue(run(p, "/wiz leave").endsWith("You left the path Fire.\n"));
        assertFalse(new File(DATA, "PlayerData/Merlin.yml").exists());
        assertFalse(main().ManaActual.containsKey("Merlin"));
    }

    @Test
    void spellListsEachLevelUntilTheFirstGap() {
        // Levels 1 and 2 are listed, each with its mana cost and cooldown.
        assertEquals("[ Wizards ] - Spell: Fireball\n > Description:  throws a ball of fire.\nLevel 1:\n >   Mana cost:  10\n"
                + " >   Cooldown (s):  3\nLevel 2:\n >   Mana cost:  15\n >   Cooldown (s):  2\n", run(p, "/wiz spell Fireball"));
        assertTrue(run(p, "/wiz spell fireball").endsWith("That spell does not exist.\n"));
    }

    @Test
    void regenRefillsTheManaForAdmins() {
        assertTrue(run(p, "/wiz regen").endsWith("You don't have permission to do that.\n"));
        p.setOp(true);
        assertTrue(run(p, "/wiz regen").endsWith("You have not picked a wizard path.\n"));
        pickFire();
        // The plugin's map is written directly to simulate spent mana, and mana then reports that
        // value.
        main().ManaActual.put("Merlin", 7);
        assertTrue(run(p, "/wiz mana").endsWith("Mana: 7 / 100\n"));
        assertTrue(run(p, "/wiz regen").endsWith("Mana regenerated to 100.\n"));
        assertTrue(run(p, "/wiz mana").endsWith("Mana: 100 / 100\n"));
    }

    /**
     * The plugin instance is looked up by the name Wizards so the tests can reach its
     * package-private fields.
     */
    _Wizards main() { return (_Wizards) server.getPluginManager().getPlugin("Wizards"); }
}
