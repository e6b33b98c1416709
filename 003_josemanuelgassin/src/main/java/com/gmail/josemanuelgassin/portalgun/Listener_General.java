/*
 * Bukkit event listener that wires player and world events to the static helpers in Portales,
 * PortalGun and Enfriamiento_PortalGun. Clicks with the portal gun go through permission, world,
 * region and cooldown checks before Portales.crearPortal builds a blue or red portal. An
 * empty-handed right click launches "The Cube" as a falling block. Pistons, explosions and block
 * breaking are kept from disturbing portal blocks, and portal-based travel is redirected to the
 * matching portal. The boots handler and restaurarDurabilidad share the yaCambiandoDurabilidad
 * list to coordinate a one-tick-delayed durability restore.
 */
package com.gmail.josemanuelgassin.portalgun;

import com.gmail.josemanuelgassin.enumeradores.ColorPortal;
import com.gmail.josemanuelgassin.portalgun.operaciones.Enfriamiento_PortalGun;
import com.gmail.josemanuelgassin.portalgun.operaciones.Portales;
import com.gmail.josemanuelgassin.portalgun.utiles.Util_Idiomas;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Entity;
import org.bukkit.entity.FallingBlock;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPistonExtendEvent;
import org.bukkit.event.block.BlockPistonRetractEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.entity.EntityPortalEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerPortalEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.event.player.PlayerToggleSneakEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Vector;

    /**
     * Listens for the events that create, use, protect and clear player portals, moves "The Cube"
     * and wears down the anti-gravity boots. Every handler runs on the server thread, so the list
     * below needs no locking.
     */
    class Listener_General implements Listener {

        /**
         * Boot stacks whose durability restore is already scheduled. dañoDeCaidas adds a stack
         * when it schedules a restore, and the task in restaurarDurabilidad removes it. Without
         * this check, a second hit in the same tick would schedule another restore carrying the
         * zeroed durability.
         */
        List<ItemStack> yaCambiandoDurabilidad = new ArrayList<ItemStack>();

        /**
         * Removal on death depends on a config flag. Quitting and being kicked remove the player's
         * portals unconditionally.
         */
        @EventHandler
        void borrarPortalesMuerteJugador(PlayerDeathEvent e) {
            // borrar portales al morir un jugador
            if (PortalGun.getFC().getBoolean("Auto-Closing_Portals.Player_Death")) {
                Portales.borrarPortalesJugador(e.getEntity().getUniqueId(), false);
            }
        }

        @EventHandler
        void pistonSeExpande(BlockPistonExtendEvent e) {
            // An extension that pushes no blocks cannot touch a portal.
            if (e.getBlocks().isEmpty()) {
                return;
            }
            // One portal block among the pushed blocks cancels the whole extension. Later matches
            // only set the flag again.
            for (Block b : e.getBlocks()) {
                if (Portales.formaParteDePortal(b)) {
                    e.setCancelled(true);
                }
            }
        }

        @EventHandler
        void pistonSeRetrae(BlockPistonRetractEvent  e) {
            // Only the block at the retract location is checked, which is the block a sticky
            // piston would pull back.
            Block b = e.getRetractLocation().getBlock();
            if (b == null) {
                return;
            }
            if (Portales.formaParteDePortal(b)) {
                e.setCancelled(true);
            }
        }

        @EventHandler
        void explosiónTNT(EntityExplodeEvent e) {
            if (e.blockList().isEmpty()) {
                return;
            }
            // Matches are collected first and removed afterwards, because removing from
            // blockList() while iterating it would throw ConcurrentModificationException. The
            // explosion still happens, but the portal blocks are spared.
            List<Block> listaBloquesInvulnerables = new ArrayList<Block>();
            for (Block bEvento : e.blockList()) {
                if (Portales.formaParteDePortal(bEvento)) {
                    listaBloquesInvulnerables.add(bEvento);
                }
            }
            if (listaBloquesInvulnerables.isEmpty()) {
                return;
            }
            for (Block bInvulnerable : listaBloquesInvulnerables) {
                if (e.blockList().contains(bInvulnerable)) {
                    e.blockList().remove(bInvulnerable);
                }
            }
        }

        @EventHandler
        void interacciones(PlayerInteractEvent e) {
            Player j = e.getPlayer();
            Action ac = e.getAction();
            // Physical actions, such as stepping on pressure plates, never fire the gun or push
            // the cube.
            if (ac == Action.PHYSICAL) {
                return;
            }
            ItemStack is = j.getItemInHand();
            // Type id 0 is air, so this branch needs an empty hand and a clicked block. Because it
            // returns, an empty hand never reaches the gun branch.
            if (is.getTypeId() == 0 && e.getAction() == Action.RIGHT_CLICK_BLOCK) { // The Cube
                if (!j.hasPermission("portalgun.user") && !j.hasPermission("portalgun.user.cube")) {
                    return;
                }
                Block b = e.getClickedBlock();
                if (!PortalGun.esElCubo_Bloque(b)) { //AntiBug, comprobacion del bloque interactuado.
                    return;
                }
                // The player's yaw is reduced to a facing. If it cannot be resolved, the cube is
                // left untouched.
                BlockFace dirección = Portales.arreglarDirección(Portales.yawADireccion(j.getLocation().getYaw(), false));
                if (dirección == null) {
                    return;
                }
                Location l = b.getLocation();
                double impulsoHorizontal = PortalGun.getFC().getDouble("The_Cube.Horizontal_Impulse");
                double impulsoVertical = PortalGun.getFC().getDouble("The_Cube.Vertical_Impulse");
                Vector impulso = new Vector(0, impulsoVertical, 0);
                // The block is cleared before the falling block spawns in its place. One velocity
                // component is then set from the facing. For example, facing NORTH with
                // Horizontal_Impulse 0.5 and Vertical_Impulse 0.3 gives a velocity of (0, 0.3,
                // -0.5).
                b.setType(Material.AIR);
                if (dirección == BlockFace.NORTH) {
                    impulso = impulso.add(new Vector(0, 0, -impulsoHorizontal));
                }
                if (dirección == BlockFace.SOUTH) {
                    impulso = impulso.add(new Vector(0, 0, impulsoHorizontal));
                }
                if (dirección == BlockFace.EAST) {
                    impulso = impulso.add(new Vector(impulsoHorizontal, 0, 0));
                }
                if (dirección == BlockFace.WEST) {
                    impulso = impulso.add(new Vector(-impulsoHorizontal, 0, 0));
                }
                FallingBlock fb = l.getWorld().spawnFallingBlock(l, Material.HUGE_MUSHROOM_2, (byte) 14);
                fb.setVelocity(impulso);
                return;
            }
            if (PortalGun.esPortalGun(is)) {// PortalGun
                if (!j.hasPermission("portalgun.user") && !j.hasPermission("portalgun.user.gun")) {
                    return;
                }
                // Cancelling stops the normal click result, and updateInventory resends the held
                // item to the client.
                e.setCancelled(true);
                e.getPlayer().updateInventory();
                // Firing in a blacklisted world or inside any blacklisted region only sends the
                // message.
                if (PortalGun.estáEnBlackListDeMundos(j.getWorld().getName())) {
                    j.sendMessage(PortalGun.getLabel() + Util_Idiomas.leerLínea("PORTALGUN.RESTRICTED.WORLD"));
                    return;
                }
                if (PortalGun.estáEnBlackListDeRegionesDeWG(j.getLocation())) {
                    j.sendMessage(PortalGun.getLabel() + Util_Idiomas.leerLínea("PORTALGUN.RESTRICTED.REGION"));
                    return;
                }
                // A clicked block takes priority over the ray cast. Brewing stands, ender portal
                // blocks and blocks already in a portal make the click do nothing.
                Block cb = null;
                if (e.getClickedBlock() != null) {
                    cb = e.getClickedBlock();
                    Material cbm = cb.getType();
                    if (cb.getType() == Material.BREWING_STAND) {
                        return;
                    }
                    if (cb.getType() == Material.ENDER_PORTAL) {
                        return;
                    }
                    if (cbm == Material.LAPIS_BLOCK || cbm == Material.REDSTONE_BLOCK || cbm == Material.QUARTZ_ORE || cbm == Material.ENDER_PORTAL || cbm == Material.DIAMOND_BLOCK) {
                        if (Portales.formaParteDePortal(cb)) {
                            return;
                        }
                    }
                }
                Block b = null;
                Material mat = null;
                Material mat2 = null;
                ColorPortal color = null;
                b = cb;
                if (b == null) {
                    // For clicks in the air, the target comes from the player's line of sight,
                    // limited to PortalGun.Max_Range.
                    b = j.getTargetBlock(null, PortalGun.getFC().getInt("PortalGun.Max_Range"));
                }
                // If the sight line hits nothing solid within range, the returned block is empty
                // and the player is told it is out of range.
                if (b.isEmpty()) {
                    j.sendMessage(PortalGun.getLabel() + Util_Idiomas.leerLínea("PORTALGUN.OUT.OF.RANGE"));
                    return;
                }
                // Left click makes the blue portal and right click makes the red one. Each colour
                // has its own cooldown.
                if (ac == Action.LEFT_CLICK_AIR || ac == Action.LEFT_CLICK_BLOCK) {
                    color = ColorPortal.AZUL;
                    if (Enfriamiento_PortalGun.estaEnCoolDown(j, color)) {
                        return;
                    }
                    mat = Material.LAPIS_BLOCK; // Azul.
                    mat2 = Material.DIAMOND_BLOCK;
                }
                if (ac == Action.RIGHT_CLICK_AIR || ac == Action.RIGHT_CLICK_BLOCK) {
                    color = ColorPortal.ROJO;
                    if (Enfriamiento_PortalGun.estaEnCoolDown(j, color)) {
                        return;
                    }
                    mat = Material.REDSTONE_BLOCK; // Rojo.
                    mat2 = Material.QUARTZ_ORE;
                }
                // The facing is derived from the target block, the player's yaw and the player's
                // height. Null means there is no room for a portal there.
                BlockFace dirección = Portales.detectarDirecciónPortales(b, j.getLocation().getYaw(), j.getLocation().getY());
                if (dirección == null) {
                    j.sendMessage(PortalGun.getLabel() + Util_Idiomas.leerLínea("PORTALGUN.NOT.ENOUGH.SPACE"));
                    return;
                }
                // Sounds and the ender-signal effect play only when crearPortal reports success.
                // Sound.valueOf throws IllegalArgumentException if a configured sound name is not
                // an enum constant.
                if (Portales.crearPortal(j, mat, mat2, b.getLocation(), color, dirección)) {
                    j.playSound(j.getLocation(), Sound.valueOf(PortalGun.getFC().getString("Sounds.PortalGun_Clic")), 1, 0);
                    b.getWorld().playEffect(b.getLocation().add(0, 1, 0), Effect.ENDER_SIGNAL, 0);
                    b.getWorld().playSound(b.getLocation().add(0, 1, 0), Sound.valueOf(PortalGun.getFC().getString("Sounds.Portal_Open")), 1, 0);
                }
            }
        }

        @EventHandler
        void jugadorDesconecta(PlayerQuitEvent e) {
            Portales.borrarPortalesJugador(e.getPlayer().getUniqueId(), false);
        }

        @EventHandler
        void jugadorEsKickeado(PlayerKickEvent e) {
            Portales.borrarPortalesJugador(e.getPlayer().getUniqueId(), false);
        }



        @EventHandler
        void borrarPortalesShift (PlayerToggleSneakEvent e) {
            Player j = e.getPlayer();
            // The sneak check here reads the player's state from before the toggle, so portals are
            // cleared when the player starts sneaking, not when they stop. The player must also
            // have portals and be holding the gun.
            if (j.isSneaking()) {
                return;
            }

            if (Portales.tienePortales(j.getUniqueId(), ColorPortal.CUALQUIERA)) {
                if (!PortalGun.esPortalGun(j.getItemInHand()))
                    return;
                Portales.borrarPortalesJugador(j.getUniqueId(), false);
                j.playSound(j.getLocation(), Sound.valueOf(PortalGun.getFC().getString("Sounds.Portal_Close")), 1, 0);
            }
        }



        /**
         * MONITOR runs after other priorities, so breaks already cancelled elsewhere are skipped.
         * Players with portalgun.admin may break anything.
         */
        @EventHandler (priority = EventPriority.MONITOR)
        void portalesIrrompibles(BlockBreakEvent e) {
            if (e.isCancelled()) {
                return;
            }
            if (e.getPlayer().hasPermission("portalgun.admin")) {
                return;
            }
            Block b = e.getBlock();
            Material mat = b.getType();
            // The cube is checked before the material filter, because its block type is not in the
            // list below.
            if (PortalGun.esElCubo_Bloque(b)) { //The_Cube: Indestructible.
                e.setCancelled(true);
                return;
            }
            // A cheap material test comes first. Only blocks of portal materials are looked up in
            // Portales.
            if (mat == Material.LAPIS_BLOCK || mat == Material.REDSTONE_BLOCK || mat == Material.QUARTZ_ORE || mat == Material.ENDER_PORTAL || mat == Material.DIAMOND_BLOCK) {
                if (Portales.formaParteDePortal(b)) {
                    e.setCancelled(true);
                }
            }
        }


        @EventHandler (priority = EventPriority.MONITOR)
        void teleportarPortal (PlayerPortalEvent e) {
            if (e.isCancelled()) {
                return;
            }
            // Plugin portals contain ENDER_PORTAL blocks, which are among the materials checked
            // above, so only end-portal travel needs inspecting.
            if (e.getCause() != PlayerTeleportEvent.TeleportCause.END_PORTAL) {
                return;
            }
            Player j = e.getPlayer();
            // Vanilla travel is cancelled only when the player stands in a plugin portal. The move
            // itself is scheduled by Portales.buscarPortalContrarioYTeleportar.
            if (Portales.buscarPortalContrarioYTeleportar(j)) {
                e.setCancelled(true);
            }
        }

        /**
         * Same as the player handler, but for any entity and without filtering by cause.
         */
        @EventHandler (priority = EventPriority.MONITOR)
        void teleportarPortal (EntityPortalEvent e) {
            if (e.isCancelled()) {
                return;
            }
            Entity en = e.getEntity();
            if (Portales.buscarPortalContrarioYTeleportar(en)) {
                e.setCancelled(true);
            }
        }



        // Anti_Gravity_Boots
        @EventHandler
        void dañoDeCaidas(EntityDamageEvent e) {
            if (e.isCancelled()) {
                return;
            }
            if (!(e.getEntity() instanceof Player)) {
                return;
            }
            Player j = (Player) e.getEntity();
            ItemStack is = j.getInventory().getBoots();
            if (PortalGun.esBotasAntiGravedad(is)) {
                // Any damage other than falling saves the boots' current durability, sets it to 0
                // now, and schedules the saved value to be written back one tick later. If a
                // restore is already pending for these boots, nothing new is scheduled.
                if ((e.getCause() != EntityDamageEvent.DamageCause.FALL)) {
                    if (!yaCambiandoDurabilidad.contains(is)) {
                        restaurarDurabilidad(is, is.getDurability());
                        if (is.getDurability() != 0) {
                            is.setDurability((short)0);
                        }
                        yaCambiandoDurabilidad.add(is);
                    }
                    return;
                }
                // Fall damage is cancelled only for permitted players. Others with the boots take
                // normal fall damage.
                if (!j.hasPermission("portalgun.user") && !j.hasPermission("portalgun.user.boots")) {
                    return;
                }
                e.setCancelled(true);
                int dur = is.getDurability();
                int maxDur = is.getType().getMaxDurability();
                int usos = PortalGun.getFC().getInt("Anti_Gravity_Boots.Usages");
                // Each cancelled fall costs maxDur / Usages, rounded down by integer division. For
                // example, with maxDur 195 and Usages 5, each fall adds 39, so durability goes 0,
                // 39, 78 and so on. Usages must be positive, or this division throws.
                int durPorUso = maxDur / usos;
                int durFinal = dur + durPorUso;
                // Once a fall would push durability past 194, the boots are removed and the
                // item-break sound plays instead of the new value being stored.
                if (durFinal > 194) { // anti-durabilidad-extraña. //
                    j.getInventory().setBoots(new ItemStack(Material.AIR));
                    j.playSound(j.getLocation(), Sound.ITEM_BREAK, 1, 0);
                    return;
                }
                is.setDurability((short)durFinal);
            }
        }

        /**
         * Both parameters are final so the anonymous Runnable can capture them. After a delay of
         * one tick, it writes back the durability saved before the zeroing, then removes the stack
         * from yaCambiandoDurabilidad so later hits can schedule again.
         */
        void restaurarDurabilidad(final ItemStack is , final short durabilidad) { // la durabilidad cambia un tic depues de que se le inserta un daño.
            Bukkit.getScheduler().scheduleSyncDelayedTask(PortalGun.getPlugin(), new Runnable() {
                @Override
                public void run() {
                    is.setDurability(durabilidad);
                    yaCambiandoDurabilidad.remove(is);

                }
            }, 1);
        }

    }
