/*
 * Plugin entry point: on enable it links to a Vault economy, loads the config and language text,
 * and registers the listeners and the plot command. It then rebuilds the list of owner sign
 * locations from Signs.yml and schedules their refresh. cartelOwner rewrites one sign from its
 * WorldGuard region's owners, either when a player places it (through miniSched, which also stores
 * the new sign) or during the periodic sync over carteles. The carteles list is the state shared
 * by loading, placement and sync.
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
	
	Logger logger = Logger.getLogger("Minecraft");
	PluginDescriptionFile pdfFile;
	PlotManager main = this;
	VersionChecker vc = new VersionChecker(main);
	SelectorIdiomas si = new SelectorIdiomas(main);
	Commands co = new Commands(main);
	SignConfig sc = new SignConfig(main);
	PlotConfig pc = new PlotConfig(main);
	DateFormat df = new SimpleDateFormat("dd-MM-yy");
    public Economy econ = null;
	String label = ChatColor.DARK_RED + "[" + ChatColor.GOLD + " Plot Manager " + ChatColor.DARK_RED + "]" + ChatColor.WHITE + " - ";
	String prel = ChatColor.DARK_RED + "[" + ChatColor.GOLD;
	String posl = ChatColor.DARK_RED + "]" + ChatColor.WHITE + " - " + ChatColor.GREEN;
	/**
	 * Locations of known owner signs; filled at startup from Signs.yml and by cartelOwner, and
	 * walked by actualizarCartelesOwner.
	 */
	List<Location> carteles = new ArrayList<Location>();
	List<String> confirmar = new ArrayList<String>();
	HashMap<String, String> esperandoClic = new HashMap<String, String>();
	HashMap<String, Double> nuevoPrecio = new HashMap<String, Double>();
	
    @Override
    public void onDisable() {
    	PluginDescriptionFile pdfFile = this.getDescription();
		logger.info(pdfFile.getName() + " Ha sido Deshabilitado!");
    }

    @Override
    public void onEnable(){
        // The economy check comes first; without a provider the plugin disables itself and skips
        // all later setup.
        if (!setupEconomy() ) {
            logger.severe(String.format("[%s] - Deshabilitado, no se han encontrado dependencias de Vault!", getDescription().getName()));
            getServer().getPluginManager().disablePlugin(this);
            return;
        }
    	saveDefaultConfig();
		getConfig().options().copyDefaults(true);
		// pdfFile must be set before the language reader, which takes it as its argument.
		pdfFile = this.getDescription();
		try {
			si.leerIdioma(pdfFile);
		} catch (IOException e) {
			e.printStackTrace();
		}
		vc.configVersionChecker();
		vc.langVersionChecker();
		PluginManager pm = getServer().getPluginManager();
		pm.registerEvents(new PlaceListener(this), this);
		pm.registerEvents(new InteractListener(this), this);
		
		getCommand("plot").setExecutor(co);
		// Count stored signs: stop at the first index without a world entry
		int numCarteles = 0;
		// With entries 1, 2 and 3 stored, the lookup for 4 throws and leaves numCarteles at 4, so
		// the loop below reads indexes 1 to 3.
		while(true){
			numCarteles++;
			try{
				getServer().getWorld(sc.getCustomsignconfig().getString(numCarteles + ".World"));
			}catch(IllegalArgumentException ex){break;}catch(NullPointerException ex){break;}
		}
		for(int i = 1; i < numCarteles ; i++){
			try{
				double x = sc.getCustomsignconfig().getDouble(i + ".X");
				double y = sc.getCustomsignconfig().getDouble(i + ".Y");
				double z = sc.getCustomsignconfig().getDouble(i + ".Z");
				World w = getServer().getWorld(sc.getCustomsignconfig().getString(i + ".World"));
				Location l = new Location(w, x, y, z);
				carteles.add(l);
			}catch(NullPointerException ex){}
		}
		programadorOwnerSigns();
		// When this option is on, all signs are refreshed once during enable, before the first
		// scheduled run.
		if(getConfig().getBoolean("Owner_Signs.Synchronize_On_Start")){
			actualizarCartelesOwner();
		}
		logger.info("<<[ " + pdfFile.getName() + " ]>> " + " [ Version ]=[ " + pdfFile.getVersion() + " ] [ Cargada Correctamente ]");
    }
    /**
     * Returns null when no plugin named WorldGuard is loaded or when it is not a WorldGuardPlugin.
     */
    WorldGuardPlugin getWorldGuard() {
        Plugin plugin = getServer().getPluginManager().getPlugin("WorldGuard");
        if (plugin == null || !(plugin instanceof com.sk89q.worldguard.bukkit.WorldGuardPlugin)) {
            return null;
        }
        return (com.sk89q.worldguard.bukkit.WorldGuardPlugin) plugin;
    }
    private boolean setupEconomy(){
        RegisteredServiceProvider<Economy> economyProvider = getServer().getServicesManager().getRegistration(net.milkbowl.vault.economy.Economy.class);
        if (economyProvider != null) {
            econ = economyProvider.getProvider();
        }
        return (econ != null);
    }
    /**
     * Repeats actualizarCartelesOwner on the main thread after a 20-tick delay; the period is
     * hours times 20*60*60, so a setting of 2 gives 144000 ticks between runs.
     */
    void programadorOwnerSigns(){
        // Period is configured in hours and converted to ticks
        getServer().getScheduler().scheduleSyncRepeatingTask(this, new Runnable() {
            @Override
            public void run() {
            actualizarCartelesOwner();
            }
        }, 20L, (getConfig().getInt("Owner_Signs.Auto_Synchronization"))*20*60*60);
    }
	void actualizarCartelesOwner(){
		if(carteles == null){return;}
		if(carteles.isEmpty()){return;}
		// A location whose block or world cannot be resolved is skipped by the catch below, so one
		// bad entry does not stop the rest.
		for(Location l : carteles){
			try{
				Block b = l.getBlock();
				cartelOwner(false, null, b, null, l.getWorld());
			}catch(NullPointerException ex){}
		}
	}
    /**
     * Defers placement handling by five ticks on the main thread; the world is passed as null, so
     * cartelOwner takes it from the player.
     */
    void miniSched(final Boolean colocando, final Player j, final Block b, final String regionNom){
        main.getServer().getScheduler().scheduleSyncDelayedTask(main, new Runnable() {
            @Override
            public void run() {
            cartelOwner(true, j, b, regionNom, null);
            }
        }, 5L);
    }
	@SuppressWarnings("deprecation")
	void cartelOwner(Boolean colocando, Player j, Block b, String regionNom, World mundo) {
		Sign cartel;
		// Any block whose state is not a sign is left unchanged.
		try
		  {
		    cartel = ((Sign)b.getState());
		  }
		  catch (ClassCastException ex)
		  {
		    return;
		  }
		if(regionNom == null){regionNom = cartel.getLine(1).replaceAll("§b", "");}
		if(mundo == null){mundo = j.getWorld();}
		String dueño = si.texto.get("Owner.Sign.No.Owner");
		String color = "§4";
		String tipoOwner = "ninguno";
		String fechaVarios = si.texto.get("Owner.Sign.Various.Owners.Login");
		long lastLogin = 0;
		Date date = null;
		// The owner count picks the layout: more than one shows the various-owners label, exactly
		// one shows that player's name and last login, and zero keeps the no-owner text.
		int numeroDueños = getWorldGuard().getRegionManager(mundo).getRegion(regionNom).getOwners().size();
		
		if(numeroDueños > 1){
			dueño = si.texto.get("Owner.Sign.Various.Owners.Label");
			tipoOwner = "varios";
			color = "§8";
		}
		if(numeroDueños == 1){
			Set<String> dueños = getWorldGuard().getRegionManager(mundo).getRegion(regionNom).getOwners().getPlayers();
			// With one owner the set has a single element, so the loop leaves dueño set to it.
			for(String jugador : dueños){ dueño = jugador; }
			lastLogin = getServer().getOfflinePlayer(dueño).getLastPlayed();
			// getLastPlayed gives milliseconds since the epoch; df later prints the date as
			// dd-MM-yy.
			date = new Date(lastLogin);
			tipoOwner = "uno";
			color = "";
		}
		cartel.setLine(0, "§1§l( " + si.texto.get("Owner.Sign.Header") + " )");
		cartel.setLine(1, "§b" + regionNom);
		cartel.setLine(2, color + si.texto.get("Owner.Sign.Owner.Label") + dueño);
		if(tipoOwner.equals("ninguno")){
			cartel.setLine(3, "§5" + si.texto.get("Owner.Sign.Last.Login.Label") + fechaVarios);
			if(colocando){
				j.sendMessage(label + si.texto.get("Owner.Sign.Placed").replaceAll("%region", regionNom).replaceAll("&", "§"));
			}
		}
		if(tipoOwner.equals("uno")){
			cartel.setLine(3, "§5" + si.texto.get("Owner.Sign.Last.Login.Label") + df.format(date));
			if(colocando){
				j.sendMessage(label + si.texto.get("Owner.Sign.Placed").replaceAll("%region", regionNom).replaceAll("&", "§"));
			}
		}
		if(tipoOwner.equals("varios")){
			cartel.setLine(3, "§5" + si.texto.get("Owner.Sign.Last.Login.Label") + fechaVarios);
			if(colocando){
				j.sendMessage(label + si.texto.get("Owner.Sign.Placed.VariousOwners").replaceAll("%region", regionNom).replaceAll("&", "§"));
			}
		}
		cartel.update(true);
		Location l = b.getLocation();
		// Location equality keeps duplicates out, so syncing or placing a known sign again does
		// not grow the list.
		if(!carteles.contains(l)){
			carteles.add(l);
		}
		// Only placement writes to Signs.yml; sync runs change the sign text but never the stored
		// list.
		if(colocando){
			// Find the first free sign index in the sign file
			int numCarteles = 0;
			// Same scan as at startup: the first index whose world lookup throws is taken as free,
			// so with 1 to 3 stored and 4 missing, the new sign goes to 4.
			while(true){
				numCarteles++;
				try{
					getServer().getWorld(sc.getCustomsignconfig().getString(numCarteles + ".World"));
				}catch(IllegalArgumentException ex){break;}
			}
			double x = l.getX(); 
			double y = l.getY();
			double z = l.getZ();
			sc.getCustomsignconfig().set(numCarteles + ".X", x);
			sc.getCustomsignconfig().set(numCarteles + ".Y", y);
			sc.getCustomsignconfig().set(numCarteles + ".Z", z);
			sc.getCustomsignconfig().set(numCarteles + ".World", mundo.getName());
			sc.saveCustomsignconfig();
		}
	}
}
