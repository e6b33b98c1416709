/*
 * Lets a player holding a bow cycle through the enabled arrow types in main.TiposDeFlechasActivas:
 * a left click in the air steps forward and, when Enable_SHIFT is set, releasing sneak steps back.
 * Both handlers skip players listed in main.jugadoresDesToggleados and read the current choice
 * from main.m_Generales. They then walk the list past types whose thearcher.arrow.<type>
 * permission the player lacks, announce the result and store it back. "Normal" needs no permission
 * and ends each walk.
 */
package com.gmail.josemanuelgassin.TheArcher;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerToggleSneakEvent;
import org.bukkit.inventory.ItemStack;

class Listener_CambioDeFlecha implements Listener {

    _TheArcher main;

    Listener_CambioDeFlecha(_TheArcher _main) {

        main = _main;

    }

    /**
     * Returns the type after uid, or the "" literal when uid is last or not in the list (indexOf
     * gives -1). With [Normal, Poison, Fire], Poison gives Fire and Fire gives "".
     */
    String ObtenerSiguiente(String uid) {

        int idx = main.TiposDeFlechasActivas.indexOf(uid);

        if (idx >= 0 && idx + 1 != main.TiposDeFlechasActivas.size()) {
            return main.TiposDeFlechasActivas.get(idx + 1);
        } else {
            return "";
        }

    }

    @EventHandler
    void cambioFlechaSiguiente(PlayerInteractEvent e) {

        Player j = e.getPlayer();
        if (main.jugadoresDesToggleados.contains(j.getName())) {
            return;
        }
        ItemStack mano = j.getItemInHand();
        if (mano.getType() != Material.BOW) {
            return;
        }
        // Only a left click in the air advances; clicks on blocks and right clicks are ignored.
        if (e.getAction() != Action.LEFT_CLICK_AIR) {
            return;
        }

        String FlechaSeleccionada = main.m_Generales.leerFlechaSeleccionada(j);
        String FlechaSiguiente = ObtenerSiguiente(FlechaSeleccionada);
        // The reference comparison matches because ObtenerSiguiente returns the same "" literal.
        // Stepping past the end wraps to "Normal".
        if (FlechaSiguiente == "") {
            FlechaSiguiente = "Normal";
        }

        // Example with [Normal, Poison, Web] and only thearcher.arrow.Web: from Normal the next is
        // Poison, which is not permitted, so the walk moves to Web and then breaks on its
        // permission. Without that permission, the walk gets "", turns it into "Normal" and stops
        // there.
        while (true) {
            if (j.hasPermission("thearcher.arrow." + FlechaSiguiente) || FlechaSiguiente.equals("Normal")) {
                break;
            } else {
                FlechaSiguiente = ObtenerSiguiente(FlechaSiguiente);
            }

            if (FlechaSiguiente == "") {
                FlechaSiguiente = "Normal";
            }
            if (FlechaSiguiente.equals("Normal")) {
                FlechaSiguiente = "Normal";
                break;
            }
        }

        j.sendMessage(main.label + main.u_SelectorIdiomas.líneas.get("Arrow.Type.Selected") + ChatColor.DARK_BLUE
                + " < " + main.u_SelectorIdiomas.líneas.get("Arrow.Type." + FlechaSiguiente) + ChatColor.DARK_BLUE
                + " >");
        main.m_Generales.establecerFlechaSeleccionada(j, FlechaSiguiente);

    }

    /**
     * Returns the type before uid; the first element and a type not in the list both give "".
     */
    String obtenerAnterior(String uid) {

        int idx = main.TiposDeFlechasActivas.indexOf(uid);

        if (idx <= 0) {
            return "";
        } else {
            return main.TiposDeFlechasActivas.get(idx - 1);
        }

    }

    @EventHandler
    void cambioFlechaAnterior(PlayerToggleSneakEvent e) {
        if (!main.FC.getBoolean("Enable_SHIFT")) {
            return;
        }
        Player j = e.getPlayer();
        if (main.jugadoresDesToggleados.contains(j.getName())) {
            return;
        }
        ItemStack mano = j.getItemInHand();
        if (mano.getType() != Material.BOW) {
            return;
        }
        // isSneaking reports the new sneak state, so only the release of sneak steps back.
        if (e.isSneaking()) {
            return;
        }

        String FlechaSeleccionada = main.m_Generales.leerFlechaSeleccionada(j);
        String FlechaAnterior = obtenerAnterior(FlechaSeleccionada);
        // Stepping back past the start of the list wraps to the last enabled type.
        if (FlechaAnterior == "") {
            FlechaAnterior = main.TiposDeFlechasActivas.get(main.TiposDeFlechasActivas.size() - 1);
        }

        // Walks backward until it reaches a permitted type or "Normal". Each time the start is
        // passed, the walk restarts from the last enabled type.
        while (true) {
            if (j.hasPermission("thearcher.arrow." + FlechaAnterior) || FlechaAnterior.equals("Normal")) {
                break;
            } else {
                FlechaAnterior = obtenerAnterior(FlechaAnterior);
            }
            if (FlechaAnterior == "") {
                FlechaAnterior = main.TiposDeFlechasActivas.get(main.TiposDeFlechasActivas.size() - 1);
            }
            if (FlechaAnterior.equals("Normal")) {
                FlechaAnterior = "Normal";
                break;
            }
        }

        j.sendMessage(main.label + main.u_SelectorIdiomas.líneas.get("Arrow.Type.Selected") + ChatColor.DARK_BLUE
                + " < " + main.u_SelectorIdiomas.líneas.get("Arrow.Type." + FlechaAnterior) + ChatColor.DARK_BLUE
                + " >");
        main.m_Generales.establecerFlechaSeleccionada(j, FlechaAnterior);

    }

}
