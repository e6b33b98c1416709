/*
 * Tests a chat plugin by starting a server, loading the plugin, joining named players and then
 * checking the text that players or the console received. Each test builds its own server, so no
 * state is shared between tests. The tests cover the /safk toggle and its warnings, name
 * highlighting, the OnlyThisList option, delivery limited to a channel of worlds, world-change
 * notices, sc-reload, and turning modules off through config.yml.
 */
package com.gmail.josemanuelgassin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.plugin.Plugin;
import org.junit.jupiter.api.Test;

class SmartChatTest {

    /** The last message. */
    private static String last(Player p) {
        // Returns the newest message. An empty list makes get(-1) throw IndexOutOfBoundsException,
        // so call this only after something was sent to the player.
        List<String> m = p.getReceivedMessages();
        return m.get(m.size() - 1);
    }

    @Test
    void safkTogglesAfkAndWarnsWhoNamesTheAfkPlayer() {
        Server server = Server.start(true);
        server.loadPlugin();
        Player alice = server.join("Alice");
        Player bob = server.join("Bob");

        alice.chat("/safk");
        // The second argument is the failure message, so a failed assertion prints the text that
        // was actually received.
        assertTrue(last(alice).endsWith("they will be told that you are AFK/busy."), last(alice));
        assertTrue(last(alice).contains("ON"));

        bob.chat("are you there Alice");
        // anyMatch is used because other lines, such as Bob's own chat echo, may arrive after the
        // AFK warning.
        assertTrue(bob.getReceivedMessages().stream().anyMatch(m -> m.endsWith("The player Alice is AFK at the moment.")));

        alice.chat("/safk");
        assertTrue(last(alice).endsWith("no player will be told that you are AFK/busy."), last(alice));
        // Only the messages after this size are checked, so the warning from the first half cannot
        // satisfy this check.
        int before = bob.getReceivedMessages().size();
        bob.chat("Alice again");
        assertFalse(bob.getReceivedMessages().subList(before, bob.getReceivedMessages().size()).stream()
                .anyMatch(m -> m.contains("is AFK")));
    }

    @Test
    void aBlankLineInTheLanguageFileIsSkipped() throws Exception {
        Server server = Server.start(true);
        server.loadPlugin();
        Player alice = server.join("Alice");
        File lang = new File("plugins/SmartChat/english.lang");
        // Prepends a newline to the language file on disk after the plugin loaded, reading and
        // writing it as UTF-8. The /safk reply below must still end with the same text.
        Files.write(lang.toPath(), ("\n" + new String(Files.readAllBytes(lang.toPath()), "UTF-8")).getBytes("UTF-8"));

        alice.chat("/safk");
        assertTrue(last(alice).endsWith("they will be told that you are AFK/busy."), last(alice));
    }

    @Test
    void chatHighlightsEveryOnlineNameInTheLine() {
        Server server = Server.start(true);
        server.loadPlugin();
        Player alice = server.join("Alice");
        server.join("Bob");
        Player carol = server.join("Carol");

        carol.chat("hi Alice and Bob nobody else");
        // Each online name is wrapped as §b…§r, while the other words stay unchanged.
        assertEquals("<Carol> hi §bAlice§r and §bBob§r nobody else", last(alice));
    }

    @Test
    void aWordThatOnlyBeginsANameIsLeftAlone() {
        Server server = Server.start(true);
        server.loadPlugin();
        Player alice = server.join("Alice");
        Player bob = server.join("Bob");

        bob.chat("a cat");
        // "a" is the first letter of "Alice", yet the line must come through with no colour codes.
        assertEquals("<Bob> a cat", last(alice));
    }

    @Test
    void onlyThisListHighlightsListedNamesOnly() {
        Server server = Server.start(true);
        Plugin plugin = server.loadPlugin();
        Player alice = server.join("alice");
        Player bob = server.join("bob");
        // The config is changed in memory after the players join, with no reload. Names are lower
        // case so they match the list entry exactly.
        plugin.getConfig().set("OnlyThisList", true);
        plugin.getConfig().set("PlayerNames", List.of("alice"));

        alice.chat("/safk");
        bob.chat("ask alice and bob");
        // Only the listed name is highlighted, but the AFK warning below still fires for alice.
        assertEquals("<bob> ask §balice§r and bob", last(alice));
        assertTrue(bob.getReceivedMessages().stream().anyMatch(m -> m.endsWith("The player alice is AFK at the moment.")));
    }

    @Test
    void channelChatReachesOnlyWorldsOfTheSendersChannel() {
        Server server = Server.start(true);
        server.loadPlugin();
        World nether = server.addWorld("world_nether");
        World other = server.addWorld("other");
        Player alice = server.join("Alice");
        Player bob = server.join("Bob");
        Player carol = server.join("Carol");
        bob.teleport(new Location(nether, 0, 64, 0));
        carol.teleport(new Location(other, 0, 64, 0));

        alice.chat("hello");
        assertEquals("<Alice> hello", last(alice));
        assertEquals("<Alice> hello", last(bob));
        assertFalse(carol.getReceivedMessages().contains("<Alice> hello"));

        carol.chat("anyone?");
        // Carol's line reaches no one in the other channel, and also does not appear in her own
        // messages.
        for (Player p : new Player[] { alice, bob, carol })
            assertFalse(p.getReceivedMessages().contains("<Carol> anyone?"));
    }

    @Test
    void changingWorldTellsTheWorldAndItsChannel() {
        Server server = Server.start(true);
        server.loadPlugin();
        World nether = server.addWorld("world_nether");
        Player alice = server.join("Alice");
        World from = alice.getWorld();
        alice.teleport(new Location(nether, 0, 64, 0));

        // The event is fired by hand after the teleport, with "from" captured before the move. It
        // yields two lines: the new world first, then the channel list.
        server.getPluginManager().callEvent(new PlayerChangedWorldEvent(alice, from));
        List<String> m = alice.getReceivedMessages();
        assertTrue(m.get(m.size() - 2).endsWith("You are in the world: §9world_nether"), m.get(m.size() - 2));
        assertTrue(last(alice).endsWith("Worlds in your channel: §d[world, world_nether, world_the_end]"), last(alice));
    }

    @Test
    void consoleCanReload() {
        Server server = Server.start(true);
        server.loadPlugin();

        // The console sends the command without a leading slash.
        server.dispatchCommand(server.getConsoleSender(), "sc-reload");
        List<String> m = server.getConsole().getReceivedMessages();
        assertTrue(m.get(m.size() - 1).endsWith("Config.yml Reloaded !"), m.get(m.size() - 1));
    }

    @Test
    void withModulesOffAfterReloadNothingChanges() throws Exception {
        Server server = Server.start(true);
        server.loadPlugin();
        Player alice = server.join("Alice");
        Player bob = server.join("Bob");
        World other = server.addWorld("other");
        File config = new File("plugins/SmartChat/config.yml");
        String text = new String(Files.readAllBytes(config.toPath()), "UTF-8");
        // This is a plain text replace, so it depends on the default file spelling each key
        // exactly as "Module_X: true". Otherwise nothing changes and the later assertions fail.
        text = text.replace("Module_CN: true", "Module_CN: false").replace("Module_SAFK: true", "Module_SAFK: false")
                .replace("Module_CWCC: true", "Module_CWCC: false");
        Files.write(config.toPath(), text.getBytes("UTF-8"));

        alice.chat("/sc-reload");
        assertTrue(last(alice).endsWith("Config.yml Reloaded !"));

        int before = alice.getReceivedMessages().size();
        alice.chat("/safk");
        // With the module off, /safk produces no reply at all.
        assertEquals(List.of(), alice.getReceivedMessages().subList(before, alice.getReceivedMessages().size()));

        World from = bob.getWorld();
        bob.teleport(new Location(other, 0, 64, 0));
        before = bob.getReceivedMessages().size();
        server.getPluginManager().callEvent(new PlayerChangedWorldEvent(bob, from));
        assertEquals(before, bob.getReceivedMessages().size());
        alice.chat("hi Bob");
        // Bob is in "other", outside Alice's channel, yet he gets her line without highlighting
        // once the modules are off.
        assertEquals("<Alice> hi Bob", last(bob));
    }
}
