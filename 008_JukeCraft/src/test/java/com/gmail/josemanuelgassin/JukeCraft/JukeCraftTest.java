/*
 * Tests a note-playing plugin. Each test starts a server, optionally writes plugin files
 * beforehand, loads the plugin, then checks replies, renamed files and the notes each player
 * heard. A heard note is recorded as INSTRUMENT:NOTE@tick, so the tick numbers show the timing of
 * the scheduled chain: the first note comes after the event's delay, and each later note after the
 * previous line's TICKS.
 */
package com.gmail.josemanuelgassin.JukeCraft;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Server;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

class JukeCraftTest {
    Server server;

    /**
     * The arguments are name/content pairs, written before loading so that the plugin reads them
     * at start. For example, start("a", "x") writes file a with text x. An odd count would fail on
     * files[i + 1].
     */
    private Server start(String... files) throws IOException {
        server = Server.start(true);
        for (int i = 0; i < files.length; i += 2) write(files[i], files[i + 1]);
        server.loadPlugin();
        return server;
    }

    private void write(String name, String text) throws IOException {
        File f = new File("plugins/JukeCraft", name);
        f.getParentFile().mkdirs();
        try (FileWriter w = new FileWriter(f)) { w.write(text); }
    }

    /**
     * Colour codes are stripped so the assertions compare plain text.
     */
    private String last(List<String> m) { return ChatColor.stripColor(m.get(m.size() - 1)); }

    @Test
    void startWritesTheFilesAndRenewsAnOutdatedConfigAndLanguage() throws IOException {
        // Both the config and the language file claim version 0.9, so start keeps them as
        // old_config.yml and old_english.lang and writes version 1.0 files.
        start("config.yml", "Version: '0.9'\nLanguage: english.lang\n", "english.lang",
                "Plugin.Version(Do.Not.Change)(Old.Language.Files.Will.Be.Renamed.To[Old_x.lang])=0.9\nLanguage.File(Do.Not.Change)=english.lang\n");
        for (String f : Arrays.asList("config.yml", "songs.yml", "english.lang", "spanish.lang", "old_english.lang"))
            assertTrue(new File("plugins/JukeCraft", f).exists(), f);
        assertEquals("0.9", YamlConfiguration.loadConfiguration(new File("plugins/JukeCraft/old_config.yml")).getString("Version"));
        assertEquals("1.0", YamlConfiguration.loadConfiguration(new File("plugins/JukeCraft/config.yml")).getString("Version"));
        // The two spaces after ">>" come from the plugin's own log line, which joins "]>> " and "
        // [ Version".
        assertTrue(new String(Files.readAllBytes(new File("server.log").toPath())).contains("<<[ JukeCraft ]>>  [ Version ]=[ 1.0 ] [ Successfully Loaded! ]"));
    }

    @Test
    void aLanguageLineWithoutEqualsSignIsSkipped() throws IOException {
        // The empty line between entries has no '=' and is skipped. Playing.Song is still read.
        start("english.lang", "Plugin.Version(Do.Not.Change)(Old.Language.Files.Will.Be.Renamed.To[Old_x.lang])=1.0\n"
                + "Language.File(Do.Not.Change)=english.lang\n\nPlaying.Song=&aNow playing: %song\n");
        Player p = server.join("Alice");
        p.setOp(true);
        p.chat("/juke play example");
        assertEquals("[ JukeCraft ] - Now playing: example", last(p.getReceivedMessages()));
    }

    @Test
    void reloadRereadsConfigSongsAndLanguageForAdminsOnly() throws IOException {
        start();
        Player p = server.join("Alice");
        p.chat("/juke reload");
        assertEquals("[ JukeCraft ] - You don't have permission to use this command.", last(p.getReceivedMessages()));
        write("config.yml", "Version: '1.0'\nLanguage: spanish.lang\n");
        write("songs.yml", "tune: ['STICKS:3:2']\n");
        server.dispatchCommand(server.getConsoleSender(), "juke reload");
        // The console reload rereads the config, which now asks for Spanish, and songs.yml, which
        // now has the one-note tune.
        assertEquals("[ JukeCraft ] - Configuracion, canciones e idioma recargados.", last(server.getConsole().getReceivedMessages()));
        p.setOp(true);
        p.chat("/juke play tune");
        assertEquals("[ JukeCraft ] - Sonando: tune", last(p.getReceivedMessages()));
    }

    @Test
    void playPlaysTheSongToThePlayerNoteAfterNote() throws IOException {
        start();
        Player p = server.join("Alice");
        p.setOp(true);
        p.chat("/juke play example");
        assertEquals("[ JukeCraft ] - Now playing: example", last(p.getReceivedMessages()));
        server.tick(10);
        // The first note plays 1 tick after the command. The 4-tick gaps at ticks 5 and 9 come
        // from each line's TICKS.
        assertEquals(Arrays.asList("PIANO:6@1", "PIANO:8@5", "PIANO:10@9"), p.getPlayedNotes());
    }

    @Test
    void playRefusesUnknownSongsConsoleAndMissingSong() throws IOException {
        start();
        Player p = server.join("Alice");
        p.setOp(true);
        p.chat("/juke play nothing");
        assertEquals("[ JukeCraft ] - The song nothing does not exist.", last(p.getReceivedMessages()));
        p.chat("/juke play");
        // Play without a song name answers with the usage line.
        assertEquals("/juke reload | /juke play <song>", last(p.getReceivedMessages()));
        server.dispatchCommand(server.getConsoleSender(), "juke play example");
        assertEquals("[ JukeCraft ] - This command can only be used by players.", last(server.getConsole().getReceivedMessages()));
        server.tick(39);
        // Neither the refused console play nor the unknown song schedules anything, so no note is
        // heard in 39 ticks.
        assertTrue(p.getPlayedNotes().isEmpty());
    }

    @Test
    void aSongNameWithADollarSignIsAnswered() throws IOException {
        start();
        Player p = server.join("Alice");
        p.setOp(true);
        p.chat("/juke play cash$");
        // The '$' in the name must show up literally in the reply.
        assertEquals("[ JukeCraft ] - The song cash$ does not exist.", last(p.getReceivedMessages()));
    }

    @Test
    void joinPlaysTheJoinSongAfterItsDelayUnlessDisabled() throws IOException {
        start();
        Player p = server.join("Alice");
        server.tick(39);
        assertTrue(p.getPlayedNotes().isEmpty());
        server.tick(20);
        // Nothing plays by tick 39. The join song starts at tick 40, and its next notes follow at
        // 44 and 48.
        assertEquals(Arrays.asList("PIANO:6@40", "PIANO:8@44", "PIANO:10@48"), p.getPlayedNotes());
        // The setting is changed only in memory. The join handler reads it on the next join.
        server.getPluginManager().getPlugin("JukeCraft").getConfig().set("On_Join.Play", false);
        server.quit("Alice");
        Player again = server.join("Alice");
        again.getPlayedNotes().clear();
        server.tick(60);
        assertTrue(again.getPlayedNotes().isEmpty());
    }

    @Test
    void deathRespawnAndTeleportPlayTheirSongsWhenEnabled() throws IOException {
        // Death plays fanfare with no delay, respawn plays example after 5 ticks, and teleport
        // asks for a song that does not exist.
        start("config.yml", "Version: '1.0'\nLanguage: english.lang\nOn_Join: {Play: false}\n"
                + "On_Death: {Play: true, Song: fanfare, Delay: 0}\nOn_Respawn: {Play: true, Song: example, Delay: 5}\n"
                + "On_Teleport: {Play: true, Song: missing, Delay: 0}\n");
        Player p = server.join("Alice");
        p.die();
        server.tick(20);
        // A delay of 0 still plays the first note on the next tick, which is tick 1.
        assertEquals(Arrays.asList("BASS_DRUM:0@1", "PIANO:12@3", "PIANO:16@7", "PIANO:19@11"), p.getPlayedNotes());
        p.getPlayedNotes().clear();
        p.respawn();
        p.teleport(p.getLocation().add(5, 0, 0));
        server.tick(5);
        // A respawn at tick 20 plus a delay of 5 gives tick 25. The teleport to the missing song
        // adds no notes.
        assertEquals(Arrays.asList("PIANO:6@25"), p.getPlayedNotes());
        server.getPluginManager().getPlugin("JukeCraft").getConfig().set("On_Teleport.Song", "fanfare");
        p.teleport(p.getLocation().add(5, 0, 0));
        server.tick(1);
        // The new song name is read when the teleport happens, so fanfare starts one tick later,
        // at 26.
        assertEquals(Arrays.asList("PIANO:6@25", "BASS_DRUM:0@26"), p.getPlayedNotes());
        Player bob = server.join("Bob");
        // Without JukeCraft.user, no event song plays.
        bob.setPermission("JukeCraft.user", false);
        bob.die();
        server.tick(20);
        assertTrue(bob.getPlayedNotes().isEmpty());
    }

    @Test
    void badLinesAreSkippedWithAWarningAndAnOfflinePlayerEndsTheSong() throws IOException {
        start("songs.yml", "rough: ['PIANO:30:4', 'FLUTE:5:4', 'PIANO', 'STICKS:2:10', 'PIANO:1:1']\n");
        Player p = server.join("Alice");
        p.setOp(true);
        p.chat("/juke play rough");
        server.tick(1);
        // The first three lines fail to parse and are skipped in the same run. STICKS plays at
        // tick 1, and the last line waits 10 ticks.
        assertEquals(Arrays.asList("STICKS:2@1"), p.getPlayedNotes());
        String log = new String(Files.readAllBytes(new File("server.log").toPath()));
        assertTrue(log.contains("Line 'PIANO:30:4' is not INSTRUMENT:NOTE:TICKS, skipped.") && log.contains("Line 'FLUTE:5:4'"));
        server.quit("Alice");
        server.tick(20);
        // Alice quits before those 10 ticks pass, so the scheduled run finds no online player and
        // the song ends after one note.
        assertEquals(1, p.getPlayedNotes().size());
    }
}
