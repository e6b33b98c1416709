/*
 * Drives the PortalGun plugin end to end on an in-process server and checks what it does. Each
 * test starts a fresh server, writes the bundled config.yml into plugins/PortalGun (optionally
 * with text swapped), and loads the plugin. It then joins players, fires events through the plugin
 * manager, dispatches commands and advances ticks. Results are read back from block types at fixed
 * coordinates, the last message a sender got, inventories and server.log. All helpers share the
 * server and world fields, so start, or the Server.start plus load pair, must run before any other
 * helper.
 */
package com.gmail.josemanuelgassin.portalgun;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.bukkit.Material.*;
import static org.bukkit.event.block.Action.*;

import com.gmail.josemanuelgassin.portalgun.operaciones.Crafting_y_Recetas;
import com.gmail.josemanuelgassin.portalgun.utiles.Util_Idiomas;
import com.sk89q.worldedit.BlockVector;
import com.sk89q.worldguard.bukkit.WorldGuardPlugin;
import com.sk89q.worldguard.protection.regions.ProtectedCuboidRegion;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.FallingBlock;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.*;
import org.bukkit.event.entity.*;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.player.*;
import org.bukkit.event.player.PlayerTeleportEvent.TeleportCause;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.Recipe;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.plugin.Plugin;
import org.junit.jupiter.api.Test;

import standin.Console;

class PortalGunTest {

    /**
     * Reassigned by every test; the helpers below read whichever server the current test started.
     */
    private Server server;
    private World world;

    /** Fresh server with the bundled config.yml, each {old, new} pair replaced, then the plugin loaded. */
    private Plugin start(String... replacements) throws Exception {
        server = Server.start(true);
        world = server.getWorlds().get(0);
        return load(replacements);
    }

    /**
     * Swaps text in the bundled config as consecutive {old, new} pairs, so an odd number of
     * arguments fails on replacements[i + 1]. String.replace changes every occurrence, and text
     * that is not found leaves the config unchanged without any error. The file is written before
     * loadPlugin so the plugin reads the edited values when it enables.
     */
    private Plugin load(String... replacements) throws Exception {
        String config = resource("config.yml");
        for (int i = 0; i < replacements.length; i += 2) config = config.replace(replacements[i], replacements[i + 1]);
        File file = new File("plugins/PortalGun/config.yml");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), config.getBytes(StandardCharsets.UTF_8));
        return server.loadPlugin();
    }

    private String resource(String name) throws Exception {
        // getResourceAsStream gives null for a missing resource, so readAllBytes then throws
        // NullPointerException and the test fails there.
        try (InputStream in = getClass().getClassLoader().getResourceAsStream(name)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * Joins a player holding the item built by crearObjeto("PortalGun"), which is the item the
     * plugin's listeners react to in the firing tests.
     */
    private Player gunner(String name) {
        Player p = server.join(name);
        p.setItemInHand(Crafting_y_Recetas.crearObjeto("PortalGun"));
        return p;
    }

    /**
     * Sends the held item with face UP and returns the same event, so callers can check
     * isCancelled; b is null for clicks into the air.
     */
    private PlayerInteractEvent fire(Player p, Action action, Block b) {
        return call(new PlayerInteractEvent(p, action, p.getItemInHand(), b, BlockFace.UP));
    }

    /** Blue floor portal at (0,63,0) and red floor portal at (5,63,0). */
    private void bothPortals(Player p) {
        fire(p, LEFT_CLICK_BLOCK, block(0, 63, 0));
        fire(p, RIGHT_CLICK_BLOCK, block(5, 63, 0));
    }

    private Block block(int x, int y, int z) { return world.getBlockAt(x, y, z); }

    /**
     * Returns "" when nothing was received, so said fails as a plain assertion rather than with an
     * index exception.
     */
    private static String last(List<String> messages) { return messages.isEmpty() ? "" : messages.get(messages.size() - 1); }

    /**
     * Checks only the newest message, so a later message hides an earlier one. Any sender that is
     * not a Player must be a Console, or the cast throws.
     */
    private static void said(CommandSender to, String text) {
        List<String> got = to instanceof Player ? ((Player) to).getReceivedMessages() : ((Console) to).getReceivedMessages();
        assertTrue(last(got).contains(text), last(got));
    }

    private void is(Material type, int x, int y, int z) { assertEquals(type, block(x, y, z).getType()); }

    /**
     * callEvent runs the listeners before returning, so the returned event already carries their
     * cancellation.
     */
    private <E extends Event> E call(E event) {
        server.getPluginManager().callEvent(event);
        return event;
    }

    /**
     * Reads server.log from the working directory; the load and disable banners are checked
     * against it.
     */
    private static String log() throws Exception { return new String(Files.readAllBytes(new File("server.log").toPath()), StandardCharsets.UTF_8); }

    @Test
    void enableRegistersRecipesAndDisableRemovesPortals() throws Exception {
        // Recipes must appear in the order gun, boots, cube. In the gun recipe, key 'B' must map
        // to diamond and key 'A' must have no ingredient.
        Plugin plugin = start();
        assertTrue(log().contains("[ Successfully Loaded! ]"));
        List<ItemStack> results = new ArrayList<>();
        for (Iterator<Recipe> it = Bukkit.recipeIterator(); it.hasNext(); ) results.add(it.next().getResult());
        assertEquals(Arrays.asList(Crafting_y_Recetas.crearObjeto("PortalGun"), Crafting_y_Recetas.crearObjeto("Anti_Gravity_Boots"),
                Crafting_y_Recetas.crearObjeto("The_Cube")), results);
        ShapedRecipe gun = (ShapedRecipe) Bukkit.recipeIterator().next();
        assertEquals(DIAMOND, gun.getIngredientMap().get('B').getType());
        assertNull(gun.getIngredientMap().get('A'));

        bothPortals(gunner("Alice"));
        is(ENDER_PORTAL, 5, 63, 0);
        // Disabling must restore both the portal blocks and the block below, where the blue floor
        // portal had placed a diamond block at 0,62,0.
        server.getPluginManager().disablePlugin(plugin);
        is(STONE, 5, 63, 0);
        is(STONE, 0, 62, 0);
        assertTrue(log().contains("[ Disabled! ]"));
    }

    @Test
    void disabledRecipesAreNotAdded() throws Exception {
        // Because replace changes every occurrence, all three recipes are switched off, and none
        // may be registered.
        start("Enabled: true", "Enabled: false");
        assertFalse(Bukkit.recipeIterator().hasNext());
    }

    @Test
    void theHookWithoutWorldGuardDisablesThePlugin() throws Exception {
        // The hook is turned on while no WorldGuard plugin is present, so the plugin must log the
        // reason and stay disabled.
        Plugin plugin = start("Enable_WorldGuard_Hook: false", "Enable_WorldGuard_Hook: true");
        assertTrue(log().contains("Disabled due to no WorldGuard Plugin Found!"));
        assertFalse(plugin.isEnabled());
    }

    @Test
    void reloadNeedsTheAdminPermission() throws Exception {
        // Bob is not an op, so he gets the permission message; the console may reload.
        start();
        Player bob = server.join("Bob");
        bob.chat("/pg reload");
        said(bob, "don't have permission");
        server.dispatchCommand(server.getConsoleSender(), "pg reload");
        said(server.getConsole(), "Configuration reloaded!");
    }

    @Test
    void aLanguageFileWithABlankLineStillLoads() throws Exception {
        server = Server.start(true);
        world = server.getWorlds().get(0);
        String lang = resource("english.lang");
        File file = new File("plugins/PortalGun/english.lang");
        file.getParentFile().mkdirs();
        // A leading blank line must not stop the language file from loading, and its messages must
        // still be used afterwards.
        Files.write(file.toPath(), ("\n" + lang).getBytes(StandardCharsets.UTF_8));
        assertTrue(load().isEnabled());
        Player bob = server.join("Bob");
        bob.chat("/pg reload");
        said(bob, "don't have permission");
    }

    @Test
    void aLanguageFileWithoutItsControlLinesIsKeptAsOldAndReplaced() throws Exception {
        server = Server.start(true);
        world = server.getWorlds().get(0);
        String lang = resource("english.lang");
        // (?m) lets ^ match at each line start, so every line beginning "(DO.NOT.CHANGE!)" is
        // removed along with its newline.
        String old = lang.replaceAll("(?m)^\\(DO\\.NOT\\.CHANGE!\\).*\n", "");
        File file = new File("plugins/PortalGun/english.lang");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), old.getBytes(StandardCharsets.UTF_8));
        // The language lines are static; a fresh server starts without the earlier tests' ones.
        Field lines = Util_Idiomas.class.getDeclaredField("líneas");
        lines.setAccessible(true);
        ((Map<?, ?>) lines.get(null)).clear();
        // On load, the plugin must rewrite english.lang to the bundled text and save the stripped
        // copy as old_english.lang.
        assertTrue(load().isEnabled());
        assertEquals(lang, new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        assertEquals(old, new String(Files.readAllBytes(new File("plugins/PortalGun/old_english.lang").toPath()), StandardCharsets.UTF_8));
    }

    @Test
    void gunBootsAndCubeAreGiven() throws Exception {
        start();
        Player admin = server.join("Admin");
        admin.setOp(true);
        Player bob = server.join("Bob");

        // The gun goes to the sender's first slot. The boots go to Bob's first slot, and the cube
        // to the admin's second slot as HUGE_MUSHROOM_2 with durability 14.
        admin.chat("/pg gun");
        said(admin, "You received a Portal Gun!");
        assertTrue(PortalGun.esPortalGun(admin.getInventory().getItem(0)));
        admin.chat("/pg boots Bob");
        said(admin, "Anti-Gravity Boots to §eBob");
        assertTrue(PortalGun.esBotasAntiGravedad(bob.getInventory().getItem(0)));
        admin.chat("/pg cube");
        ItemStack cube = admin.getInventory().getItem(1);
        assertEquals(HUGE_MUSHROOM_2, cube.getType());
        assertEquals(14, cube.getDurability());

        admin.chat("/pg cube Nobody");
        said(admin, "§eNobody §cis not online");
        // The console is refused even with a target name, because this subcommand is for players
        // only.
        server.dispatchCommand(server.getConsoleSender(), "pg gun Bob");
        said(server.getConsole(), "only executable BY PLAYERS!");
        // Without permission Bob receives nothing, which is why slot 1 stays empty.
        bob.chat("/pg cube");
        said(bob, "don't have permission");
        assertNull(bob.getInventory().getItem(1));
    }

    @Test
    void noOrUnknownSubcommandShowsTheUsage() throws Exception {
        start();
        Player admin = server.join("Admin");
        admin.setOp(true);
        // No argument, an unknown subcommand and an extra argument after reload must each end with
        // the usage line.
        for (String line : new String[] {"/pg", "/pg fly", "/pg reload x"}) {
            admin.chat(line);
            assertTrue(last(admin.getReceivedMessages()).startsWith("/pg <gun|boots|cube>"), line);
        }
    }

    @Test
    void clearRemovesOnePlayersOrAllPortals() throws Exception {
        start();
        Player alice = gunner("Alice");
        bothPortals(alice);
        // An unknown name must leave the portals in place.
        server.dispatchCommand(server.getConsoleSender(), "pg clear Nobody");
        is(ENDER_PORTAL, 0, 63, 0);
        server.dispatchCommand(server.getConsoleSender(), "pg clear Alice");
        said(server.getConsole(), "portals of §eAlice");
        is(STONE, 0, 63, 0);
        is(STONE, 5, 62, 0);

        // 60 ticks let Alice's per-colour cooldown expire, so bothPortals can fire again.
        server.tick(60);
        bothPortals(alice);
        server.dispatchCommand(server.getConsoleSender(), "pg clear");
        said(server.getConsole(), "All portals have been removed!");
        // 1,63,0 held the blue portal's lapis block, so stone there shows the frame was restored
        // too.
        is(STONE, 1, 63, 0);
    }

    @Test
    void firingBuildsPortalsWithAPerColourCooldown() throws Exception {
        start();
        Player alice = gunner("Alice");
        // A blue floor portal clears the target to air, puts lapis beside it and a diamond block
        // below, and cancels the click.
        assertTrue(fire(alice, LEFT_CLICK_BLOCK, block(0, 63, 0)).isCancelled());
        is(AIR, 0, 63, 0);
        is(LAPIS_BLOCK, 1, 63, 0);
        is(DIAMOND_BLOCK, 0, 62, 0);

        // A second blue shot right away is refused and changes nothing.
        fire(alice, LEFT_CLICK_BLOCK, block(10, 63, 0));
        said(alice, "cooling down");
        is(STONE, 10, 63, 0);

        // The red cooldown is separate, so red fires at once. Its redstone block lands at z + 1
        // and quartz ore goes below. Once both colours exist, both openings turn into
        // ENDER_PORTAL.
        fire(alice, RIGHT_CLICK_BLOCK, block(5, 63, 0));
        is(REDSTONE_BLOCK, 5, 63, 1);
        is(QUARTZ_ORE, 5, 62, 0);
        is(ENDER_PORTAL, 0, 63, 0);
        is(ENDER_PORTAL, 5, 63, 0);

        // After 60 ticks a new blue shot replaces the old one. The old lapis returns to stone, and
        // the new opening is ENDER_PORTAL at once because red is still open.
        server.tick(60);
        fire(alice, LEFT_CLICK_BLOCK, block(10, 63, 0));
        is(STONE, 1, 63, 0);
        is(ENDER_PORTAL, 10, 63, 0);
    }

    @Test
    void firingIsRefusedWhereNoPortalMayGo() throws Exception {
        // Enables the block list and switches it to deny, after which the stone floor counts as a
        // block a portal may not go on.
        start("Enable: false\n  Allow_or_Deny: true", "Enable: true\n  Allow_or_Deny: false");
        Player alice = gunner("Alice");
        fire(alice, LEFT_CLICK_BLOCK, block(0, 63, 0));
        said(alice, "can't place a portal on that block");
        is(STONE, 0, 63, 0);

        // facing south-west, with neither the south nor the west wall free
        alice.teleport(new Location(world, 0.5, 64, 0.5, 45, 0));
        block(0, 60, 1).setType(AIR);
        fire(alice, LEFT_CLICK_BLOCK, block(0, 60, 0));
        said(alice, "not enough space");
        is(STONE, 0, 60, 0);

        // Pitch -90 looks straight up; a click into air with no block must report that nothing is
        // in range.
        alice.teleport(new Location(world, 0.5, 64, 0.5, 0, -90));
        fire(alice, LEFT_CLICK_AIR, null);
        said(alice, "no block in range");

        // Clicking a brewing stand must produce no message at all, so the count stays the same.
        int count = alice.getReceivedMessages().size();
        block(3, 64, 0).setType(BREWING_STAND);
        fire(alice, LEFT_CLICK_BLOCK, block(3, 64, 0));
        assertEquals(count, alice.getReceivedMessages().size());
    }

    @Test
    void firingIsRefusedInBlacklistedWorlds() throws Exception {
        // Lists the default world "world", so every shot in this test is refused.
        start("World_BlackList:\n  Enable: false\n  World_List: []", "World_BlackList:\n  Enable: true\n  World_List: [world]");
        Player alice = gunner("Alice");
        fire(alice, LEFT_CLICK_BLOCK, block(0, 63, 0));
        said(alice, "used in this world");
        is(STONE, 0, 63, 0);
    }

    @Test
    void firingIsRefusedInBlacklistedRegions() throws Exception {
        server = Server.start(true);
        world = server.getWorlds().get(0);
        // WorldGuard is added before load so the hook finds it. The "spawn" region spans -5..5 in
        // x and z, which covers the target 0,63,0.
        WorldGuardPlugin wg = (WorldGuardPlugin) server.addBuiltInPlugin("WorldGuard");
        wg.getRegionManager(world).addRegion(new ProtectedCuboidRegion("spawn", new BlockVector(-5, 0, -5), new BlockVector(5, 255, 5)));
        load("Enable_WorldGuard_Hook: false", "Enable_WorldGuard_Hook: true", "PortalGun_Region_BlackList: []", "PortalGun_Region_BlackList: [spawn]");
        Player alice = gunner("Alice");
        fire(alice, LEFT_CLICK_BLOCK, block(0, 63, 0));
        said(alice, "used in this region");
        is(STONE, 0, 63, 0);
    }

    @Test
    void walkingIntoAPortalTeleportsToTheOther() throws Exception {
        start();
        Player alice = gunner("Alice");
        fire(alice, LEFT_CLICK_BLOCK, block(0, 63, 0));
        // A shot at 10,60,0 makes a wall portal; its redstone block sits at 11,61,0 instead of
        // beside it on the floor.
        fire(alice, RIGHT_CLICK_BLOCK, block(10, 60, 0));
        is(REDSTONE_BLOCK, 11, 61, 0);
        // Only END_PORTAL causes are handled; a nether portal event passes through uncancelled.
        assertFalse(call(new PlayerPortalEvent(alice, alice.getLocation(), null, TeleportCause.NETHER_PORTAL)).isCancelled());

        // Entering cancels the vanilla teleport and opens both portals to air while the player is
        // moved.
        assertTrue(call(new PlayerPortalEvent(alice, alice.getLocation(), null, TeleportCause.END_PORTAL)).isCancelled());
        is(AIR, 0, 63, 0);
        is(AIR, 10, 60, 0);
        server.tick(1);
        // pushed out along the (red, wall) exit portal's facing
        assertEquals(new Location(world, 10.5, 61, 0.5, 180, 0), alice.getLocation());
        assertEquals(0.4, alice.getVelocity().getY(), 1e-9);
        assertEquals(-0.5, alice.getVelocity().getZ(), 1e-9);
        // Glass placed in the emptied blue opening must survive. After 40 ticks only the red
        // opening is rebuilt as ENDER_PORTAL.
        block(0, 63, 0).setType(GLASS);
        server.tick(40);
        is(GLASS, 0, 63, 0);
        is(ENDER_PORTAL, 10, 60, 0);
    }

    @Test
    void anEntityInAPortalIsTeleportedAndSingleUseClosesThePair() throws Exception {
        start("Single_Use: false", "Single_Use: true");
        Player alice = gunner("Alice");
        bothPortals(alice);
        FallingBlock elsewhere = world.spawnFallingBlock(new Location(world, 20.5, 64, 20.5), STONE, (byte) 0);
        // A falling block away from any portal is not handled.
        assertFalse(call(new EntityPortalEvent(elsewhere, elsewhere.getLocation(), null)).isCancelled());

        // The cube sits one block above the red opening at 5,63,0. After one tick it is at the
        // same height above the blue one, 0.5,64,0.5.
        FallingBlock cube = world.spawnFallingBlock(new Location(world, 5.5, 64, 0.5), HUGE_MUSHROOM_2, (byte) 14);
        assertTrue(call(new EntityPortalEvent(cube, cube.getLocation(), null)).isCancelled());
        server.tick(1);
        assertEquals(new Location(world, 0.5, 64, 0.5), cube.getLocation());
        // With Single_Use the pair is closed rather than reopened, so both openings and the quartz
        // below the red one return to stone.
        server.tick(40);
        is(STONE, 0, 63, 0);
        is(STONE, 5, 62, 0);
    }

    @Test
    void portalsDecayAfterTheirTime() throws Exception {
        // Decay: 2 must remove the portals on tick 40 but not on tick 39.
        start("Decay: 0", "Decay: 2");
        bothPortals(gunner("Alice"));
        server.tick(39);
        is(ENDER_PORTAL, 0, 63, 0);
        server.tick(1);
        is(STONE, 0, 63, 0);
    }

    @Test
    void sneakingWithTheGunClosesOwnPortals() throws Exception {
        start();
        Player alice = gunner("Alice");
        bothPortals(alice);
        // Sneaking while holding anything other than the gun must leave the portals alone.
        alice.setItemInHand(new ItemStack(FLINT_AND_STEEL));
        call(new PlayerToggleSneakEvent(alice, true));
        is(ENDER_PORTAL, 0, 63, 0);

        alice.setItemInHand(Crafting_y_Recetas.crearObjeto("PortalGun"));
        // With the gun in hand, sneaking closes the player's own pair, including the red redstone
        // block at 5,63,1.
        call(new PlayerToggleSneakEvent(alice, true));
        is(STONE, 0, 63, 0);
        is(STONE, 5, 63, 1);
    }

    @Test
    void portalsCloseOnQuitKickAndDeath() throws Exception {
        start();
        // Each player reuses the same coordinates, which works only because the previous player's
        // portals were closed by the quit, kick or death.
        bothPortals(gunner("Alice"));
        server.quit("Alice");
        is(STONE, 0, 63, 0);

        Player bob = gunner("Bob");
        bothPortals(bob);
        bob.kickPlayer("bye");
        is(STONE, 5, 63, 0);

        Player carol = gunner("Carol");
        bothPortals(carol);
        carol.die();
        is(STONE, 0, 63, 0);
    }

    @Test
    void portalsStayOnDeathWhenTheOptionIsOff() throws Exception {
        // Player_Death: false must keep the portals open after the owner dies.
        start("Player_Death: true", "Player_Death: false");
        Player alice = gunner("Alice");
        bothPortals(alice);
        alice.die();
        is(ENDER_PORTAL, 0, 63, 0);
    }

    @Test
    void portalBlocksResistPistonsExplosionsAndNonAdmins() throws Exception {
        start();
        bothPortals(gunner("Alice"));
        Block portal = block(1, 63, 0);
        Block plain = block(8, 63, 0);

        // A piston pushing a list that includes a portal frame block is cancelled. A retraction
        // with an empty list is also cancelled.
        assertTrue(call(new BlockPistonExtendEvent(block(3, 63, 0), Arrays.asList(block(2, 63, 0), portal), BlockFace.WEST)).isCancelled());
        assertTrue(call(new BlockPistonRetractEvent(block(3, 63, 0), new ArrayList<>(), BlockFace.WEST)).isCancelled());

        // The explosion keeps its list but must drop the portal block from it, leaving only the
        // plain block.
        List<Block> blown = new ArrayList<>(Arrays.asList(portal, plain));
        call(new EntityExplodeEvent(world.spawnEntity(plain.getLocation(), EntityType.PRIMED_TNT), plain.getLocation(), blown, 1));
        assertEquals(Arrays.asList(plain), blown);

        Player bob = server.join("Bob");
        assertTrue(call(new BlockBreakEvent(portal, bob)).isCancelled());
        // Turning the plain block into lapis shows that break protection depends on being part of
        // a portal, not on the block type.
        plain.setType(LAPIS_BLOCK);
        assertFalse(call(new BlockBreakEvent(plain, bob)).isCancelled());
        // A placed cube block is also protected from non-ops. Once Bob is made an op, he may break
        // the portal frame.
        world.setBlock(9, 64, 0, HUGE_MUSHROOM_2, (byte) 14);
        assertTrue(call(new BlockBreakEvent(block(9, 64, 0), bob)).isCancelled());
        bob.setOp(true);
        assertFalse(call(new BlockBreakEvent(portal, bob)).isCancelled());
    }

    @Test
    void rightClickingTheCubeLaunchesIt() throws Exception {
        start();
        Player alice = server.join("Alice");
        // Alice holds no gun, so right-clicking stone changes nothing.
        fire(alice, RIGHT_CLICK_BLOCK, block(2, 63, 2));
        is(STONE, 2, 63, 2);

        world.setBlock(3, 64, 3, HUGE_MUSHROOM_2, (byte) 14);
        // Right-clicking a cube block removes it and spawns a falling block at the block's corner.
        // It is launched with y velocity 0.5 and z velocity 0.8.
        fire(alice, RIGHT_CLICK_BLOCK, block(3, 64, 3));
        is(AIR, 3, 64, 3);
        FallingBlock fb = null;
        for (Object en : world.getEntities()) if (en instanceof FallingBlock) fb = (FallingBlock) en;
        assertNotNull(fb);
        assertEquals(new Location(world, 3, 64, 3), fb.getLocation());
        assertEquals(0.5, fb.getVelocity().getY(), 1e-9);
        assertEquals(0.8, fb.getVelocity().getZ(), 1e-9);
    }

    @Test
    void antiGravityBootsCancelFallDamageAndWear() throws Exception {
        start();
        Player alice = server.join("Alice");
        ItemStack boots = Crafting_y_Recetas.crearObjeto("Anti_Gravity_Boots");
        alice.getInventory().setBoots(boots);
        // Worn boots cancel fall damage and leave durability at 19.
        assertTrue(call(new EntityDamageEvent(alice, DamageCause.FALL, 5)).isCancelled());
        assertEquals(19, boots.getDurability());

        // Other damage causes pass through. After durability is set to 25, one tick brings it back
        // to 19.
        assertFalse(call(new EntityDamageEvent(alice, DamageCause.ENTITY_ATTACK, 5)).isCancelled());
        boots.setDurability((short) 25);
        server.tick(1);
        assertEquals(19, boots.getDurability());

        // At durability 190, a further fall leaves the boots slot empty (AIR).
        boots.setDurability((short) 190);
        call(new EntityDamageEvent(alice, DamageCause.FALL, 5));
        assertEquals(AIR, alice.getInventory().getBoots().getType());

        Player bob = server.join("Bob");
        // Bob wears no boots, so his fall damage is not cancelled.
        assertFalse(call(new EntityDamageEvent(bob, DamageCause.FALL, 5)).isCancelled());
    }
}
