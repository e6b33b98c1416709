/*
 * Tests drive the /twg commands through a freshly started server and check the reply text, the
 * world state and the lock entries in data.yml. Each test calls start() for its own server and
 * plugin, then sends command lines through run(), which returns only the messages that one command
 * produced, with colours stripped. Console commands and player commands reach the plugin
 * differently, so permission checks can be seen from a plain player. File edits on the plugin
 * folder followed by /twg reload show what the plugin rereads.
 */
package com.gmail.josemanuelgassin.TimeAndWeatherGod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

/**
 * The lock store (EFC) keeps data.yml in statics for the whole test run, so every test that sets a
 * lock also removes it.
 */
class TimeAndWeatherGodTest {

    /**
     * Prefix that every plugin reply still carries after ChatColor.stripColor, so expected lines
     * are built as TAG plus the message.
     */
    private static final String TAG = "[ TimeAndWeatherGod ] - ";

    /** The replies (colours stripped) that a command line gives its sender. */
    private static List<String> run(Server server, CommandSender cs, String line) {
        // A player keeps its own received list; replies to any other sender are read from the
        // console's list, so console-sent commands are checked there.
        List<String> got = cs instanceof Player ? ((Player) cs).getReceivedMessages() : server.getConsole().getReceivedMessages();
        // The list size before dispatch marks where this command's replies begin; with 3 old
        // messages, from is 3 and only entries from index 3 on are returned.
        int from = got.size();
        // A player's line goes through chat with a leading slash, so it is handled as a typed
        // command; the console line is dispatched without the slash.
        if (cs instanceof Player) ((Player) cs).chat("/" + line);
        else server.dispatchCommand(cs, line);
        List<String> out = new ArrayList<>();
        // Copying out of the subList view gives a result that later messages to the same sender
        // cannot change.
        for (String m : got.subList(from, got.size())) out.add(ChatColor.stripColor(m));
        return out;
    }

    private static List<String> run(Server server, String line) { return run(server, server.getConsoleSender(), line); }

    private static Server start() {
        Server server = Server.start(true);
        // The plugin is loaded only after the server has started, so its worlds and console exist
        // when it enables.
        server.loadPlugin();
        return server;
    }

    /**
     * Reloads data.yml from disk on every call, so assertions see what the plugin last saved
     * rather than a cached copy.
     */
    private static YamlConfiguration data() { return YamlConfiguration.loadConfiguration(new File("plugins/TimeAndWeatherGod/data.yml")); }

    @Test
    void listForEveryoneAndHelpForAdminsOnly() {
        Server server = start();
        Player bob = server.join("Bob");

        List<String> list = run(server, bob, "twg");
        // Index 0 is the header, so the entry numbered 7 sits at index 8, which shows the command
        // list is numbered from 0.
        assertEquals(TAG + "Commands:", list.get(0));
        assertEquals("[ 7 ] /twg unlockweather <world|server> [world] => Removes the weather lock of the server or of a world.", list.get(8));
        assertEquals(List.of(TAG + "You don't have permission to use this command."), run(server, bob, "twg help"));
        bob.setOp(true);
        // For an operator, help gives exactly the list a non-operator gets from bare /twg.
        assertEquals(list, run(server, bob, "twg help"));
    }

    @Test
    void reloadRereadsTheLanguageFileAndUnknownArgumentsGetAdvice() throws Exception {
        Server server = start();
        Player bob = server.join("Bob");
        assertEquals(TAG + "Unknown argument. Type /twg help to see the commands.", run(server, "twg foo").get(0));
        assertEquals(List.of(TAG + "You don't have permission to use this command."), run(server, bob, "twg reload"));

        File lang = new File("plugins/TimeAndWeatherGod/english.lang");
        String text = new String(Files.readAllBytes(lang.toPath()), StandardCharsets.UTF_8);
        // The language file is rewritten on disk before the reload, so the changed phrase in the
        // next reply can only come from a reread.
        Files.write(lang.toPath(), text.replace("Unknown argument.", "What?").getBytes(StandardCharsets.UTF_8));
        assertEquals(TAG + "Configuration and language file reloaded.", run(server, "twg reload").get(0));
        assertEquals(TAG + "What? Type /twg help to see the commands.", run(server, "twg foo").get(0));
    }

    @Test
    void settimeSetsOneWorldOrEveryWorld() {
        Server server = start();
        World world = server.getWorld("world");
        World nether = server.addWorld("world_nether");

        // The day part noon resolves to 6000 ticks, shown as 12:00 and 12:00 PM.
        assertEquals(TAG + "Time of world world set to 12:00 ~ 12:00 PM ~ 6000 ticks (Midday / Noon).",
                run(server, "twg settime noon world world").get(0));
        assertEquals(6000, world.getTime());
        // World scope touches only the named world; the nether keeps its 0.
        assertEquals(0, nether.getTime());
        // A plain tick count is accepted too: 1000 ticks reads as 07:00, and server scope sets
        // every world.
        assertEquals(TAG + "Server time set to 07:00 ~ 7:00 AM ~ 1000 ticks (Morning).", run(server, "twg settime 1000 server").get(0));
        assertEquals(1000, world.getTime());
        assertEquals(1000, nether.getTime());
    }

    @Test
    void reloadKeepsALanguageFileOfTheUsersOwn() throws Exception {
        Server server = start();
        File lang = new File("plugins/TimeAndWeatherGod/english.lang");
        String text = new String(Files.readAllBytes(lang.toPath()), StandardCharsets.UTF_8);
        File own = new File("plugins/TimeAndWeatherGod/own.lang");
        // A user language file with an older FILE.VERSION and a changed phrase; the reply checks
        // below show that the reload uses it rather than replacing it.
        Files.write(own.toPath(), text.replace("FILE.VERSION===1.0", "FILE.VERSION===0.9").replace("Unknown argument.", "What?").getBytes(StandardCharsets.UTF_8));
        File conf = new File("plugins/TimeAndWeatherGod/config.yml");
        text = new String(Files.readAllBytes(conf.toPath()), StandardCharsets.UTF_8);
        // The config now points at own, so the reload has to pick up the user file.
        Files.write(conf.toPath(), text.replace("Language: english", "Language: own").getBytes(StandardCharsets.UTF_8));

        assertEquals(TAG + "Configuration and language file reloaded.", run(server, "twg reload").get(0));
        assertEquals(TAG + "What? Type /twg help to see the commands.", run(server, "twg foo").get(0));
        assertTrue(own.exists());
    }

    @Test
    void aHandledCommandGetsNoUsageText() {
        Server server = start();
        // The whole reply is this one line; no usage text follows a handled command.
        assertEquals(List.of(TAG + "Time of world world set to 12:00 ~ 12:00 PM ~ 6000 ticks (Midday / Noon)."),
                run(server, "twg settime noon world world"));
    }

    @Test
    void settimeRejectsWrongTimeScopeOrWorld() {
        Server server = start();
        World world = server.getWorld("world");

        // An unknown day part gives three lines: the specific error, the general time rule and the
        // "/twg [help]" hint.
        assertEquals(List.of(TAG + "Unknown day part.", TAG + "The time must be 0 or more ticks, or a day part.", "/twg [help]"),
                run(server, "twg settime teatime world world"));
        assertEquals(TAG + "The time must be 0 or more ticks, or a day part.", run(server, "twg settime -5 world world").get(0));
        // A bad scope adds the correct syntax line before the hint.
        assertEquals(List.of(TAG + "The scope must be 'server' or 'world'.",
                "Correct syntax: /twg settime <ticks|day part> <world|server> [world]", "/twg [help]"), run(server, "twg settime 0 planet"));
        assertEquals(TAG + "Name the world.", run(server, "twg settime 0 world").get(0));
        assertEquals(TAG + "That world does not exist.", run(server, "twg settime 0 world nowhere").get(0));
        // None of the rejected commands changed the world's time.
        assertEquals(0, world.getTime());
    }

    @Test
    void setweatherSetsStormThunderAndDuration() {
        Server server = start();
        World world = server.getWorld("world");
        World nether = server.addWorld("world_nether");

        // The arguments run weather, scope, duration, then world name.
        assertEquals(TAG + "Weather of world world set to ThunderStorm for 600 ticks.",
                run(server, "twg setweather thunderstorm world 600 world").get(0));
        assertTrue(world.hasStorm() && world.isThundering());
        assertEquals(600, world.getWeatherDuration());
        assertEquals(TAG + "Server weather set to Storm / Stormy for 0 ticks.", run(server, "twg setweather storm server 0").get(0));
        for (World w : List.of(world, nether)) {
            assertTrue(w.hasStorm());
            assertFalse(w.isThundering());
            // A requested duration of 0 leaves each world reporting 1000000 ticks.
            assertEquals(1000000, w.getWeatherDuration());
        }
        assertEquals(TAG + "Unknown weather.", run(server, "twg setweather hail world 100 world").get(0));
        assertEquals(TAG + "The duration must be a number of ticks.", run(server, "twg setweather sun world abc world").get(0));
        // Both rejected commands leave the storm set earlier in place.
        assertTrue(world.hasStorm());
    }

    @Test
    void thunderBringsAThunderingStorm() {
        Server server = start();
        World world = server.getWorld("world");

        run(server, "twg setweather thunder world 600 world");
        // thunder alone also starts the storm, not just the thundering.
        assertTrue(world.hasStorm() && world.isThundering());
    }

    @Test
    void locktimeAndUnlocktimeForAWorldAndForTheServer() {
        Server server = start();
        World world = server.getWorld("world");
        server.addWorld("world_nether");

        assertEquals(TAG + "Time of world world locked at 18:00 ~ 6:00 PM ~ 12000 ticks (Sunset / Disk/ Sundown / Nightfall).",
                run(server, "twg locktime dusk world world").get(0));
        assertEquals(12000, world.getTime());
        // A time lock is saved under Time_Lock.<world> as its tick count.
        assertEquals(12000, data().getLong("Time_Lock.world"));
        assertEquals(TAG + "Time of world world unlocked.", run(server, "twg unlocktime world world").get(0));
        assertFalse(data().isSet("Time_Lock.world"));
        assertEquals(TAG + "The time of world world is not locked.", run(server, "twg unlocktime world world").get(0));

        run(server, "twg locktime 14000 world world");
        assertEquals(TAG + "Server time locked at 20:00 ~ 8:00 PM ~ 14000 ticks (Night / NightStart).", run(server, "twg locktime night server").get(0));
        assertEquals(14000, data().getLong("Time_Lock.Server"));
        // Locking the server time removed the per-world entry set just before it.
        assertFalse(data().isSet("Time_Lock.world"));
        assertEquals(TAG + "Server time unlocked.", run(server, "twg unlocktime server").get(0));
        assertEquals(TAG + "The server time is not locked.", run(server, "twg unlocktime server").get(0));
    }

    @Test
    void lockweatherAndUnlockweatherForAWorldAndForTheServer() {
        Server server = start();
        World world = server.getWorld("world");
        World nether = server.addWorld("world_nether");

        assertEquals(TAG + "Weather of world world_nether locked to Thunder.", run(server, "twg lockweather thunder world world_nether").get(0));
        assertTrue(nether.hasStorm());
        // A weather lock is saved as the upper-case weather name.
        assertEquals("THUNDER", data().getString("Weather_Lock.world_nether"));
        // The failed lock on world leaves the nether lock standing, so it can be removed below.
        assertEquals(TAG + "Unknown weather.", run(server, "twg lockweather hail world world").get(0));
        assertEquals(TAG + "Weather of world world_nether unlocked.", run(server, "twg unlockweather world world_nether").get(0));
        assertEquals(TAG + "The weather of world world_nether is not locked.", run(server, "twg unlockweather world world_nether").get(0));

        assertEquals(TAG + "Server weather locked to ThunderStorm.", run(server, "twg lockweather thunderstorm server").get(0));
        // A server thunderstorm lock applies at once to every world.
        assertTrue(world.isThundering() && nether.isThundering());
        assertEquals("THUNDERSTORM", data().getString("Weather_Lock.Server"));
        assertEquals(TAG + "Server weather unlocked.", run(server, "twg unlockweather server").get(0));
        assertEquals(TAG + "The server weather is not locked.", run(server, "twg unlockweather server").get(0));
    }

    @Test
    void theLockTaskReappliesLocksEveryLockTiming() {
        Server server = start();
        World world = server.getWorld("world");
        World nether = server.addWorld("world_nether");
        // A time lock on one world and a weather lock on the server, then both worlds are pushed
        // off those values.
        run(server, "twg locktime 1000 world world");
        run(server, "twg lockweather sun server");
        world.setTime(5000);
        nether.setTime(5000);
        world.setStorm(true);
        nether.setStorm(true);

        server.tick(19);
        // After 19 ticks the lock task has not run yet.
        assertEquals(5000, world.getTime());
        server.tick(2);
        // By tick 21 the world is back at its locked 1000.
        assertEquals(1000, world.getTime());
        // The nether has no time lock and keeps 5000, while the server weather lock clears the
        // storm in both worlds.
        assertEquals(5000, nether.getTime());
        assertFalse(world.hasStorm() || nether.hasStorm());
        world.setTime(5000);
        server.tick(20);
        // Another 20 ticks reapplies the lock, which shows it repeats rather than running once.
        assertEquals(1000, world.getTime());

        // Removing both locks also keeps data.yml empty for later tests.
        run(server, "twg unlocktime world world");
        run(server, "twg unlockweather server");
        world.setTime(5000);
        server.tick(21);
        // With no locks left, 21 ticks pass and the time stays where it was set.
        assertEquals(5000, world.getTime());
    }
}
