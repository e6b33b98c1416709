/*
 * Wraps WorldGuard for region lookups and edits, one world at a time. cargarWorldGuard must run
 * first: it stores the WorldGuardPlugin in the static field that every other method reads, or
 * disables PortalGun when WorldGuard is absent. The read methods copy owner and member sets into
 * lists. Each write method builds a new DefaultDomain or region, sets it on the region, then saves
 * that world's region store. The location helpers turn Bukkit locations into WorldEdit block
 * vectors and compute clamped corner points or a spot to teleport to.
 */
package com.gmail.josemanuelgassin.portalgun.utiles;

import com.gmail.josemanuelgassin.portalgun.PortalGun;
import com.sk89q.worldedit.BlockVector;
import com.sk89q.worldguard.bukkit.WorldGuardPlugin;
import com.sk89q.worldguard.domains.DefaultDomain;
import com.sk89q.worldguard.protection.flags.DefaultFlag;
import com.sk89q.worldguard.protection.flags.Flag;
import com.sk89q.worldguard.protection.flags.StateFlag;
import com.sk89q.worldguard.protection.managers.RegionManager;
import com.sk89q.worldguard.protection.managers.storage.StorageException;
import com.sk89q.worldguard.protection.regions.ProtectedCuboidRegion;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public class Util_WG {

    /**
     * Null until cargarWorldGuard succeeds, and any method reaching WorldGuard through it throws
     * NullPointerException before then.
     */
    private static WorldGuardPlugin WorldGuard = null;

    public static boolean cargarWorldGuard() {
        Plugin WG = Bukkit.getPluginManager().getPlugin("WorldGuard");
        // The instanceof test also rejects a plugin registered under the name WorldGuard that is
        // some other class, and either case disables PortalGun and returns false.
        if (WG == null || !(WG instanceof WorldGuardPlugin)) {
            PortalGun.getLggr().severe(String.format("[%s] - Disabled due to no WorldGuard Plugin Found!", PortalGun.getPlugin().getDescription().getName()));
            Bukkit.getPluginManager().disablePlugin(PortalGun.getPlugin());
            return false;
        }
        WorldGuard = (WorldGuardPlugin) WG;
        return true;
    }

    private static RegionManager obtenerAdministradorRegiones(World w) {
        return WorldGuard.getRegionManager(w);
    }

    public static ProtectedRegion obtenerRegión(World w, String región) {
        // An unknown id gives null. The getters and setters below call methods on this result, so
        // they need an existing region, which comprobarExistenciaRegión can check first.
        return obtenerAdministradorRegiones(w).getRegion(región);
    }

    private static void guardarRegiones(World w) {
        try {
            // Saves through the region container for the world, and a StorageException is only
            // printed, so callers are not told whether the write succeeded.
            WorldGuard.getRegionContainer().get(w).save();
        } catch (StorageException e) {
            e.printStackTrace();
        }
    }

    //----------CHECKS

    public static boolean comprobarExistenciaRegión(World w, String nRegión) {
        return obtenerAdministradorRegiones(w).hasRegion(nRegión);
    }
    //----------GETTERS

    public static List<String> obtenerDueñosRegión(World w, String región) {
        Set<String> dueños = obtenerRegión(w, región).getOwners().getPlayers();
        List<String> listaDueños = new ArrayList<String>(dueños);
        return listaDueños;
    }

    public static String obtenerDueñoRegión(World w, String región) {
        Set<String> dueños = obtenerRegión(w, región).getOwners().getPlayers();
        List<String> listaDueños = new ArrayList<String>(dueños);
        if (listaDueños.isEmpty()) {
            return null;
        } else {
            // With several owners, the set's iteration order decides which name comes first. Null
            // means the region has no owners listed by player name.
            String dueñoActual = listaDueños.get(0);
            return dueñoActual;
        }
    }

    public static List<String> obtenerMiembrosRegión(World w, String región) {
        Set<String> miembros = obtenerRegión(w, región).getMembers().getPlayers();
        List<String> listaMiembros = new ArrayList<String>(miembros);
        return listaMiembros;
    }

    public static String obtenerMiembroRegión(World w, String región) {
        Set<String> miembro = obtenerRegión(w, región).getMembers().getPlayers();
        List<String> listaMiembros = new ArrayList<String>(miembro);
        if (listaMiembros.isEmpty()) {
            return null;
        }
        // Returns the first member name in set order, or null above when the region has no members
        // by player name.
        String dueñoActual = listaMiembros.get(0);
        return dueñoActual;
    }

    public static List<String> obtenerRegionesJugadorDueño(Player j) {
        List<String> listaRegionesJugadorDueño = new ArrayList<String>();
        // Scans only the player's current world and matches by player name, so regions in other
        // worlds are not listed.
        Map<String, ProtectedRegion> regionesMundo = obtenerAdministradorRegiones(j.getWorld()).getRegions();
        for (ProtectedRegion región : regionesMundo.values()) {
            if (región.getOwners().contains(j.getName())) {
                listaRegionesJugadorDueño.add(región.getId());
            }
        }
        return listaRegionesJugadorDueño;
    }

    public static List<String> obtenerRegionesJugadorMiembro(Player j) {
        List<String> listaRegionesJugadorMiembro = new ArrayList<String>();
        Map<String, ProtectedRegion> regionesMundo = obtenerAdministradorRegiones(j.getWorld()).getRegions();
        for (ProtectedRegion región : regionesMundo.values()) {
            if (región.getMembers().contains(j.getName())) {
                listaRegionesJugadorMiembro.add(región.getId());
            }
        }
        return listaRegionesJugadorMiembro;
    }


    //----------SETTERS

    public static void agregarDueñoRegión(String jn, World w, String región) {
        // The new domain gets only the current player names plus jn, so groups and any other
        // entries of the old owner domain are not carried over by setOwners.
        Set<String> dueñosActuales = obtenerRegión(w, región).getOwners().getPlayers();
        DefaultDomain nuevosDueños = new DefaultDomain();
        for (String ajn : dueñosActuales) {
            nuevosDueños.addPlayer(ajn);
        }
        nuevosDueños.addPlayer(jn);
        obtenerRegión(w, región).setOwners(nuevosDueños);
        guardarRegiones(w);
    }

    public static void agregarMiembroRegión(String jn, World w, String región) {
        // Same rebuild as agregarDueñoRegión, applied to the member domain.
        Set<String> dueñosActuales = obtenerRegión(w, región).getMembers().getPlayers();
        DefaultDomain nuevosMiembros = new DefaultDomain();
        for (String ajn : dueñosActuales) {
            nuevosMiembros.addPlayer(ajn);
        }
        nuevosMiembros.addPlayer(jn);
        obtenerRegión(w, región).setMembers(nuevosMiembros);
        guardarRegiones(w);
    }

    public static void eliminarDueñoRegión(String jn, World w, String región) {
        Set<String> dueñosActuales = obtenerRegión(w, región).getOwners().getPlayers();
        DefaultDomain nuevosDueños = new DefaultDomain();
        for (String ajn : dueñosActuales)
            nuevosDueños.addPlayer(ajn);
        // The contains check makes a name that is not an owner a no-op removal, but the domain is
        // still rebuilt from player names and saved.
        if (nuevosDueños.contains(jn))
            nuevosDueños.removePlayer(jn);
        obtenerRegión(w, región).setOwners(nuevosDueños);
        guardarRegiones(w);
    }

    public static void eliminarMiembroRegión(String jn, World w, String región) {
        Set<String> miembrosActuales = obtenerRegión(w, región).getMembers().getPlayers();
        DefaultDomain nuevosMiembros = new DefaultDomain();
        for (String ajn : miembrosActuales)
            nuevosMiembros.addPlayer(ajn);
        // As with owners, an absent name leaves the member names unchanged while the domain is
        // still rebuilt and saved.
        if (nuevosMiembros.contains(jn))
            nuevosMiembros.removePlayer(jn);
        obtenerRegión(w, región).setMembers(nuevosMiembros);
        guardarRegiones(w);
    }

    /**
     * Replaces every owner, groups included, with jn alone.
     */
    public static void establecerÚnicoDueñoRegión(String jn, World w, String región) {
        DefaultDomain dominioDeDueñoÚnico = new DefaultDomain();
        dominioDeDueñoÚnico.addPlayer(jn);
        obtenerRegión(w, región).setOwners(dominioDeDueñoÚnico);
        guardarRegiones(w);
    }

    /**
     * Replaces every member, groups included, with jn alone.
     */
    public static void establecerÚnicoMiembroRegión(String jn, World w, String región) {
        DefaultDomain dominioDeMiembroÚnico = new DefaultDomain();
        dominioDeMiembroÚnico.addPlayer(jn);
        obtenerRegión(w, región).setMembers(dominioDeMiembroÚnico);
        guardarRegiones(w);
    }

    /**
     * An empty domain leaves the region with no owners, so obtenerDueñoRegión then returns null.
     */
    public static void borrarDueñosRegión(World w, String región) {
        DefaultDomain dominioSinDueños = new DefaultDomain();
        obtenerRegión(w, región).setOwners(dominioSinDueños);
        guardarRegiones(w);
    }

    public static void borrarMiembrosRegión(World w, String región) {
        DefaultDomain dominioSinMiembros = new DefaultDomain();
        obtenerRegión(w, región).setMembers(dominioSinMiembros);
        guardarRegiones(w);
    }

    public static void crearRegión(String región, World w, Location l1, Location l2) {
        // The region goes into the world's manager in memory first, and the save after it writes
        // it to storage.
        obtenerAdministradorRegiones(w).addRegion(obtenerProtectedCuboidRegion(región, l1, l2));
        guardarRegiones(w);
    }

    public static ProtectedCuboidRegion obtenerProtectedCuboidRegion(String región, Location l1, Location l2) {
        // Both corners are turned into block vectors, and the region name becomes the region id.
        BlockVector b1 = new BlockVector(convertirLocAWorldEditBlockVector(l1));
        BlockVector b2 = new BlockVector(convertirLocAWorldEditBlockVector(l2));
        return new ProtectedCuboidRegion(región, b1, b2);
    }

    public static BlockVector convertirLocAWorldEditBlockVector(Location l){
        // Takes the raw double coordinates of the location, without flooring them to block
        // coordinates.
        return new BlockVector(l.getX(),l.getY(),l.getZ());
    }

    public static void darFlagsRegiónWorldGuard(String región, World w, Map<Flag<?>, Object> flags) {
        ProtectedRegion pr = obtenerRegión(w, región);

        // A null map means the defaults: chest access, vehicle placing and vehicle destroying are
        // denied. setFlags sets the whole flag map, so flags not in the map passed are not kept.
        if (flags == null) {
            flags = new HashMap<>();
            flags.put(DefaultFlag.CHEST_ACCESS, StateFlag.State.DENY);
            flags.put(DefaultFlag.PLACE_VEHICLE, StateFlag.State.DENY);
            flags.put(DefaultFlag.DESTROY_VEHICLE, StateFlag.State.DENY);
        }
        pr.setFlags(flags);

        guardarRegiones(w);
    }

    public static boolean comprobarLocalizaciónEnRegión(Location l, String región){
        // Matches by exact String.equals against the ids of every region covering l, overlapping
        // ones included. An empty set returns false at once.
        Iterator<ProtectedRegion> regiones = WorldGuard.getRegionManager(l.getWorld()).getApplicableRegions(l).iterator();
        if(regiones.hasNext()){
            String regiónIterada;
            while (regiones.hasNext()){
                regiónIterada = regiones.next().getId();
                if(regiónIterada.equals(región)){
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    public static List<ProtectedRegion> obtenerRegionesAplicablesLocalización(Location l){
        List<ProtectedRegion> listaRegiones = new ArrayList<>();
        // Copies the applicable regions at l into a new list that the caller owns.
        Iterator<ProtectedRegion> iteradorRegiones = obtenerAdministradorRegiones(l.getWorld()).getApplicableRegions(l).iterator();
        while (iteradorRegiones.hasNext()){
            listaRegiones.add(iteradorRegiones.next());
        }
        return listaRegiones;
    }

    public static Location obtenerPuntoInferiorRegión(World w, String región, double yMínimo){
        ProtectedRegion pr = obtenerRegión(w, región);
        BlockVector base = pr.getMinimumPoint();
        double xBase = base.getX();
        double yBase = base.getY();
        // Only y is clamped. For example, a minimum point of (5, -10, 8) with yMínimo 0 gives (5,
        // 0, 8).
        if(yBase < yMínimo) yBase = yMínimo;
        double zBase = base.getZ();
        Location l = new Location(w, xBase, yBase, zBase);
        return l;
    }

    public static Location obtenerPuntoSuperiorRegión(World w, String región, double yMáximo){
        ProtectedRegion pr = obtenerRegión(w, región);
        BlockVector techo = pr.getMaximumPoint();
        double xTecho = techo.getX();
        double yTecho = techo.getY();
        // For example, a maximum point of (20, 300, 40) with yMáximo 255 gives (20, 255, 40), and
        // x and z are not changed.
        if(yTecho > yMáximo) yTecho = yMáximo;
        double zTecho = techo.getZ();
        Location l = new Location(w, xTecho, yTecho, zTecho);
        return l;
    }

    // Desciende desde el punto máximo de la región hasta el primer bloque sólido y devuelve la posición justo encima
    public static Location obtenerPuntoSeguroTeleporte(World w, String región){
        ProtectedRegion pr = obtenerRegión(w, región);
        BlockVector bv = pr.getMaximumPoint();
        // Starts at the top corner of the region, so the downward search follows the column at the
        // maximum x and z.
        Location l = new Location(w, (int)bv.getX(), (int)bv.getY() , (int)bv.getZ());
        // Stops at the first block that is not AIR, so water or plants count as ground. The loop
        // stops at y=0 at the lowest.
        while (l.getBlockY() > 0 && l.getBlock().getType() == Material.AIR){
            // Location.add changes l in place, so the loop moves the same object down one block
            // each pass.
            l.add(0, -1, 0);
        }
        // For example, air from y 70 down to stone at y 64 returns y 65. A column that is air all
        // the way down returns y 1.
        return l.add(0,1,0);
    }

}
