package com.gmail.josemanuelgassin.MayhemTowerDefense.Utiles;

import com.gmail.josemanuelgassin.MayhemTowerDefense.A;

import java.util.HashMap;
import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Snapshots are kept in memory per player UUID and are never removed here, so cargar can restore
 * the same snapshot more than once.
 */
public class U_InvExp {
    private static HashMap<UUID, ItemStack[]> inventarios = new HashMap<UUID, ItemStack[]>();
    private static HashMap<UUID, ItemStack[]> armaduras = new HashMap<UUID, ItemStack[]>();
    private static HashMap<UUID, Integer> niveles = new HashMap<UUID, Integer>();
    private static HashMap<UUID, Float> barrasExp = new HashMap<UUID, Float>();

    /**
     * Guarda el objeto que incluya el inventario, la armadura, el nivel y la barra de experiencia del jugador en un mapa.
     *
     * @param p
     */
    public static void salvar(Player p, boolean salvarInventario, boolean salvarArmadura, boolean salvarExpYNivel) {
        // Preparación de variables
        UUID pd = p.getUniqueId();

        if (salvarInventario) {
            inventarios.put(pd, p.getInventory().getContents());
        }
        if (salvarArmadura) {
            armaduras.put(pd, p.getInventory().getArmorContents());
        }
        if (salvarExpYNivel) {
            niveles.put(pd, p.getLevel());
            barrasExp.put(pd, p.getExp());
        }
    }

    /**
     * Carga el jugador previamente guardado en el mapa, le carga tambien su nivel y su barra de experiencia.
     *
     * @param p
     */
    public static void cargar(Player p, boolean cargarInventario, boolean cargarArmadura, boolean cargarNivelYExp) {
        // Declaración de variables
        UUID pd = p.getUniqueId();

        // Each part is restored only if it was saved; parts never saved are left as they are.
        if (cargarInventario && inventarios.containsKey(pd)) {
            p.getInventory().setContents(inventarios.get(pd));
        }
        if (cargarArmadura && armaduras.containsKey(pd)) {
            p.getInventory().setArmorContents(armaduras.get(pd));
        }
        if (cargarNivelYExp) {
            if (niveles.containsKey(pd)) {
                p.setLevel(niveles.get(pd));
            }
            if (barrasExp.containsKey(pd)) {
                p.setExp(barrasExp.get(pd));
            }
        }
    }

    public static void borrar(Player p, boolean borrarInventario, boolean borrarArmadura, boolean borrarNivel, boolean borrarExperiencia) {
        if (borrarInventario) {
            p.getInventory().clear();
        }
        if (borrarArmadura) {
            p.getInventory().setArmorContents(null);
        }
        // borrarNivel resets the experience bar (setExp), and borrarExperiencia resets the level.
        if (borrarNivel) {
            p.setExp(0);
        }
        if (borrarExperiencia) {
            p.setLevel(0);
        }
        // Every call schedules a client refresh, even when all flags are false.
        actualizarInventarioJugador(p);
    }

    /**
     * Utilizado para actualizar el inventario de un jugador tras borrar, cargar o manipular un inventario de manera brusca.
     *
     * @param p
     */
    public static void actualizarInventarioJugador(final Player p) {
        new BukkitRunnable() {
            @Override
            public void run() {
                // Runs 5 ticks later, a quarter second at 20 ticks per second, after the inventory
                // changes made in this tick.
                p.updateInventory();
            }
        }.runTaskLater(A.plugin, 5);
    }
}
