/*
 * Boots a test server with the plugin loaded and joins a player, then fires damage events at the
 * player or another entity to see when the plugin cancels them. The setup order matters: the
 * plugin must be loaded before events are fired, and the player joins into the first world.
 */
package com.gmail.josemanuelgassin;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;

import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class FallDamageSaviorTest {
    Server server;
    World world;
    Player p;

    @BeforeEach
    void start() {
        server = Server.start(true);
        server.loadPlugin();
        world = server.getWorlds().get(0);
        p = server.join("Alice");
    }

    /**
     * Builds a 5-damage event of the given cause, dispatches it synchronously to every listener,
     * and reports whether any listener cancelled it.
     */
    boolean cancelled(Entity who, DamageCause cause) {
        EntityDamageEvent e = new EntityDamageEvent(who, cause, 5);
        server.getPluginManager().callEvent(e);
        return e.isCancelled();
    }

    @Test
    void startWritesConfig() {
        assertTrue(new File("plugins/FallDamageSavior/config.yml").isFile());
    }

    @Test
    void fallOnListedBlockIsCancelled() {
        // Fall damage is cancelled only once the block at (0,63,0) is hay. Denying fds.user.blocks
        // removes that protection again.
        assertFalse(cancelled(p, DamageCause.FALL));
        world.getBlockAt(0, 63, 0).setType(Material.HAY_BLOCK);
        assertTrue(cancelled(p, DamageCause.FALL));
        p.setPermission("fds.user.blocks", false);
        assertFalse(cancelled(p, DamageCause.FALL));
    }

    @Test
    void allPermissionCancelsEveryFall() {
        // An op holds every permission, so every fall is cancelled without a listed block
        // underneath. Damage of any other cause still goes through.
        p.setOp(true);
        assertTrue(cancelled(p, DamageCause.FALL));
        assertFalse(cancelled(p, DamageCause.ENTITY_ATTACK));
    }

    @Test
    void otherEntityUntouched() {
        // Wool is placed underneath, but the cow is not a player and its fall is not cancelled.
        world.getBlockAt(0, 63, 0).setType(Material.WOOL);
        Entity cow = world.spawnEntity(p.getLocation(), EntityType.COW);
        assertFalse(cancelled(cow, DamageCause.FALL));
    }
}
