package com.gmail.josemanuelgassin.PortalGun;

import java.util.ArrayList;
import java.util.List;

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
     * and wears down the anti-gravity boots. Every handler runs on the server thread, so the two
     * lists below need no locking.
     */
    class Listener_General implements Listener {

        _PortalGun main;

        Listener_General(_PortalGun plugin) {
            this.main = plugin;
        }

        /**
         * Nexus blocks that were set to AIR after a teleport and wait for regenerarNexo to turn
         * them back into ENDER_PORTAL. A block in this list is never scheduled twice.
         */
        List<Block> bloques_end_regenerándose = new ArrayList<Block>();
        /**
         * Boots whose durability restore is already scheduled for the next tick, so several hits
         * in one tick schedule only one restore.
         */
        List<ItemStack> yaCambiandoDurabilidad = new ArrayList<ItemStack>();

        @EventHandler
        void borrarPortalesMuerteJugador(PlayerDeathEvent e) {
            // borrar portales al morir un jugador
            if (main.FC.getBoolean("Auto_Close_Portals.Player_Death")) {
                // Quitting and being kicked always clear portals. Death clears them only when this
                // option is set.
                main.m_Generales.borrarPortalesJugador(e.getEntity().getName());
            }
        }

        @EventHandler
        void pistonSeExpande(BlockPistonExtendEvent e) {
            // A piston moving no blocks can't touch a portal.
            if (e.getBlocks().isEmpty()) {
                return;
            }
            for (Block b : e.getBlocks()) {
                // One portal block anywhere in the pushed row stops the whole push.
                if (main.m_Generales.contieneBloqueDePortal(b) > 0) {
                    e.setCancelled(true);
                }
            }
        }

        @EventHandler
        void pistonSeRetrae(BlockPistonRetractEvent  e) {
            Block b = e.getRetractLocation().getBlock();
            if (b == null) {
                return;
            }
            if (main.m_Generales.contieneBloqueDePortal(b) > 0) {
                e.setCancelled(true);
            }
        }

        @EventHandler
        void explosiónTNT(EntityExplodeEvent e) {
            if (e.blockList().isEmpty()) {
                return;
            }
            // Matches are collected first and removed afterwards, because removing from
            // blockList() while iterating it would throw ConcurrentModificationException.
            List<Block> listaBloquesInvulnerables = new ArrayList<Block>();
            for (Block bEvento : e.blockList()) {
                if (main.m_Generales.contieneBloqueDePortal(bEvento) > 0) {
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
            // Pressure plates and tripwires give no hand action, so they are ignored.
            if (ac == Action.PHYSICAL) {
                return;
            }
            ItemStack is = j.getItemInHand();
            // An empty hand (type id 0) right-clicking a block launches the cube. Every other
            // click goes on to the gun check.
            if (is.getTypeId() == 0 && e.getAction() == Action.RIGHT_CLICK_BLOCK) { // The Cube
                if (!j.hasPermission("portalgun.user") && !j.hasPermission("portalgun.user.cube")) {
                    return;
                }
                Block b = e.getClickedBlock();
                // Both the id and the data value must match the configured cube, so other blocks
                // of the same type are not launched.
                if (b.getTypeId() != main.FC.getInt("The_Cube.ID") || b.getData() != main.FC.getInt("The_Cube.Data")) { //AntiBug, comprobacion del bloque interactuado.
                    return;
                }
                // The push follows the player's yaw. A null direction launches nothing and leaves
                // the block in place.
                BlockFace dirección = main.m_Generales.arreglarDirección(main.m_Generales.yawADireccion(j.getLocation().getYaw(), false));
                if (dirección == null) {
                    return;
                }
                Location l = b.getLocation();
                double impulsoHorizontal = main.FC.getDouble("The_Cube.Horizontal_Impulse");
                double impulsoVertical = main.FC.getDouble("The_Cube.Vertical_Impulse");
                Vector impulso = new Vector(0, impulsoVertical, 0);
                // The placed block is removed and a falling block is spawned at the same spot.
                // Example: a horizontal impulse of 0.8 facing WEST with a vertical impulse of 0.5
                // gives the velocity (-0.8, 0.5, 0).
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
            if (is.getType() == Material.BREWING_STAND_ITEM) {// PortalGun
                // Only brewing stand items whose data value is 06 (octal, equal to 6) act as the
                // gun.
                if (is.getData().getData() != 06) {
                    return;
                }
                if (!j.hasPermission("portalgun.user") && !j.hasPermission("portalgun.user.gun")) {
                    return;
                }
                // Cancelling stops the item being placed or used. updateInventory resyncs the
                // client after that.
                e.setCancelled(true);
                e.getPlayer().updateInventory();
                // Firing inside any blacklisted region only sends the message.
                for (String región : main.RegionesBlackList) {
                    if (!main.u_WG.entidadEnRegión(j, región)) {
                        continue;
                    }
                    j.sendMessage(main.label + main.u_SelectorIdiomas.líneas.get("PortalGun.Restricted.Region"));
                    return;
                }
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
                    // Clicking a block that is part of a portal does nothing. Blocks of the same
                    // materials that are not part of a portal can still be targeted.
                    if (cbm == Material.LAPIS_BLOCK || cbm == Material.REDSTONE_BLOCK || cbm == Material.QUARTZ_ORE || cbm == Material.ENDER_PORTAL || cbm == Material.DIAMOND_BLOCK) {
                        if (main.m_Generales.contieneBloqueDePortal(cb) > 0) {
                            return;
                        }
                    }
                }
                Block b = null;
                Material mat = null;
                Material mat2 = null;
                boolean colorPortal = false;
                b = cb;
                if (b == null) {
                    // Clicks in the air look along the player's line of sight up to Max_Range. If
                    // nothing solid is in range the result is an air block, which the next check
                    // rejects.
                    b = j.getTargetBlock(null, main.FC.getInt("PortalGun.Max_Range"));
                }
                if (b.isEmpty()) {
                    j.sendMessage(main.label + main.u_SelectorIdiomas.líneas.get("PortalGun.Out.Of.Range"));
                    return;
                }
                // Left click makes the blue portal (colorPortal true) and right click makes the
                // red one. Each colour has its own cooldown.
                if (ac == Action.LEFT_CLICK_AIR || ac == Action.LEFT_CLICK_BLOCK) {
                    colorPortal = true;
                    if (!main.h_Enfriamientos.mirarCoolDown(j, colorPortal)) {
                        return;
                    }
                    mat = Material.LAPIS_BLOCK; // Azul.
                    mat2 = Material.DIAMOND_BLOCK;
                }
                if (ac == Action.RIGHT_CLICK_AIR || ac == Action.RIGHT_CLICK_BLOCK) {
                    if (!main.h_Enfriamientos.mirarCoolDown(j, colorPortal)) {
                        return;
                    }
                    mat = Material.REDSTONE_BLOCK; // Rojo.
                    mat2 = Material.QUARTZ_ORE;
                }
                // The facing comes from the target block and the player's yaw and height. Null
                // means the portal does not fit there.
                BlockFace dirección = main.m_Generales.detectarDirecciónPortales(b, j.getLocation().getYaw(), j.getLocation().getY());
                if (dirección == null) {
                    j.sendMessage(main.label + main.u_SelectorIdiomas.líneas.get("PortalGun.Not.Enough.Space"));
                    return;
                }
                if (main.m_Generales.crearPortal(j, mat, mat2, b, colorPortal, dirección)) {
                    // Sound names come from config through Sound.valueOf, so a name that is not a
                    // Sound constant throws IllegalArgumentException.
                    j.playSound(j.getLocation(), Sound.valueOf(main.FC.getString("Sounds.PortalGun_Clic")), 1, 0);
                    b.getWorld().playEffect(b.getLocation().add(0, 1, 0), Effect.ENDER_SIGNAL, 0);
                    b.getWorld().playSound(b.getLocation().add(0, 1, 0), Sound.valueOf(main.FC.getString("Sounds.Portal_Open")), 1, 0);
                }
            }
        }

        @EventHandler
        void jugadorDesconecta(PlayerQuitEvent e) {
            main.m_Generales.borrarPortalesJugador(e.getPlayer().getName());
        }

        @EventHandler
        void jugadorEsKickeado(PlayerKickEvent e) {
            main.m_Generales.borrarPortalesJugador(e.getPlayer().getName());
        }



        @EventHandler
        void borrarPortalesShift (PlayerToggleSneakEvent e) {
            Player j = e.getPlayer();
            // Only toggles made while not sneaking pass on.
            if (j.isSneaking()) {
                return;
            }

            if (main.Portales.containsKey(j.getName())) {
                // Any brewing stand item works here, whatever its data value, unlike the gun
                // check.
                if (j.getItemInHand().getType() != Material.BREWING_STAND_ITEM)
                    return;
                main.m_Generales.borrarPortalesJugador(j.getName());
                j.playSound(j.getLocation(), Sound.valueOf(main.FC.getString("Sounds.Portal_Close")), 1, 0);
            }
        }



        @EventHandler (priority = EventPriority.MONITOR)
        void portalesIrrompibles(BlockBreakEvent e) {
            if (e.isCancelled()) {
                return;
            }
            // Admins can break everything, including the cube and portal blocks.
            if (e.getPlayer().hasPermission("portalgun.admin")) {
                return;
            }
            Block b = e.getBlock();
            Material mat = b.getType();
            // The cube can never be broken by non-admins, whether or not it was launched.
            if (mat == Material.getMaterial(main.FC.getInt("The_Cube.ID")) && b.getData() == main.FC.getInt("The_Cube.Data")) { //The_Cube: Indestructible.
                e.setCancelled(true);
                return;
            }
            // Portal materials are protected only when they belong to a stored portal. Ordinary
            // lapis, redstone, quartz ore and diamond blocks stay breakable.
            if (mat == Material.LAPIS_BLOCK || mat == Material.REDSTONE_BLOCK || mat == Material.QUARTZ_ORE || mat == Material.ENDER_PORTAL || mat == Material.DIAMOND_BLOCK) {
                if (main.m_Generales.contieneBloqueDePortal(b) > 0) {
                    e.setCancelled(true);
                }
            }
        }


        @EventHandler (priority = EventPriority.MONITOR)
        void teleportarPortal (PlayerPortalEvent e) {
            if (e.isCancelled()) {
                return;
            }
            // Only end-portal travel can come from a plugin portal. Nether portals and other
            // causes pass through untouched.
            if (e.getCause() != PlayerTeleportEvent.TeleportCause.END_PORTAL) {
                return;
            }
            Player j = e.getPlayer();
            // Vanilla travel is cancelled only when the player stands in a plugin portal. The move
            // itself is scheduled by buscarPortalesExistentes.
            if (buscarPortalesExistentes(j)) {
                e.setCancelled(true);
            }
        }

        @EventHandler (priority = EventPriority.MONITOR)
        void teleportarPortal (EntityPortalEvent e) {
            if (e.isCancelled()) {
                return;
            }
            Entity en = e.getEntity();
            if (buscarPortalesExistentes(en)) {
                e.setCancelled(true);
            }
        }

        /**
         * Checks whether the entity stands in a portal of any online player. On a match it
         * schedules the teleport to the other portal of that pair and returns true. It stops at
         * the first match.
         */
        boolean buscarPortalesExistentes(Entity en) {
            // Whole-block coordinates with yaw and pitch of 0. Location.equals also compares yaw
            // and pitch, so the stored nexus is copied without them before comparing.
            Location l = en.getLocation().getBlock().getLocation();
            Location enLoc = en.getLocation();
            boolean alMenosExisteUno = false;
            for (Player aj:(main.getServer().getOnlinePlayers())) { //Recorrer portales de los Jugadores.
                String ajn = aj.getName();
                if (main.Portales.containsKey(ajn)) {
                    Location nexoAzulGuardado = main.Portales.get(ajn).obtenerNexoAzul();
                    Location nexoRojoGuardado = main.Portales.get(ajn).obtenerNexoRojo();
                    // inicio área vectors //
                    double impulsoHorizontal = 0;
                    double impulsoVertical = 0;
                    double modificadorDeVelocidad = 0;
                    if (en instanceof Player) {
                        impulsoHorizontal = main.FC.getDouble("Portal_Vectors.Players.Horizontal_Impulse");
                        impulsoVertical = main.FC.getDouble("Portal_Vectors.Players.Vertical_Impulse");
                        modificadorDeVelocidad = main.FC.getDouble("Portal_Vectors.Players.Speed_Modificator");
                    }
                    if (en instanceof FallingBlock) {
                        impulsoHorizontal = main.FC.getDouble("Portal_Vectors.The_Cube.Horizontal_Impulse");
                        impulsoVertical = main.FC.getDouble("Portal_Vectors.The_Cube.Vertical_Impulse");
                        modificadorDeVelocidad = main.FC.getDouble("Portal_Vectors.The_Cube.Speed_Modificator");
                    }
                    // Entities other than players and falling blocks use the General values. So
                    // does a Player or The_Cube entry whose horizontal impulse is configured as 0.
                    if (impulsoHorizontal == 0) {
                        impulsoHorizontal = main.FC.getDouble("Portal_Vectors.General.Horizontal_Impulse");
                        impulsoVertical = main.FC.getDouble("Portal_Vectors.General.Vertical_Impulse");
                        modificadorDeVelocidad = main.FC.getDouble("Portal_Vectors.General.Speed_Modificator");
                    }
                    // Falling speed counts like rising speed. Example: a Y velocity of -0.8 with a
                    // modifier of 1.5 gives 1.2 of extra push out of the exit portal.
                    double jY = en.getVelocity().getY();
                    if (jY < 0) {
                        jY = Math.abs(jY);
                    }
                    jY = jY * modificadorDeVelocidad;
                    Vector repulsión = null;
                    float yaw = 0;
                    float pitch = 0;
                    // fin área vectors //
                    if (nexoAzulGuardado != null) {
                        // Location.add changes the object it is called on, so the search works on
                        // a copy and the stored nexus is left as it is.
                        Location nexoAzulTemporal = new Location(nexoAzulGuardado.getWorld(), nexoAzulGuardado.getX(), nexoAzulGuardado.getY(), nexoAzulGuardado.getZ());
                        BlockFace direcciónAzul = main.Portales.get(ajn).obtenerDirecciónAzul();
                        BlockFace direcciónRojo = main.Portales.get(ajn).obtenerDirecciónRojo();
                        boolean nexoAzulEncontrado = false;
                        if (nexoAzulTemporal.equals(l)) {
                            nexoAzulEncontrado = true;
                        }
                        // Second try: one block on the opposite side of the facing. DOWN stays on
                        // the nexus and UP tries two below. Example: a NORTH nexus at z=10 checks
                        // z=10, then z=11, then z=11 one block higher.
                        if (!nexoAzulEncontrado) {
                            if (direcciónAzul == BlockFace.NORTH)  {
                                nexoAzulTemporal.add(0, 0, 1);
                            }
                            if (direcciónAzul == BlockFace.SOUTH)  {
                                nexoAzulTemporal.add(0, 0, -1);
                            }
                            if (direcciónAzul == BlockFace.EAST)  {
                                nexoAzulTemporal.add(-1, 0, 0);
                            }
                            if (direcciónAzul == BlockFace.WEST)  {
                                nexoAzulTemporal.add(1, 0, 0);
                            }
                            if (direcciónAzul == BlockFace.DOWN)  {
                                nexoAzulTemporal.add(0, 0, 0);
                            }
                            if (direcciónAzul == BlockFace.UP)  {
                                nexoAzulTemporal.add(0, -2, 0);
                            }
                            if (nexoAzulTemporal.equals(l)) {
                                nexoAzulEncontrado = true;
                            }
                        }
                        if (!nexoAzulEncontrado) {
                            nexoAzulTemporal.add(0, 1, 0);
                            if (nexoAzulTemporal.equals(l)) {
                                nexoAzulEncontrado = true;
                            }
                        }
                    // fin comprobacion //
                        if (direcciónRojo == BlockFace.NORTH)  {
                            repulsión = new Vector (0, 0.4, impulsoHorizontal);
                            repulsión = repulsión.add(new Vector(0, 0, +jY));
                            yaw = 0;
                        }
                        if (direcciónRojo == BlockFace.SOUTH)  {
                            repulsión = new Vector (0, 0.4, -impulsoHorizontal);
                            repulsión = repulsión.add(new Vector(0, 0, -jY));
                            yaw = 180;
                        }
                        if (direcciónRojo == BlockFace.EAST)  {
                            repulsión = new Vector (-impulsoHorizontal, 0.4, 0);
                            repulsión = repulsión.add(new Vector(-jY, 0, 0));
                            yaw = 95;
                        }
                        if (direcciónRojo == BlockFace.WEST)  {
                            repulsión = new Vector (impulsoHorizontal, 0.4, 0);
                            repulsión = repulsión.add(new Vector(jY, 0, 0));
                            yaw = 270;
                        }
                        if (direcciónRojo == BlockFace.DOWN)  {
                            repulsión = new Vector (0, 3, 0);
                            repulsión = repulsión.add(new Vector(0, jY, 0));
                            yaw = enLoc.getYaw();
                            pitch = enLoc.getPitch();
                        }
                        if (direcciónRojo == BlockFace.UP)  {
                            repulsión = new Vector (0,0,0);
                            repulsión = repulsión.add(new Vector(0, jY, 0));
                            yaw = enLoc.getYaw();
                            pitch = enLoc.getPitch();
                        }
                        if (nexoAzulEncontrado) {
                            // Both nexus blocks become AIR so the end portal does not fire again
                            // at once. They come back after Portals.CoolDown ticks. The list keeps
                            // repeated entries from adding a second restore.
                            if (!bloques_end_regenerándose.contains(nexoAzulGuardado.getBlock())) {
                                bloques_end_regenerándose.add(nexoAzulGuardado.getBlock());
                                nexoAzulGuardado.getBlock().setType(Material.AIR);
                                regenerarNexo(nexoAzulGuardado.getBlock());
                            }
                            if (!bloques_end_regenerándose.contains(nexoRojoGuardado.getBlock())) {
                                bloques_end_regenerándose.add(nexoRojoGuardado.getBlock());
                                nexoRojoGuardado.getBlock().setType(Material.AIR);
                                regenerarNexo(nexoRojoGuardado.getBlock());
                            }
                            // impulso Y Extra.
                            repulsión = repulsión.setY(repulsión.getY() * impulsoVertical);
                            Location nexoRojoTemporal = new Location(nexoRojoGuardado.getWorld(), nexoRojoGuardado.getX(), nexoRojoGuardado.getY(), nexoRojoGuardado.getZ());
                            nexoRojoTemporal.setYaw(yaw);
                            nexoRojoTemporal.setPitch(pitch);
                            // The event is cancelled by the caller, so the move is done one tick
                            // later.
                            teleportarConDelay(en, nexoRojoTemporal, repulsión);
                            return true;
                        }
                    }
                    // Same search for the red portal, sending the entity to the blue one.
                    if (nexoRojoGuardado != null) {
                        Location nexoRojoTemporal = new Location(nexoRojoGuardado.getWorld(), nexoRojoGuardado.getX(), nexoRojoGuardado.getY(), nexoRojoGuardado.getZ());
                        BlockFace direcciónRojo = main.Portales.get(ajn).obtenerDirecciónRojo();
                        BlockFace direcciónAzul = main.Portales.get(ajn).obtenerDirecciónAzul();
                        boolean nexoRojoEncontrado = false;
                        if (nexoRojoTemporal.equals(l)) {
                            nexoRojoEncontrado = true;
                        }
                        if (!nexoRojoEncontrado) {
                            if (direcciónRojo == BlockFace.NORTH)  {
                                nexoRojoTemporal.add(0, 0, 1);
                            }
                            if (direcciónRojo == BlockFace.SOUTH)  {
                                nexoRojoTemporal.add(0, 0, -1);
                            }
                            if (direcciónRojo == BlockFace.EAST)  {
                                nexoRojoTemporal.add(-1, 0, 0);
                            }
                            if (direcciónRojo == BlockFace.WEST)  {
                                nexoRojoTemporal.add(1, 0, 0);
                            }
                            if (direcciónRojo == BlockFace.DOWN)  {
                                nexoRojoTemporal.add(0, 0, 0);
                            }
                            if (direcciónRojo == BlockFace.UP)  {
                                nexoRojoTemporal.add(0, -2, 0);
                            }
                            if (nexoRojoTemporal.equals(l)) {
                                nexoRojoEncontrado = true;
                            }
                        }
                        if (!nexoRojoEncontrado) {
                            nexoRojoTemporal.add(0, 1, 0);
                            if (nexoRojoTemporal.equals(l)) {
                                nexoRojoEncontrado = true;
                            }
                        }
                        // fin comprobacion //
                        if (direcciónAzul == BlockFace.NORTH)  {
                            repulsión = new Vector (0, 0.4, impulsoHorizontal);
                            repulsión = repulsión.add(new Vector(0, 0, +jY));
                            yaw = 0;
                        }
                        if (direcciónAzul == BlockFace.SOUTH)  {
                            repulsión = new Vector (0, 0.4, -impulsoHorizontal);
                            repulsión = repulsión.add(new Vector(0, 0, -jY));
                            yaw = 180;
                        }
                        if (direcciónAzul == BlockFace.EAST)  {
                            repulsión = new Vector (-impulsoHorizontal, 0.4, 0);
                            repulsión = repulsión.add(new Vector(-jY, 0, 0));
                            yaw = 95;
                        }
                        if (direcciónAzul == BlockFace.WEST)  {
                            repulsión = new Vector (impulsoHorizontal, 0.4, 0);
                            repulsión = repulsión.add(new Vector(jY, 0, 0));
                            yaw = 270;
                        }
                        if (direcciónAzul == BlockFace.DOWN)  {
                            repulsión = new Vector (0, 3, 0);
                            repulsión = repulsión.add(new Vector(0, jY, 0));
                            yaw = enLoc.getYaw();
                            pitch = enLoc.getPitch();
                        }
                        if (direcciónAzul == BlockFace.UP)  {
                            repulsión = new Vector (0,0,0);
                            repulsión = repulsión.add(new Vector(0, jY, 0));
                            yaw = enLoc.getYaw();
                            pitch = enLoc.getPitch();
                        }
                        if (nexoRojoEncontrado) {
                            if (!bloques_end_regenerándose.contains(nexoAzulGuardado.getBlock())) {
                                bloques_end_regenerándose.add(nexoAzulGuardado.getBlock());
                                nexoAzulGuardado.getBlock().setType(Material.AIR);
                                regenerarNexo(nexoAzulGuardado.getBlock());
                            }
                            if (!bloques_end_regenerándose.contains(nexoRojoGuardado.getBlock())) {
                                bloques_end_regenerándose.add(nexoRojoGuardado.getBlock());
                                nexoRojoGuardado.getBlock().setType(Material.AIR);
                                regenerarNexo(nexoRojoGuardado.getBlock());
                            }
                            // impulso Y Extra.
                            repulsión = repulsión.setY(repulsión.getY() * impulsoVertical);
                            Location nexoAzulTemporal2 = new Location(nexoAzulGuardado.getWorld(), nexoAzulGuardado.getX(), nexoAzulGuardado.getY(), nexoAzulGuardado.getZ());
                            nexoAzulTemporal2.setYaw(yaw);
                            nexoAzulTemporal2.setPitch(pitch);
                            teleportarConDelay(en, nexoAzulTemporal2, repulsión);
                            return true;
                        }
                    }
                }
            }
            if (alMenosExisteUno) {
                return true;
            } else {
                return false;
            }
        }

        void teleportarConDelay(final Entity en, final Location l, final Vector repulsión) {
            main.getServer().getScheduler().scheduleSyncDelayedTask(main, new Runnable() {
                @Override
                public void run() {
                    // Location.add changes l: it is centred in the block and raised one. If that
                    // block is not empty, the entity lands one below the nexus instead. Example: a
                    // nexus at (10, 64, 20) gives (10.5, 65, 20.5), or (10.5, 63, 20.5) if that is
                    // occupied.
                    if (!l.add(0.5, 1, 0.5).getBlock().isEmpty()) {
                        l.add(0, -2, 0);
                    }
                    en.teleport(l);
                    en.setVelocity(repulsión);
                    en.getWorld().playEffect(en.getLocation(), Effect.ENDER_SIGNAL, 0);
                    en.getWorld().playSound(en.getLocation(), Sound.valueOf(main.FC.getString("Sounds.Portal_Teleport")), 1, 0);

                }
            }, 1);
        }

        void regenerarNexo(final Block b) {
            main.getServer().getScheduler().scheduleSyncDelayedTask(main, new Runnable() {
                @Override
                public void run() {
                    // A block that has left the list or is no longer AIR is left as it is, so
                    // anything placed there meanwhile stays.
                    if (bloques_end_regenerándose.contains(b)) {
                        bloques_end_regenerándose.remove(b);
                        if (b.getType() == Material.AIR) {
                            b.setType(Material.ENDER_PORTAL);
                        }
                    }
                }
            }, main.FC.getInt("Portals.CoolDown"));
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
            if (is == null) {
                return;
            }
            if (!is.hasItemMeta()) {
                return;
            }
            if (!is.getItemMeta().hasDisplayName()) {
                return;
            }
            // Boots are recognised only by display name. '&' codes in config are turned into '§'
            // colour codes to match.
            if (is.getItemMeta().getDisplayName().equals(main.FC.getString("Anti_Gravity_Boots.Name").replaceAll("&", "§"))) {
                // Other damage would wear the boots the normal way. The current durability is
                // saved and put back one tick later, at most once per tick per boots.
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
                if (!j.hasPermission("portalgun.user") && !j.hasPermission("portalgun.user.boots")) {
                    return;
                }
                e.setCancelled(true);
                int dur = is.getDurability();
                int maxDur = is.getType().getMaxDurability();
                int usos = main.FC.getInt("Anti_Gravity_Boots.Usages");
                // Wear per fall is integer division, so Usages must not be 0 (that throws
                // ArithmeticException). Usages above the max durability gives 0 wear per fall.
                int durPorUso = maxDur / usos;
                int durFinal = dur + durPorUso;
                // Example: max durability 195 and 10 usages give 19 per fall, so after 10 falls
                // durability is 190 and the 11th fall removes the boots. That fall is still
                // cancelled.
                if (durFinal > 194) { // anti-durabilidad-extraña. //
                    j.getInventory().setBoots(new ItemStack(Material.AIR));
                    j.playSound(j.getLocation(), Sound.ITEM_BREAK, 1, 0);
                    return;
                }
                is.setDurability((short)durFinal);
            }
        }

        void restaurarDurabilidad(final ItemStack is , final short durabilidad) { // la durabilidad cambia un tic depues de que se le inserta un daño.
            main.getServer().getScheduler().scheduleSyncDelayedTask(main, new Runnable() {
                @Override
                public void run() {
                    is.setDurability((short)durabilidad);
                    yaCambiandoDurabilidad.remove(is);

                }
            }, 1);
        }

    }
