/*
 * Tests the log-management plugin through a test server: the plugin's commands copy, clear or save
 * the server.log in the working directory, and an auto saver and auto cleaner run on ticks using
 * times stored in Scheduler.yml. Tests that configure the plugin write config.yml and
 * Scheduler.yml before loadPlugin, so the plugin reads them at load. Results are checked on disk,
 * through the length and content of server.log and the saved copies, and in the messages players
 * receive.
 */
package com.gmail.josemanuelgassin.ServerLogManager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ServerLogManagerTest {
    /**
     * Relative to the working directory; holds config.yml, Scheduler.yml, the language file and,
     * by default, the saved_logs folder.
     */
    static final File DATA = new File("plugins/ServerLogManager");
    Server server;

    @BeforeEach
    void start() {
        server = Server.start(true);
    }

    static void write(File file, String text) throws IOException {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    /**
     * Throws when the player has no messages, and does not strip colour codes, so assertions use
     * endsWith.
     */
    static String last(Player p) {
        List<String> m = p.getReceivedMessages();
        return m.get(m.size() - 1);
    }

    Player admin() {
        Player p = server.join("Admin");
        // Opped after joining, so the player holds the admin rights when the commands are sent.
        p.setOp(true);
        return p;
    }

    @Test
    void saveCopiesTheLogToADatedFileThenClearsIt() throws IOException {
        server.loadPlugin();
        Player p = admin();
        // Captured before saving; the copy has to start with it, since the log can keep growing in
        // between.
        String before = read(new File("server.log"));
        p.chat("/log save");
        File[] saved = new File(DATA, "saved_logs").listFiles();
        assertEquals(1, saved.length);
        // Three groups of two digits joined by hyphens, an underscore, two more groups, then .log.
        assertTrue(saved[0].getName().matches("\\d\\d-\\d\\d-\\d\\d_\\d\\d-\\d\\d\\.log"));
        assertTrue(read(saved[0]).startsWith(before));
        // A save also empties server.log.
        assertEquals(0, new File("server.log").length());
        assertTrue(last(p).endsWith("server.log saved and cleared."));
    }

    @Test
    void clearEmptiesTheLog() {
        server.loadPlugin();
        Player p = admin();
        assertTrue(new File("server.log").length() > 0);
        p.chat("/log clear");
        assertEquals(0, new File("server.log").length());
        assertTrue(last(p).endsWith("server.log cleared."));
    }

    @Test
    void reloadReadsTheEditedConfigSoSavesGoUnderTheRootFolder() throws IOException {
        File copies = new File("copies");
        // The copies folder sits outside the plugin folder and survives between tests, so its
        // files are removed first; only files directly inside are deleted.
        if (copies.exists()) for (File f : copies.listFiles()) f.delete();
        server.loadPlugin();
        Player p = admin();
        String config = read(new File(DATA, "config.yml"));
        // Turning Plugin_Folder off sends saves to the Server_Root_Folder path, here copies in the
        // working directory.
        write(new File(DATA, "config.yml"), config.replace("Plugin_Folder: true", "Plugin_Folder: false")
                .replace("Server_Root_Folder: saved_logs", "Server_Root_Folder: copies"));
        p.chat("/log reload");
        assertTrue(last(p).endsWith("Configuration and language reloaded."));
        p.chat("/log save");
        assertEquals(1, copies.listFiles().length);
        // After the reload, nothing is created under the plugin folder.
        assertFalse(new File(DATA, "saved_logs").exists());
    }

    @Test
    void helpAndHints() {
        server.loadPlugin();
        Player p = admin();
        // Cleared so that the count below covers only the help output: four lines, with the header
        // first.
        p.getReceivedMessages().clear();
        p.chat("/log help");
        assertEquals(4, p.getReceivedMessages().size());
        assertTrue(p.getReceivedMessages().get(0).endsWith("Server Log Manager commands:"));
        p.chat("/log");
        p.chat("/log foo");
        assertTrue(last(p).endsWith("for the commands."));
        // One unknown argument gives a hint, while two arguments give the usage line.
        p.chat("/log a b");
        assertEquals("/log [help|clear|save|reload]", last(p));
    }

    @Test
    void aPlayerWithoutThePermissionIsRefusedAndNothingChanges() {
        server.loadPlugin();
        Player p = server.join("Bob");
        long size = new File("server.log").length();
        p.chat("/log clear");
        assertTrue(last(p).endsWith("You don't have permission to do that."));
        // The log may grow from the attempt itself, but must not shrink, since the refused clear
        // did nothing.
        assertTrue(new File("server.log").length() >= size);
    }

    @Test
    void autoSaverCopiesWhenDueAndNotifiesHolders() throws IOException {
        // A stored time of 1 lies far in the past, so with Save_Each at 1 a save is due at the
        // first check.
        write(new File(DATA, "config.yml"), "Version: '1.0'\nLanguage: english\nAuto_Saver:\n  Enable: true\n  Save_Each: 1\n"
                + "Plugin_Folder: true\n");
        write(new File(DATA, "Scheduler.yml"), "Auto_Saver: 1\n");
        server.loadPlugin();
        Player p = admin();
        Player other = server.join("Bob");
        server.tick(72000);
        assertEquals(1, new File(DATA, "saved_logs").listFiles().length);
        // The auto saver copies the log without clearing it.
        assertTrue(new File("server.log").length() > 0);
        assertTrue(last(p).endsWith("server.log saved automatically."));
        // Only players holding the permission are told of the automatic save; Bob is not an op.
        assertFalse(last(other).endsWith("server.log saved automatically."));
        // After running, the stored time is rewritten as a thirteen-digit number, a millisecond
        // clock value.
        assertTrue(read(new File(DATA, "Scheduler.yml")).matches("(?s)Auto_Saver: \\d{13}\\s*"));
    }

    @Test
    void autoCleanerOnItsFirstRunOnlyStoresTheTimeThenCleansWhenDue() throws IOException {
        // With no Scheduler.yml, the cleaner's first run only records the time and leaves the log
        // alone.
        write(new File(DATA, "config.yml"), "Version: '1.0'\nLanguage: english\nAuto_Saver:\n  Enable: false\n"
                + "Auto_Cleaner:\n  Enable: true\n  Clean_Each: 7\n");
        server.loadPlugin();
        Player p = admin();
        server.tick(72000);
        assertTrue(new File("server.log").length() > 0);
        assertTrue(read(new File(DATA, "Scheduler.yml")).startsWith("Auto_Cleaner: "));

        server = Server.start(false);
        // The stored time is then set to 1 so the next cleaner check finds a clean due.
        write(new File(DATA, "Scheduler.yml"), "Auto_Cleaner: 1\n");
        server.loadPlugin();
        p = admin();
        server.tick(72000);
        assertEquals(0, new File("server.log").length());
        assertTrue(last(p).endsWith("server.log cleaned automatically."));
    }

    @Test
    void withBothEnabledTheLogIsSavedThenCleaned() throws IOException {
        write(new File(DATA, "config.yml"), "Version: '1.0'\nLanguage: english\nAuto_Saver:\n  Enable: true\n  Save_Each: 1\n"
                + "Auto_Cleaner:\n  Enable: true\n  Clean_Each: 7\nPlugin_Folder: true\n");
        // Both tasks are due at once: the saved copy exists and the log is empty, so the save ran
        // before the clean.
        write(new File(DATA, "Scheduler.yml"), "Auto_Saver: 1\nAuto_Cleaner: 1\n");
        server.loadPlugin();
        Player p = admin();
        server.tick(72000);
        assertEquals(1, new File(DATA, "saved_logs").listFiles().length);
        assertEquals(0, new File("server.log").length());
        assertTrue(last(p).endsWith("server.log cleaned automatically."));
    }

    @Test
    void outdatedConfigAndLanguageFilesAreRenamedAndReplaced() throws IOException {
        // A config or language file with an older version is renamed with an old_ prefix and
        // replaced by a current one.
        write(new File(DATA, "config.yml"), "Version: '0.9'\nLanguage: english\n");
        write(new File(DATA, "english.lang"), "Language.File(Do.Not.Change)=english.lang\n"
                + "Plugin.Version(Do.Not.Change)(Old.Language.Files.Will.Be.Renamed.To[Old_x.lang])=0.9\n");
        server.loadPlugin();
        assertTrue(read(new File(DATA, "old_config.yml")).contains("Version: '0.9'"));
        assertTrue(read(new File(DATA, "config.yml")).contains("Version: '1.0'"));
        assertTrue(read(new File(DATA, "old_english.lang")).contains("=0.9"));
        assertTrue(read(new File(DATA, "english.lang")).contains("Command.Success.Save="));
    }

    @Test
    void anOlderLanguageFileWithoutControlLinesIsRenamedAndReplaced() throws IOException {
        // A language file without the control lines is treated as outdated and replaced.
        write(new File(DATA, "english.lang"), "Command.Success.Save=Saved!\n");
        server.loadPlugin();
        assertTrue(read(new File(DATA, "old_english.lang")).contains("=Saved!"));
        assertTrue(read(new File(DATA, "english.lang")).contains("Auto.Saver.Failed="));
    }
}
