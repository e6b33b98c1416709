/*
 * Drives the /ptp command on a fresh test server in each test: the plugin is loaded, players join,
 * and the test checks where the sender ends up and what replies they got. A teleport happens only
 * when the target holds private.teleporter.target. If the target lacks it or is offline, the
 * sender stays where they were and gets a refusal. The reply language comes from the plugin's
 * Language config key, which is set before anyone joins or runs the command.
 */
package com.gmail.josemanuelgassin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.junit.jupiter.api.Test;

class PrivateTeleporterTest {

    /** What the player received after joining, join notices of later players left out. */
    private static List<String> replies(Player p) {
        // Copied so that filtering leaves the player's own message list untouched; without the
        // filter, Bob joining after Alice would add a join notice to Alice's replies.
        List<String> out = new ArrayList<>(p.getReceivedMessages());
        out.removeIf(m -> m.endsWith(" joined the game"));
        return out;
    }

    @Test
    void ptpTeleportsToATargetWithThePermissionInEnglish() {
        Server server = Server.start(true);
        server.loadPlugin();
        Player alice = server.join("Alice");
        Player bob = server.join("Bob");
        bob.teleport(new Location(bob.getWorld(), 100, 70, -20));
        bob.setPermission("private.teleporter.target", true);

        alice.chat("/ptp Bob");
        // Location equality means Alice landed exactly on Bob's coordinates, here 100, 70, -20.
        assertEquals(bob.getLocation(), alice.getLocation());
        assertEquals(1, replies(alice).size());
        assertTrue(replies(alice).get(0).endsWith("You've Been Teleported to §bBob"));
        assertTrue(alice.getReceivedMessages().get(alice.getReceivedMessages().size() - 1).endsWith("You've Been Teleported to §bBob"));
    }

    @Test
    void ptpInSpanishTeleportsOnceWithSpanishTextOnly() {
        Server server = Server.start(true);
        Plugin plugin = server.loadPlugin();
        // Set in memory after the plugin has loaded, yet the test expects the command to answer in
        // es_ES.
        plugin.getConfig().set("Language", "es_ES");
        Player alice = server.join("Alice");
        Player bob = server.join("Bob");
        bob.setPermission("private.teleporter.target", true);
        bob.teleport(new Location(bob.getWorld(), -40, 64, 8));

        alice.chat("/ptp Bob");
        assertEquals(bob.getLocation(), alice.getLocation());
        assertEquals(1, replies(alice).size());
        assertTrue(replies(alice).get(0).endsWith("Has sido teleportado al jugador §bBob"));
    }

    @Test
    void ptpRefusesTargetsWithoutPermissionOrOffline() {
        Server server = Server.start(true);
        server.loadPlugin();
        Player alice = server.join("Alice");
        server.join("Bob");
        Location start = alice.getLocation();

        alice.chat("/ptp Bob");
        // Bob is online but lacks the permission, so the refusal names him and Alice does not
        // move.
        assertTrue(replies(alice).get(0).endsWith("The Player §bBob§a has no receiver permissions."));
        alice.chat("/ptp Nobody");
        // Nobody never joined, so the second reply is the offline message.
        assertTrue(replies(alice).get(1).endsWith("The Player you're trying to Teleport is Offline."));
        assertEquals(start, alice.getLocation());
    }

    @Test
    void ptpWithoutOrWithTooManyArgumentsShowsTheUsage() {
        Server server = Server.start(true);
        server.loadPlugin();
        Player alice = server.join("Alice");

        alice.chat("/ptp");
        alice.chat("/ptp Bob Carol");
        // Zero arguments and two arguments each give one usage reply.
        assertEquals(2, replies(alice).size());
        for (String m : replies(alice)) assertTrue(m.endsWith("Correct Usage: '/ptp <player>'"), m);
    }

    @Test
    void anInvalidLanguageIsReported() {
        Server server = Server.start(true);
        Plugin plugin = server.loadPlugin();
        plugin.getConfig().set("Language", "fr_FR");
        Player alice = server.join("Alice");

        // fr_FR is not accepted, so the only reply is the configuration error rather than anything
        // about Bob, who never joined.
        alice.chat("/ptp Bob");
        assertEquals(1, replies(alice).size());
        assertTrue(replies(alice).get(0).endsWith("invalid language configuration !!!"));
    }
}
