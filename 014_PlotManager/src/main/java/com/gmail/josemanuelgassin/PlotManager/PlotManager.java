/*
 * Main plugin class, which keeps the shared state the command handler and listeners read. On
 * enable it requires a Vault Economy provider, loads the config and language, registers two
 * listeners and the /plot executor, and loads saved owner-sign locations from numbered sections.
 * It then schedules a repeating refresh of those signs. cartelOwner rewrites one sign from the
 * owners of the named WorldGuard region. When a sign is being placed, it also appends that sign's
 * location as the next numbered entry and saves it.
 */
package com.gmail.josemanuelgassin.PlotManager;

import com.sk89q.worldguard.bukkit.WorldGuardPlugin;

import java.io.IOException;
import java.sql.Date;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.logging.Logger;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.Sign;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

public class PlotManager extends JavaPlugin {
	
	/*
	 *----------------------------------------------------------------------
	 *-----------------------------[Variables]------------------------------
	 *----------------------------------------------------------------------
	 */
	
	Logger logger = Logger.getLogger("Minecraft");
	/**
	 * Set only in onEnable, so it stays null if enabling stops before that point.
	 */
	PluginDescriptionFile pdfFile; 
	/**
	 * Declared before the helpers because field initializers run in textual order; moved below
	 * them, each helper would receive null.
	 */
	PlotManager main = this;
	CVCheck vc = new CVCheck(main);
	SelectorIdiomas si = new SelectorIdiomas(main);
	Commands co = new Commands(main);
	SignConfig sc = new SignConfig(main);
	DateFormat df = new SimpleDateFormat("dd-MM-yy");
	public Economy econ = null;
	String label = ChatColor.DARK_RED+"["+ChatColor.GOLD+" Plot Manager "+ChatColor.DARK_RED+"]"+ChatColor.WHITE+ " - ";
	String prel = ChatColor.DARK_RED+"["+ChatColor.GOLD;
	String posl = ChatColor.DARK_RED+"]"+ChatColor.WHITE+ " - "+ChatColor.GREEN;
	/**
	 * In-memory list of owner-sign locations that each refresh walks; cartelOwner adds new
	 * locations to it.
	 */
	List<Location> carteles = new ArrayList<Location>();
	List<String> confirmar = new ArrayList<String>();
	/**
	 * Maps a player name to a pending action ("estado" or "precio") set by /plot.
	 */
	HashMap<String, String> esperandoClic = new HashMap<String, String>();
	HashMap<String, Double> nuevoPrecio = new HashMap<String, Double>();

	/*
	 *----------------------------------------------------------------------
	 *-----------------------------[On Enable]------------------------------
	 *----------------------------------------------------------------------
	 */
	
	@Override
	public void onDisable() {
		// Reads the description afresh, which still works when onEnable returned before assigning
		// the field.
		PluginDescriptionFile pdfFile = this.getDescription();
		logger.info(pdfFile.getName() + " Ha sido Deshabilitado!");
	}

	@Override
	public void onEnable() {
		// Returning right after disabling skips all further setup when no economy provider is
		// registered.
		if (!setupEconomy() ) {
			logger.severe(String.format("[%s] - Deshabilitado, no se han encontrado dependencias de Vault!", getDescription().getName()));
            getServer().getPluginManager().disablePlugin(this);
            return;
        }
		saveDefaultConfig();
		getConfig().options().copyDefaults(true);
		pdfFile = this.getDescription();
		vc.versionChecker();
		try {
			si.leerIdioma(pdfFile);
		} catch (IOException e) {
			e.printStackTrace();
			getServer().getPluginManager().disablePlugin(this);
			return;
		}
		PluginManager pm = getServer().getPluginManager();
		pm.registerEvents(new PlaceListener(this), this);
		pm.registerEvents(new InteractListener(this), this);
		getCommand("plot").setExecutor(co);
		int numCarteles = 0;
		// Counts consecutive entries 1, 2, … and stops at the first index whose lookup throws
		// NullPointerException. For example, if entries 1 and 2 exist and the lookup for 3 throws,
		// numCarteles ends at 3 and the loop below reads 1 and 2.
		while (true) {
			numCarteles++;
			try {
				getServer().getWorld(sc.getCustomsignconfig().getString(""+numCarteles+".World"));
			} catch (NullPointerException e) {
				break;
			}
		}
		for (int i=1; i<numCarteles; i++) {
			try {
				double x = sc.getCustomsignconfig().getDouble(i+".X");
				double y = sc.getCustomsignconfig().getDouble(i+".Y");
				double z = sc.getCustomsignconfig().getDouble(i+".Z");
				World w = getServer().getWorld(sc.getCustomsignconfig().getString(i+".World"));
				Location l = new Location(w, x, y, z);
				carteles.add(l);
			} catch (NullPointerException e) {
			}
		}
		programadorOwnerSigns();
		if (getConfig().getBoolean("Owner_Signs.Synchronize_On_Start"))
			actualizarCartelesOwner();
		logger.info("<<[ "+pdfFile.getName()+" ]>> " + " [ Version ]=[ "+pdfFile.getVersion() +" ] [ Cargada Correctamente ]");
	}
	
	/*
	 *----------------------------------------------------------------------
	 *----------------------------[Dependencies]----------------------------
	 *----------------------------------------------------------------------
	 */
	
	WorldGuardPlugin getWorldGuard() {
		// Returns null when WorldGuard is absent or is not a WorldGuardPlugin; cartelOwner
		// dereferences the result without checking.
		Plugin plugin = getServer().getPluginManager().getPlugin("WorldGuard");
		if ((plugin == null) || !(plugin instanceof WorldGuardPlugin))
			return null;
		return (WorldGuardPlugin) plugin;
	}
	private boolean setupEconomy() {
        RegisteredServiceProvider<Economy> economyProvider =
                getServer().getServicesManager().getRegistration(net.milkbowl.vault.economy.Economy.class);
        // econ stays null when no provider is registered, which makes the method return false.
        if (economyProvider != null)
            econ = (Economy) economyProvider.getProvider();
        return (econ != null);
    }

	
	/*
	 *----------------------------------------------------------------------
	 *----------------------------[Owner Signs]-----------------------------
	 *----------------------------------------------------------------------
	 */

	 
	 void programadorOwnerSigns() {
		 // The first run is after 20 ticks, and the period is the configured hours converted to
		 // ticks; for example, 1 hour gives 1*20*60*60 = 72000. The arithmetic is done in int
		 // before widening to long.
		 getServer().getScheduler().scheduleSyncRepeatingTask(this, new Runnable() {
			 public void run() {
				 actualizarCartelesOwner();
			 }
		 }, 20L, (getConfig().getInt("Owner_Signs.Auto_Synchronization")*20)*60*60);
	 }
	 
	 void actualizarCartelesOwner() {

		 if (carteles == null)
			 return;
		 if (carteles.isEmpty())
			 return;
		 for (Location l : carteles) {
			 // A sign whose refresh throws NullPointerException, such as from a region WorldGuard
			 // no longer returns, is skipped so the rest still update.
			 try {
				 Block b = l.getBlock();
				 cartelOwner(false, null, b, null, l.getWorld());
			 } catch (NullPointerException e) {
				 continue;
			 }
		 }
	 }
	 
	 void miniSched(final Boolean colocando, final Player j, final Block b, final String regionNom) {
		 // Runs cartelOwner five ticks later on the main thread, always in placing mode, with the
		 // world taken from the player.
		 main.getServer().getScheduler().scheduleSyncDelayedTask(main, new Runnable() {
			 public void run() {
				 cartelOwner(true, j, b, regionNom, null);
			 }
		 }, 5L);
	 }
	 
	 void cartelOwner(Boolean colocando, Player j, Block b, String regionNom, World mundo) {
		 Sign cartel;
		 try {
			// A block that is not a sign makes the cast fail, and the method returns without
			// changes.
			cartel = (Sign) b.getState();
		 } catch (ClassCastException ex) {
			 return;
		 }
		 if (regionNom == null)
			 regionNom = cartel.getLine(1).replaceAll("§b", "");
		 if (mundo == null)
			 mundo = j.getWorld();
		 String dueño = si.texto.get("Owner.Sign.No.Owner");
		 String color = "§4";	 
		 String tipoOwner = "ninguno";
		 String fechaVarios = si.texto.get("Owner.Sign.Various.Owners.Login");
		 long lastLogin = 0;
		 Date date = null;
		 // Owner count chooses the sign style: 0 keeps the no-owner text in §4, 2 or more shows
		 // the various-owners label in §8, and exactly 1 shows that player's name with no color
		 // code.
		 int numeroDueños = getWorldGuard().getRegionManager(mundo).getRegion(regionNom).getOwners().size();
		 if (numeroDueños > 1) {
			 dueño = si.texto.get("Owner.Sign.Various.Owners.Label");
			 tipoOwner = "varios";
			 color = "§8";
		 }
		 if (numeroDueños == 1) {
			 Set<String> dueños = getWorldGuard().getRegionManager(mundo).getRegion(regionNom).getOwners().getPlayers();
			 // With exactly one owner, the loop leaves dueño set to that single name.
			 for (String jugador : dueños)
				 dueño = jugador;
			 // A player who has never played has getLastPlayed 0, so the date becomes the epoch.
			 lastLogin = getServer().getOfflinePlayer(dueño).getLastPlayed();
			 date = new Date(lastLogin);
			 tipoOwner = "uno";
			 color = "";
		 }

		 cartel.setLine(0, "§1§l( "+si.texto.get("Owner.Sign.Header")+" )");
		 cartel.setLine(1, "§b"+regionNom);
		 cartel.setLine(2, color+si.texto.get("Owner.Sign.Owner.Label")+dueño);
		 if (tipoOwner.equals("ninguno")) {
			 cartel.setLine(3, "§5"+si.texto.get("Owner.Sign.Last.Login.Label")+fechaVarios);
			 if (colocando)
				 j.sendMessage(label+si.texto.get("Owner.Sign.Placed").replaceAll("%region", regionNom).replaceAll("&", "§"));
		 }			 
		 if (tipoOwner.equals("uno")) {
			 // df formats as dd-MM-yy, giving two digits each for day, month and year.
			 cartel.setLine(3, "§5"+si.texto.get("Owner.Sign.Last.Login.Label")+df.format(date));
			 if (colocando)
				 j.sendMessage(label+si.texto.get("Owner.Sign.Placed").replaceAll("%region", regionNom).replaceAll("&", "§"));
		 }
		 if (tipoOwner.equals("varios")) {
			 cartel.setLine(3, "§5"+si.texto.get("Owner.Sign.Last.Login.Label")+fechaVarios);
			 if (colocando)
				 j.sendMessage(label+si.texto.get("Owner.Sign.Placed.VariousOwners").replaceAll("%region", regionNom).replaceAll("&", "§"));
		 }

		 // update(true) forces the block state to be written even if the block type changed.
		 cartel.update(true);
		 Location l = b.getLocation();
		 if (!carteles.contains(l))
			 carteles.add(l);
		 // When placing, it finds the first free index the same way onEnable does and writes X, Y,
		 // Z and World there before saving. For example, with entries 1 through 4 present, the new
		 // sign goes to 5.
		 if (colocando) {
			 int numCarteles = 0;
			 while (true) {
				 numCarteles++;
				 try {
					 getServer().getWorld(sc.getCustomsignconfig().getString(""+numCarteles+".World"));
				 } catch (NullPointerException e) {
					 break;
				 }
			 }
			 double x = l.getX();
			 double y = l.getY();
			 double z = l.getZ();
			 sc.getCustomsignconfig().set(""+numCarteles+".X", x);
			 sc.getCustomsignconfig().set(""+numCarteles+".Y", y);
			 sc.getCustomsignconfig().set(""+numCarteles+".Z", z);
			 sc.getCustomsignconfig().set(""+numCarteles+".World", mundo.getName());
			 sc.saveCustomsignconfig();
		 }
	 }

}
