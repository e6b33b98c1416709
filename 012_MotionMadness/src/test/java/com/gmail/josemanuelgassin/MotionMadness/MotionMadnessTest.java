/*
 * Tests the MotionMadness plugin on an in-process test server. Each test calls start, which can
 * rewrite one string of the bundled config.yml before the plugin loads, and then joins one player.
 * walkOn and fallCancelled fire real events over the block at (0, 63, 0) and report how the plugin
 * reacted. An unchanged velocity of (0, -0.5, 0), or an event left uncancelled, means the plugin
 * did nothing. Tests switch permissions and op status to show each gate.
 */
package com.gmail.josemanuelgassin.MotionMadness;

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
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.Vector;
import org.junit.jupiter.api.Test;

class MotionMadnessTest {
    static final List<String> HELP = Arrays.asList("/mm help - shows this help", "/mm reload - reloads config.yml");
    Server server;
    MotionMadness plugin;
    World world;
    Player p;

    /**
     * The file is written before loadPlugin, so the changed text is already there when the plugin
     * loads. If configChange does not appear word for word, String.replace writes the default text
     * unchanged.
     */
    void start(String configChange, String replacement) throws Exception {
        server = Server.start(true);
        if (configChange != null) {
            File file = new File("plugins/MotionMadness/config.yml");
            file.getParentFile().mkdirs();
            String text = new String(getClass().getClassLoader().getResourceAsStream("config.yml").readAllBytes(), "UTF-8");
            Files.write(file.toPath(), text.replace(configChange, replacement).getBytes("UTF-8"));
        }
        plugin = (MotionMadness) server.loadPlugin();
        world = server.getWorlds().get(0);
        p = server.join("Alice");
        // Clearing here keeps messages sent on join out of the later size checks.
        p.getReceivedMessages().clear();
    }

    /**
     * Every call sets the same starting velocity and fires a move whose from and to are equal. A
     * returned (0, -0.5, 0) therefore means the plugin left the player alone.
     */
    Vector walkOn(Material below) {
        world.getBlockAt(0, 63, 0).setType(below);
        p.setVelocity(new Vector(0, -0.5, 0));
        server.getPluginManager().callEvent(new PlayerMoveEvent(p, p.getLocation(), p.getLocation()));
        return p.getVelocity();
    }

    boolean fallCancelled(DamageCause cause) {
        EntityDamageEvent e = new EntityDamageEvent(p, cause, 5);
        server.getPluginManager().callEvent(e);
        return e.isCancelled();
    }

    @Test
    void helpShowsUsage() throws Exception {
        start(null, null);
        p.chat("/mm help");
        assertEquals(HELP, p.getReceivedMessages());
        p.getReceivedMessages().clear();
        // Without this permission, help sends no reply at all rather than a refusal.
        p.setPermission("MotionMadness.user.commands", false);
        p.chat("/mm help");
        assertEquals(0, p.getReceivedMessages().size());
    }

    @Test
    void reloadNeedsAdmin() throws Exception {
        start(null, null);
        p.chat("/mm reload");
        assertEquals(0, p.getReceivedMessages().size());
        File file = new File("plugins/MotionMadness/config.yml");
        String text = new String(Files.readAllBytes(file.toPath()), "UTF-8");
        // The file is edited after the plugin has loaded, so a speed of 3 on the next gold block
        // shows that reload read the file again.
        Files.write(file.toPath(), text.replace("Speed: 2", "Speed: 3").getBytes("UTF-8"));
        p.setOp(true);
        p.chat("/mm reload");
        assertTrue(p.getReceivedMessages().get(0).endsWith("Config.yml Reloaded !"));
        assertEquals(1, p.getReceivedMessages().size());
        assertEquals(new Vector(0, 0, 3), walkOn(Material.GOLD_BLOCK));
    }

    @Test
    void fastTrackAutoAndManual() throws Exception {
        start(null, null);
        // The gold block replaces the velocity with (0, 0, Speed) instead of adding to it, because
        // the downward -0.5 is gone.
        assertEquals(new Vector(0, 0, 2), walkOn(Material.GOLD_BLOCK));
        assertEquals(new Vector(0, -0.5, 0), walkOn(Material.STONE));
        p.setPermission("MotionMadness.FastTrack.Speed", false);
        assertEquals(new Vector(0, -0.5, 0), walkOn(Material.GOLD_BLOCK));
        // This setting takes effect without a reload. In MANUAL mode the velocity is kept, and a
        // SPEED effect lasting 100 ticks at amplifier 2 is given instead.
        plugin.getConfig().set("FastTrack_Blocks.Speed.Mode", "MANUAL");
        p.setPermission("MotionMadness.FastTrack.Speed", true);
        assertEquals(new Vector(0, -0.5, 0), walkOn(Material.GOLD_BLOCK));
        PotionEffect speed = p.getActivePotionEffects().iterator().next();
        assertEquals(PotionEffectType.SPEED, speed.getType());
        assertEquals(100, speed.getDuration());
        assertEquals(2, speed.getAmplifier());
    }

    @Test
    void fallDamageSaviorByBlock() throws Exception {
        start(null, null);
        assertFalse(fallCancelled(DamageCause.FALL));
        world.getBlockAt(0, 63, 0).setType(Material.WOOL);
        assertTrue(fallCancelled(DamageCause.FALL));
        // Only FALL damage is cancelled; LAVA damage over wool is not.
        assertFalse(fallCancelled(DamageCause.LAVA));
        p.setPermission("MotionMadness.FallDamageSavior.Wool", false);
        assertFalse(fallCancelled(DamageCause.FALL));
    }

    @Test
    void fallDamageSaviorGlobal() throws Exception {
        // With Global on, a plain player is not saved even over wool, while an op is saved over
        // stone.
        start("Global: false", "Global: true");
        world.getBlockAt(0, 63, 0).setType(Material.WOOL);
        assertFalse(fallCancelled(DamageCause.FALL));
        p.setOp(true);
        world.getBlockAt(0, 63, 0).setType(Material.STONE);
        assertTrue(fallCancelled(DamageCause.FALL));
    }

    @Test
    void bouncyBlocksBounce() throws Exception {
        start(null, null);
        // The player stands at y 64 above the test block with yaw 0, and the sponge gives (0, 0.5,
        // 1), whose horizontal part points along +Z.
        p.teleport(new Location(world, 0.5, 64, 0.5, 0, 0));
        assertEquals(new Vector(0, 0.5, 1), walkOn(Material.SPONGE));
        p.setPermission("MotionMadness.BouncyBlocks.Sponge", false);
        assertEquals(new Vector(0, -0.5, 0), walkOn(Material.SPONGE));
    }

    @Test
    void disabledWorldGetsNothing() throws Exception {
        // Listing the world turns off fall saving there, yet the gold block still speeds the
        // player up, so the list affects only that module.
        start("FallDamageSavior_Disabled_Worlds: []", "FallDamageSavior_Disabled_Worlds: [world]");
        world.getBlockAt(0, 63, 0).setType(Material.WOOL);
        assertFalse(fallCancelled(DamageCause.FALL));
        assertEquals(new Vector(0, 0, 2), walkOn(Material.GOLD_BLOCK));
    }

    @Test
    void disabledModuleNotLoaded() throws Exception {
        start("BouncyBlocks_Enabled: true", "BouncyBlocks_Enabled: false");
        assertEquals(new Vector(0, -0.5, 0), walkOn(Material.SPONGE));
    }
}
