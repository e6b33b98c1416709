/*
 * Tests the death-message plugin. Each test starts its own server and loads the plugin, then fires
 * death events and reads back the death message left by the listeners. The tests also reload
 * through either command name, check permission refusal, and check that an outdated config is
 * replaced at start. The shared config file is edited on disk to set up some of these cases.
 */
package com.gmail.josemanuelgassin.DeathMessages;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Server;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.junit.jupiter.api.Test;

class DeathMessagesTest {

    /**
     * The path is relative to the working directory, the same place the plugin writes its data
     * folder.
     */
    private static final File CONFIG = new File("plugins/DeathMessages/config.yml");

    /**
     * Every death starts with the default message "<name> died". If that text comes back, no
     * listener changed it.
     */
    private static String die(Server server, Player victim) {
        PlayerDeathEvent e = new PlayerDeathEvent(victim, new ArrayList<>(), 0, victim.getName() + " died");
        server.getPluginManager().callEvent(e);
        return e.getDeathMessage();
    }

    private static String last(List<String> messages) { return messages.get(messages.size() - 1); }

    @Test
    void aPlayerKillTakesThePvpMessage() {
        Server server = Server.start(true);
        server.loadPlugin();
        Player alice = server.join("Alice");
        Player bob = server.join("Bob");
        bob.setKiller(alice);
        // A fall cause is set as well as a killer. The expected PvP text shows that the killer
        // takes precedence over the fall message.
        bob.setLastDamageCause(new EntityDamageEvent(bob, DamageCause.FALL, 20));

        assertEquals("§cBob §7was killed by §cAlice", die(server, bob));
    }

    @Test
    void reloadByNameAndAliasRefreshesTheDisabledWorlds() throws Exception {
        Server server = Server.start(true);
        server.loadPlugin();
        Player admin = server.join("Admin");
        admin.setOp(true);
        Player bob = server.join("Bob");
        bob.setKiller(admin);
        String text = new String(Files.readAllBytes(CONFIG.toPath()), StandardCharsets.UTF_8);
        // The disabled world is only written to disk here. It takes effect only after the reload
        // below.
        Files.write(CONFIG.toPath(), text.replace("Disabled_Worlds: []", "Disabled_Worlds: [world]").getBytes(StandardCharsets.UTF_8));

        admin.chat("/deathmessages reload");
        assertTrue(last(admin.getReceivedMessages()).endsWith("Config.yml Reloaded !"));
        // In a disabled world, both the PvP death and the fall death keep the default text.
        assertEquals("Bob died", die(server, bob));
        bob.setKiller(null);
        bob.setLastDamageCause(new EntityDamageEvent(bob, DamageCause.FALL, 20));
        assertEquals("Bob died", die(server, bob));

        // The short name "dm" from the console reaches the same reload reply.
        server.dispatchCommand(server.getConsoleSender(), "dm reload");
        assertTrue(last(server.getConsole().getReceivedMessages()).endsWith("Config.yml Reloaded !"));
    }

    @Test
    void reloadWithoutPermissionIsRefused() {
        Server server = Server.start(true);
        server.loadPlugin();
        Player bob = server.join("Bob");
        int before = bob.getReceivedMessages().size();

        bob.chat("/dm reload");
        // Exactly one new message arrives: the refusal.
        assertEquals(before + 1, bob.getReceivedMessages().size());
        assertTrue(last(bob.getReceivedMessages()).endsWith("You don't have the required permissions for this command !"));
    }

    @Test
    void anOutdatedConfigIsRenamedAndReplacedAtStart() throws Exception {
        Server server = Server.start(true);
        CONFIG.getParentFile().mkdirs();
        // The old config is written before the plugin loads, so the start-up check finds Version
        // 0.9 and replaces the file.
        Files.write(CONFIG.toPath(), "Version: '0.9'\nPvP_Message: old\n".getBytes(StandardCharsets.UTF_8));

        server.loadPlugin();
        // The old contents survive in old_config.yml, and the new config.yml carries the plugin's
        // version 1.0.
        assertEquals("0.9", YamlConfiguration.loadConfiguration(new File("plugins/DeathMessages/old_config.yml")).getString("Version"));
        assertEquals("1.0", YamlConfiguration.loadConfiguration(CONFIG).getString("Version"));
        String log = new String(Files.readAllBytes(new File("server.log").toPath()), StandardCharsets.UTF_8);
        // The warning is checked in server.log, with WARNING as its level.
        assertTrue(log.contains("WARNING]: <<[ DeathMessages ]>> Fichero 'config.yml' anticuado"), log);
    }

    @Test
    void otherCausesTakeTheirConfiguredMessageOrKeepTheDefault() {
        Server server = Server.start(true);
        server.loadPlugin();
        Player bob = server.join("Bob");

        bob.setLastDamageCause(new EntityDamageEvent(bob, DamageCause.FALL, 20));
        // FALL has a configured message. VOID has none, so its default text stays.
        assertEquals("§cBob §7fell from a high place", die(server, bob));
        bob.setLastDamageCause(new EntityDamageEvent(bob, DamageCause.VOID, 20));
        assertEquals("Bob died", die(server, bob));
    }
}
