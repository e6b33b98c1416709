/*
 * Drives the special-arrow plugin through a test server: start writes an edited config.yml if
 * asked, adds a WorldGuard region when the hook is enabled, loads the plugin and joins Alice, an
 * op holding a bow. Tests choose an arrow type either by writing plugin.hueco directly or by
 * clicking and sneaking, fire by launching an arrow and dispatching EntityShootBowEvent, then
 * track the arrow's UUID in plugin.FlechaVolando. Hits on entities go through hit, which fires
 * ProjectileHitEvent before the damage event, and hits on the ground go through land. Effects are
 * checked on blocks, entities, explosions recorded by the world, and pending scheduler tasks.
 */
package com.gmail.josemanuelgassin.TheArcher;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import com.sk89q.worldedit.BlockVector;
import com.sk89q.worldguard.bukkit.WorldGuardPlugin;
import com.sk89q.worldguard.protection.regions.ProtectedCuboidRegion;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.TNTPrimed;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.entity.EntityShootBowEvent;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.event.player.PlayerToggleSneakEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.Test;

class TheArcherTest {
    Server server;
    _TheArcher plugin;
    World world;
    Player p;

    /** config.yml edited by pairs of text and replacement; an op "Alice" holds a bow. */
    void start(String... edits) throws Exception {
        // Edits come as text and replacement pairs; an odd count throws
        // ArrayIndexOutOfBoundsException at edits[i + 1]. With no edits no file is written, so the
        // plugin creates its own defaults.
        server = Server.start(true);
        if (edits.length > 0) {
            String text = new String(getClass().getClassLoader().getResourceAsStream("config.yml").readAllBytes(), "UTF-8");
            for (int i = 0; i < edits.length; i += 2) text = text.replace(edits[i], edits[i + 1]);
            File file = new File("plugins/TheArcher/config.yml");
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), text.getBytes("UTF-8"));
        }
        // WorldGuard is added only when the edits switch the hook on; the region Arena covers x
        // and z from -5 to 5 and y from 0 to 100.
        if (String.join(" ", edits).contains("Enable_WorldGuard_Hook: true")) {
            WorldGuardPlugin wg = (WorldGuardPlugin) server.addBuiltInPlugin("WorldGuard");
            wg.getRegionManager(server.getWorlds().get(0)).addRegion(
                    new ProtectedCuboidRegion("Arena", new BlockVector(-5, 0, -5), new BlockVector(5, 100, 5)));
        }
        // Loaded after the config and WorldGuard are in place, so both are seen at load.
        plugin = (_TheArcher) server.loadPlugin();
        world = server.getWorlds().get(0);
        p = player("Alice", true);
    }

    Player player(String name, boolean op) {
        Player pl = server.join(name);
        pl.setOp(op);
        // The bow goes in slot 0, and the cleared message list lets tests count only what follows.
        pl.getInventory().setItem(0, new ItemStack(Material.BOW));
        pl.getReceivedMessages().clear();
        return pl;
    }

    String last(Player pl) {
        List<String> m = pl.getReceivedMessages();
        // Returns "" when there are no messages, so assertions on a silent player do not throw.
        return m.isEmpty() ? "" : m.get(m.size() - 1);
    }

    void leftClick(Player pl) { server.getPluginManager().callEvent(new PlayerInteractEvent(pl, Action.LEFT_CLICK_AIR, pl.getItemInHand(), null, null)); }

    void sneak(Player pl, boolean sneaking) { server.getPluginManager().callEvent(new PlayerToggleSneakEvent(pl, sneaking)); }

    EntityShootBowEvent shoot(Player pl, String type) {
        // With a type, the choice is written straight into hueco, bypassing the selection logic;
        // valueOf throws for a name that is not a TipoFlecha. With null the existing choice, for
        // example the bow's lore, is used.
        if (type != null) plugin.hueco.put(pl.getName(), _TheArcher.TipoFlecha.valueOf(type));
        Arrow a = pl.launchProjectile(Arrow.class);
        // The event is returned after dispatch, so callers can read whether the plugin cancelled
        // the shot.
        EntityShootBowEvent e = new EntityShootBowEvent(pl, pl.getItemInHand(), a, 1f);
        server.getPluginManager().callEvent(e);
        return e;
    }

    /** As on a 1.8 server: the hit event first, then the damage event. */
    EntityDamageByEntityEvent hit(Entity arrow, Entity victim, boolean cancelled) {
        // The flag is set before dispatch to mimic damage that was already cancelled when the
        // plugin sees it.
        server.getPluginManager().callEvent(new ProjectileHitEvent((Arrow) arrow));
        EntityDamageByEntityEvent d = new EntityDamageByEntityEvent(arrow, victim, DamageCause.PROJECTILE, 4);
        d.setCancelled(cancelled);
        server.getPluginManager().callEvent(d);
        return d;
    }

    Location land(Entity arrow, double x, double y, double z) {
        Location l = new Location(world, x, y, z);
        // The arrow is moved first, so the hit event reports the landing spot.
        arrow.teleport(l);
        server.getPluginManager().callEvent(new ProjectileHitEvent((Arrow) arrow));
        return l;
    }

    /**
     * Stands in block 10, 64, 10; the web and trap coordinates below are relative to it.
     */
    LivingEntity zombie() { return (LivingEntity) world.spawnEntity(new Location(world, 10.5, 64, 10.5), EntityType.ZOMBIE); }

    @Test
    void reloadRereadsConfigAndNeedsAdmin() throws Exception {
        start();
        File cfg = new File("plugins/TheArcher/config.yml");
        // Switching the language to spanish and getting a Spanish reply shows the reload re-read
        // both config and language.
        Files.write(cfg.toPath(), new String(Files.readAllBytes(cfg.toPath()), "UTF-8").replace("Language: english", "Language: spanish").getBytes("UTF-8"));
        p.chat("/ta reload");
        assertEquals(plugin.label + "§aConfiguracion recargada.", last(p));
        Player bob = player("Bob", false);
        bob.chat("/ta reload");
        assertEquals(plugin.label + "§cNo tienes permiso.", last(bob));
    }

    @Test
    void blankLineInLanguageFileIsSkipped() throws Exception {
        start();
        File lang = new File("plugins/TheArcher/english.lang");
        // An extra trailing newline gives the language file a blank line, which must not break the
        // reload.
        Files.write(lang.toPath(), (new String(Files.readAllBytes(lang.toPath()), "UTF-8") + "\n").getBytes("UTF-8"));
        p.chat("/ta reload");
        assertEquals(plugin.label + "§aConfiguration reloaded.", last(p));
    }

    @Test
    void toggleTurnsSwitchingOffAndOn() throws Exception {
        start();
        // With switching off, a left click sends nothing more, since only the toggle reply is
        // counted, and a Nuke shot is not tracked.
        p.chat("/ta toggle");
        assertTrue(last(p).endsWith("Arrow switching turned OFF."));
        leftClick(p);
        assertEquals(1, p.getReceivedMessages().size());
        shoot(p, "Nuke");
        assertTrue(plugin.FlechaVolando.isEmpty());
        p.chat("/ta toggle");
        assertTrue(last(p).endsWith("Arrow switching turned ON."));
        // From the console the command is refused as player-only.
        server.dispatchCommand(server.getConsoleSender(), "ta toggle");
        assertTrue(server.getConsole().getReceivedMessages().get(server.getConsole().getReceivedMessages().size() - 1)
                .endsWith("Only players can use this command."));
    }

    @Test
    void otherArgumentsShowUsage() throws Exception {
        start();
        p.chat("/ta");
        p.chat("/ta toggle x");
        // Both bare /ta and an extra argument give the usage; the exact list works because
        // player() cleared the messages.
        assertEquals(List.of("/ta <reload|toggle>", "/ta <reload|toggle>"), p.getReceivedMessages());
    }

    @Test
    void leftClickWithBowSelectsNextPermittedType() throws Exception {
        start();
        // From Normal, the next type an op may use is Fire. A right click is ignored.
        leftClick(p);
        assertEquals(plugin.label + "§6Selected arrow:§1 < §cFire§1 >", last(p));
        assertEquals(_TheArcher.TipoFlecha.Fire, plugin.hueco.get("Alice"));
        server.getPluginManager().callEvent(new PlayerInteractEvent(p, Action.RIGHT_CLICK_AIR, p.getItemInHand(), null, null));
        assertEquals(1, p.getReceivedMessages().size());

        Player bob = player("Bob", false);
        bob.setPermission("thearcher.arrow.Nuke", true);
        // Bob may use only Nuke, so the selection goes Normal to Nuke and then wraps back to
        // Normal, which needs no permission.
        leftClick(bob);
        assertEquals(_TheArcher.TipoFlecha.Nuke, plugin.hueco.get("Bob"));
        leftClick(bob);
        assertEquals(_TheArcher.TipoFlecha.Normal, plugin.hueco.get("Bob"));
    }

    @Test
    void releasingSneakSelectsPreviousTypeAndWrapsToLastEnabled() throws Exception {
        // Redstone is disabled, so stepping back from Normal wraps to the last enabled type, C4.
        // Pressing sneak does nothing; releasing it selects.
        start("Redstone_Arrow:\n  Enable: true", "Redstone_Arrow:\n  Enable: false");
        sneak(p, true);
        assertTrue(p.getReceivedMessages().isEmpty());
        sneak(p, false);
        assertEquals(_TheArcher.TipoFlecha.C4, plugin.hueco.get("Alice"));
        // Without the Redstone permission this once looped for ever.
        Player bob = player("Bob", false);
        bob.setPermission("thearcher.arrow.Mob", true);
        // Bob may use only Mob; stepping back from Normal must reach Mob within the timeout.
        assertTimeoutPreemptively(Duration.ofSeconds(5), () -> sneak(bob, false));
        assertEquals(plugin.label + "§6Selected arrow:§1 < §cMob§1 >", last(bob));
    }

    @Test
    void loreModeKeepsTheChoiceOnTheBowForEveryType() throws Exception {
        start("Enable_Lore: false", "Enable_Lore: true");
        leftClick(p);
        assertEquals(List.of("§6Selected arrow:§1 < §cFire§1 >"), p.getItemInHand().getItemMeta().getLore());
        // Two steps back from Fire go to Normal and then wrap to the last type, Redstone.
        sneak(p, false);
        sneak(p, false);
        assertEquals("§6Selected arrow:§1 < §cRedstone§1 >", p.getItemInHand().getItemMeta().getLore().get(0));
        EntityShootBowEvent e = shoot(p, null);
        // shoot with null reads the type from the bow's lore.
        assertEquals("Redstone", plugin.FlechaVolando.get(e.getProjectile().getUniqueId()));
    }

    @Test
    void firingCostsItemsAndStartsCooldown() throws Exception {
        start();
        Player bob = player("Bob", false);
        // One coal is the cost of a Fire shot, and the shot leaves the arrow burning for 200
        // ticks.
        bob.getInventory().setItem(5, new ItemStack(Material.COAL, 1));
        EntityShootBowEvent e = shoot(bob, "Fire");
        assertFalse(e.isCancelled());
        assertFalse(bob.getInventory().contains(Material.COAL));
        assertEquals(200, e.getProjectile().getFireTicks());
        assertEquals("Fire", plugin.FlechaVolando.get(e.getProjectile().getUniqueId()));

        bob.getInventory().setItem(5, new ItemStack(Material.COAL, 1));
        // A second shot within the cooldown is refused, and the coal put back is not taken.
        assertTrue(shoot(bob, "Fire").isCancelled());
        assertEquals(plugin.label + "§cThis arrow is cooling down, wait §e2 §cseconds.", last(bob));
        // 41 ticks clear the cooldown, so this shot goes through and pays with that coal.
        server.tick(41);
        assertFalse(shoot(bob, "Fire").isCancelled());
        // the harmless mistake: no cost in the inventory
        server.tick(41);
        assertTrue(shoot(bob, "Fire").isCancelled());
        assertEquals(plugin.label + "§cYou do not have the needed item§4 ( §ex§c1 COAL§4 )", last(bob));
    }

    @Test
    void blacklistedRegionFliesPlain() throws Exception {
        // The lower-case list entry arena blocks the region created as Arena; such a shot flies as
        // a plain arrow and is not tracked.
        start("Enable_WorldGuard_Hook: false", "Enable_WorldGuard_Hook: true", "BlackListed_Regions: []", "BlackListed_Regions: [arena]");
        EntityShootBowEvent e = shoot(p, "Explosive");
        assertEquals(plugin.label + "§cSpecial arrows are not allowed in this region.", last(p));
        assertTrue(plugin.FlechaVolando.isEmpty());
        // At 20, 64, 20 the player is outside the region, so the same shot is tracked.
        p.teleport(new Location(world, 20, 64, 20));
        e = shoot(p, "Explosive");
        assertEquals("Explosive", plugin.FlechaVolando.get(e.getProjectile().getUniqueId()));
    }

    @Test
    void entityHitsApplyTheirEffects() throws Exception {
        start();
        LivingEntity z = zombie();
        hit(shoot(p, "Poison").getProjectile(), z, false);
        assertTrue(z.hasPotionEffect(PotionEffectType.POISON));
        hit(shoot(p, "Slowing").getProjectile(), z, false);
        assertTrue(z.hasPotionEffect(PotionEffectType.SLOW));
        hit(shoot(p, "Dizzy").getProjectile(), z, false);
        assertTrue(z.hasPotionEffect(PotionEffectType.CONFUSION));
        hit(shoot(p, "Incendiary").getProjectile(), z, false);
        // An Incendiary hit sets the victim alight for 100 ticks.
        assertEquals(100, z.getFireTicks());

        hit(shoot(p, "Web").getProjectile(), z, false);
        // A Web hit places cobwebs around the victim; this one, at 9, 64, 11, is gone again 200
        // ticks later.
        assertEquals(Material.WEB, world.getBlockAt(9, 64, 11).getType());
        server.tick(200);
        assertEquals(Material.AIR, world.getBlockAt(9, 64, 11).getType());

        hit(shoot(p, "Trap").getProjectile(), z, false);
        // A Trap hit puts iron bars around and above the victim and clears the victim's own block.
        assertEquals(Material.IRON_FENCE, world.getBlockAt(11, 65, 9).getType());
        assertEquals(Material.AIR, world.getBlockAt(10, 64, 10).getType());

        z.setHealth(10);
        EntityDamageByEntityEvent d = hit(shoot(p, "Healing").getProjectile(), z, false);
        // A Healing hit deals no damage and adds 5 health, 10 to 15; a second hit stops at 20.
        assertEquals(0.0, d.getDamage());
        assertEquals(15.0, z.getHealth());
        hit(shoot(p, "Healing").getProjectile(), z, false);
        assertEquals(20.0, z.getHealth());

        Entity a = shoot(p, "Gravity").getProjectile();
        d = hit(a, z, false);
        // A Gravity hit cancels the damage and launches the victim straight up at the arrow's
        // speed.
        assertTrue(d.isCancelled());
        assertEquals(a.getVelocity().length(), z.getVelocity().getY(), 1e-9);
    }

    @Test
    void webCleanupKeepsWebsThatWereThere() throws Exception {
        start();
        LivingEntity z = zombie();
        // A web placed before the hit is not removed by the cleanup.
        world.getBlockAt(11, 64, 11).setType(Material.WEB);
        hit(shoot(p, "Web").getProjectile(), z, false);
        server.tick(200);
        assertEquals(Material.AIR, world.getBlockAt(9, 64, 11).getType());
        assertEquals(Material.WEB, world.getBlockAt(11, 64, 11).getType());
    }

    @Test
    void cancelledHitDropsTheArrowWithoutEffect() throws Exception {
        start();
        LivingEntity z = zombie();
        Entity a = shoot(p, "Poison").getProjectile();
        // When the damage arrives already cancelled, no effect is applied and the arrow is no
        // longer tracked.
        hit(a, z, true);
        assertFalse(z.hasPotionEffect(PotionEffectType.POISON));
        assertFalse(plugin.FlechaVolando.containsKey(a.getUniqueId()));
    }

    @Test
    void groundHitsApplyTheirEffects() throws Exception {
        start();
        // getExplosions maps each location to its power: 2 for Explosive, 8 for Nuke.
        land(shoot(p, "Explosive").getProjectile(), 5, 64, 5);
        assertEquals(2f, world.getExplosions().get(new Location(world, 5, 64, 5)));
        land(shoot(p, "Nuke").getProjectile(), 6, 64, 6);
        assertEquals(8f, world.getExplosions().get(new Location(world, 6, 64, 6)));
        land(shoot(p, "ClusterBomb").getProjectile(), 7, 64, 7);
        // A ClusterBomb landing spawns three primed TNT with a 16-tick fuse plus an explosion
        // where it lands.
        assertEquals(3, world.getEntities().stream().filter(en -> en instanceof TNTPrimed && ((TNTPrimed) en).getFuseTicks() == 16).count());
        assertTrue(world.getExplosions().containsKey(new Location(world, 7, 64, 7)));
        land(shoot(p, "Thunder").getProjectile(), 8, 64, 8);
        assertTrue(world.getEntities().stream().anyMatch(en -> en.getType() == EntityType.LIGHTNING));
        land(shoot(p, "Torch").getProjectile(), 9, 64, 9);
        assertEquals(Material.TORCH, world.getBlockAt(9, 64, 9).getType());
        land(shoot(p, "Redstone").getProjectile(), 10, 64, 10);
        assertEquals(Material.REDSTONE_TORCH_ON, world.getBlockAt(10, 64, 10).getType());

        Entity c4 = shoot(p, "C4").getProjectile();
        land(c4, 12, 64, 12);
        // temporizadorC4 schedules the blast for Explosion_Delay times 20 ticks; here it arrives
        // on the 60th tick, with power 4, and the arrow is removed.
        server.tick(59);
        assertFalse(world.getExplosions().containsKey(new Location(world, 12, 64, 12)));
        server.tick(1);
        assertEquals(4f, world.getExplosions().get(new Location(world, 12, 64, 12)));
        assertTrue(c4.isDead());

        // A stack of two spawn eggs goes in slot index 1, the slot the refusal message calls slot
        // 2.
        p.getInventory().setItem(1, new ItemStack(Material.MONSTER_EGG, 2, (short) 54));
        land(shoot(p, "Mob").getProjectile(), 13, 64, 13);
        assertTrue(world.getEntities().stream().anyMatch(en -> en.getType() == EntityType.ZOMBIE));

        land(shoot(p, "Teleport").getProjectile(), 14, 64, 14);
        // A Teleport landing moves the shooter to the landing block.
        assertEquals(14, p.getLocation().getBlockX());
    }

    @Test
    void mobArrowNeedsAnEgg() throws Exception {
        start();
        // Without an egg the Mob shot is cancelled and the message names the slot.
        assertTrue(shoot(p, "Mob").isCancelled());
        assertEquals(plugin.label + "§cYou do not have the needed item§4 ( §cput a spawn egg in slot 2§4 )", last(p));
    }

    @Test
    void mineDropsAnItemThatExplodesWhenPickedUp() throws Exception {
        start();
        land(shoot(p, "Mine").getProjectile(), 3, 64, 3);
        Item mine = (Item) world.getEntities().stream().filter(en -> en instanceof Item).findFirst().get();
        // A Mine landing drops a cobblestone item with damage value 99, which marks it.
        assertEquals(new ItemStack(Material.COBBLESTONE, 1, (short) 99), mine.getItemStack());
        PlayerPickupItemEvent e = new PlayerPickupItemEvent(p, mine, 0);
        server.getPluginManager().callEvent(e);
        // Picking up the mine is cancelled, the item is removed, and a power 3 explosion goes off
        // at the centre of its block.
        assertTrue(e.isCancelled());
        assertTrue(mine.isDead());
        assertEquals(3f, world.getExplosions().get(new Location(world, 3.5, 64.5, 3.5)));
        // Ordinary cobblestone is picked up as normal.
        e = new PlayerPickupItemEvent(p, world.dropItem(p.getLocation(), new ItemStack(Material.COBBLESTONE)), 0);
        server.getPluginManager().callEvent(e);
        assertFalse(e.isCancelled());
    }

    @Test
    void shotgunAndGatlingFireTheLoadedArrows() throws Exception {
        start();
        // Shotgun refuses to fire with no arrows in slots 2 to 5, that is, indices 1 to 4.
        assertTrue(shoot(p, "Shotgun").isCancelled());
        assertTrue(last(p).endsWith("( §cload arrows in slots 2 to 5§4 )"));
        p.getInventory().setItem(1, new ItemStack(Material.ARROW, 5));
        p.getInventory().setItem(2, new ItemStack(Material.ARROW, 5));
        shoot(p, "Shotgun");
        // With arrows loaded, Shotgun leaves four arrows in the world, counting the launched one.
        // Gatling adds one at once and two more within 10 ticks.
        assertEquals(4, arrows());
        shoot(p, "Gatling");
        assertEquals(5, arrows());
        server.tick(10);
        assertEquals(7, arrows());
    }

    @Test
    void shotgunCountsArrowsPastAnEmptySlot() throws Exception {
        start();
        // Arrows in indices 2 and 4, with 3 left empty, are still found, and the shot leaves three
        // arrows.
        p.getInventory().setItem(2, new ItemStack(Material.ARROW, 5));
        p.getInventory().setItem(4, new ItemStack(Material.ARROW, 5));
        assertFalse(shoot(p, "Shotgun").isCancelled());
        assertEquals(3, arrows());
    }

    @Test
    void overlappingGatlingBurstsEachFireTheirOwnArrows() throws Exception {
        start();
        Player bob = player("Bob", true);
        for (Player pl : List.of(p, bob)) {
            pl.getInventory().setItem(1, new ItemStack(Material.ARROW, 5));
            pl.getInventory().setItem(2, new ItemStack(Material.ARROW, 5));
        }
        // Bursts from two players overlap by two ticks; after 20 ticks six arrows exist, and no
        // task is left pending, so each burst ends itself.
        shoot(p, "Gatling");
        server.tick(2);
        shoot(bob, "Gatling");
        server.tick(20);
        assertEquals(6, arrows());
        assertTrue(server.getScheduler().getPendingTasks().isEmpty());
    }

    /**
     * Counts every Arrow entity in the world, including those launched by the test's own shots.
     */
    long arrows() { return world.getEntities().stream().filter(en -> en instanceof Arrow).count(); }
}
