/*
 * Tests a speed-track plugin on a server started fresh for each test, with one plugin loaded and a
 * player named Alice. Each test drives chat commands, console commands or fired events, then
 * checks the replies, the player's velocity or their potion effects. walkOn is the shared step: it
 * sets the block under the spawn column, clears the velocity, fires a move with the same from and
 * to location, and returns what the handler left as velocity.
 */
package com.gmail.josemanuelgassin;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.Vector;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class FastTrackTest {
    Server server;
    Plugin plugin;
    World world;
    Player p;

    /**
     * Runs before every test, so no setting, command state or block change carries over from one
     * test to the next.
     */
    @BeforeEach
    void start() {
        server = Server.start(true);
        plugin = server.loadPlugin();
        world = server.getWorlds().get(0);
        p = server.join("Alice");
    }

    /** Puts the player at the spawn column, standing on the given block, and fires a move. */
    Vector walkOn(Material below) {
        // The block at y 63 under column 0,0 is the one the player stands on. The slab test also
        // relies on this column.
        world.getBlockAt(0, 63, 0).setType(below);
        // Clearing the velocity first means the returned vector shows only what this move set.
        // Without it, a push from an earlier walk would still show.
        p.setVelocity(new Vector());
        server.getPluginManager().callEvent(new PlayerMoveEvent(p, p.getLocation(), p.getLocation()));
        return p.getVelocity();
    }

    /**
     * back counts from the newest message. 0 is the last one, and 1 is the one before it. For
     * example, with 5 messages and back 1, index 3 is read.
     */
    String last(List<String> messages, int back) { return messages.get(messages.size() - 1 - back); }

    @Test
    void ftAloneHelpAndUnknown() {
        p.chat("/ft");
        // A bare /ft ends with the echoed "/ft". The help hint comes just before it.
        assertTrue(last(p.getReceivedMessages(), 1).endsWith("Para más ayuda, utiliza '/ft help'"));
        assertEquals("/ft", last(p.getReceivedMessages(), 0));
        for (String cmd : new String[] {"/ft help", "/ft foo", "/ft reload x"}) {
            p.getReceivedMessages().clear();
            p.chat(cmd);
            // "/ft help" answers in 4 lines. An unknown subcommand, or reload with an extra word,
            // answers in 5 lines that share the same first and fourth lines.
            assertEquals(cmd.equals("/ft help") ? 4 : 5, p.getReceivedMessages().size(), cmd);
            assertTrue(p.getReceivedMessages().get(0).endsWith("Los comandos son: "), cmd);
            assertTrue(p.getReceivedMessages().get(3).endsWith("/ft off : turns off the plugin."), cmd);
        }
    }

    @Test
    void reloadReadsTheFileAgain() throws Exception {
        File file = new File("plugins/FastTrack/config.yml");
        String text = new String(Files.readAllBytes(file.toPath()), "UTF-8");
        // The file on disk now says speed 3, but the next walk still gives 2. This shows the value
        // is held in memory until a reload.
        Files.write(file.toPath(), text.replace("Block_1_Speed: 2", "Block_1_Speed: 3").getBytes("UTF-8"));
        assertEquals(new Vector(0, 0, 2), walkOn(Material.GOLD_BLOCK));
        server.dispatchCommand(server.getConsoleSender(), "ft reload");
        assertTrue(last(server.getConsole().getReceivedMessages(), 0).endsWith("Config.yml Reloaded !"));
        assertEquals(new Vector(0, 0, 3), walkOn(Material.GOLD_BLOCK));
    }

    @Test
    void onAndOffForEveryone() {
        p.chat("/ft off");
        assertTrue(last(p.getReceivedMessages(), 0).endsWith("Fast Track 'OFF' !"));
        assertEquals(new Vector(), walkOn(Material.GOLD_BLOCK));
        // "/ft on" with an extra word falls through to the help text, which ends 4 messages back,
        // and the plugin stays off.
        p.chat("/ft on now");
        assertTrue(last(p.getReceivedMessages(), 4).endsWith("Los comandos son: "));
        assertEquals(new Vector(), walkOn(Material.GOLD_BLOCK));
        server.dispatchCommand(server.getConsoleSender(), "ft on");
        assertTrue(last(server.getConsole().getReceivedMessages(), 0).endsWith("Fast Track 'ON' !"));
        assertEquals(new Vector(0, 0, 2), walkOn(Material.GOLD_BLOCK));
    }

    @Test
    void noAndYesForOnePlayer() {
        Player bob = server.join("Bob");
        p.chat("/ft no");
        assertTrue(last(p.getReceivedMessages(), 0).endsWith("Fast Track 'OFF' (solo para tí mismo).' !"));
        assertEquals(new Vector(), walkOn(Material.GOLD_BLOCK));
        // Bob fires his own move on the same column without walkOn. He still gets the push while
        // Alice's "/ft no" applies only to her.
        server.getPluginManager().callEvent(new PlayerMoveEvent(bob, bob.getLocation(), bob.getLocation()));
        assertEquals(new Vector(0, 0, 2), bob.getVelocity());
        p.chat("/ft yes");
        assertTrue(last(p.getReceivedMessages(), 0).endsWith("Fast Track 'ON' (solo para tí mismo).' !"));
        assertEquals(new Vector(0, 0, 2), walkOn(Material.GOLD_BLOCK));
        // From the console, "ft no" is refused. The refusal is the second-to-last console message.
        server.dispatchCommand(server.getConsoleSender(), "ft no");
        assertEquals("This command is only executable for Players / Este comando es solo ejecutable por Jugadores",
                last(server.getConsole().getReceivedMessages(), 1));
    }

    @Test
    void autoModePushesAlongTheLook() {
        // A yaw of 90 faces negative X, so the push of 2 becomes (-2, 0, 0). A tolerance is used
        // because the direction is computed in floating point.
        p.teleport(new Location(world, 0.5, 64, 0.5, 90, 0));
        Vector v = walkOn(Material.GOLD_BLOCK);
        assertEquals(-2, v.getX(), 1e-9);
        assertEquals(0, v.getZ(), 1e-9);
        assertEquals(new Vector(), walkOn(Material.STONE));
    }

    @Test
    void otherModeGivesSpeedPotion() {
        // A diamond block gives Speed for 200 ticks with amplifier 1 instead of a push, so the
        // velocity stays zero.
        walkOn(Material.DIAMOND_BLOCK);
        PotionEffect speed = p.getActivePotionEffects().iterator().next();
        assertEquals(PotionEffectType.SPEED, speed.getType());
        assertEquals(200, speed.getDuration());
        assertEquals(1, speed.getAmplifier());
        assertEquals(new Vector(), p.getVelocity());
    }

    @Test
    void slabCountsAtTheFeet() {
        // With a slab at foot height, the gold block below still counts, but the push is 1 rather
        // than the usual 2.
        world.getBlockAt(0, 64, 0).setType(Material.STEP);
        p.teleport(new Location(world, 0.5, 64.5, 0.5));
        assertEquals(new Vector(0, 0, 1), walkOn(Material.GOLD_BLOCK));
    }

    @Test
    void noPermissionOrDisabledWorldGetsNothing() {
        // Without the block's permission there is no push. The disabled world is set only in
        // memory, and the move handler reads it at event time.
        p.setPermission("ft.user.block.1", false);
        assertEquals(new Vector(), walkOn(Material.GOLD_BLOCK));
        p.setPermission("ft.user.block.1", true);
        plugin.getConfig().set("Disabled_Worlds", Arrays.asList("world"));
        assertEquals(new Vector(), walkOn(Material.GOLD_BLOCK));
    }

    @Test
    void fallDamageCancelledOutsideDisabledWorlds() {
        // Fall damage is cancelled but lava damage is not. Once the world is listed in
        // Disabled_Worlds, fall damage also goes through.
        EntityDamageEvent fall = new EntityDamageEvent(p, DamageCause.FALL, 4);
        server.getPluginManager().callEvent(fall);
        assertTrue(fall.isCancelled());
        EntityDamageEvent lava = new EntityDamageEvent(p, DamageCause.LAVA, 4);
        server.getPluginManager().callEvent(lava);
        assertFalse(lava.isCancelled());
        plugin.getConfig().set("Disabled_Worlds", Arrays.asList("world"));
        EntityDamageEvent fall2 = new EntityDamageEvent(p, DamageCause.FALL, 4);
        server.getPluginManager().callEvent(fall2);
        assertFalse(fall2.isCancelled());
    }
}
