/*
 * Keeps owner-sign locations in Signs.yml in the plugin's data folder, as numbered sections 1, 2,
 * 3 and so on, each holding X, Y, Z and World. The YAML is loaded lazily through LEER_CONFIG and
 * written through GUARDAR_CONFIG. cargarCartelesDeFichero adds the stored locations to
 * main.Carteles_Owner, and guardarCartelDeOwnerAFichero appends one location under the next free
 * number and saves at once. Both scan numbers upward from 1 and stop at the first one whose World
 * entry is missing.
 */
package com.gmail.josemanuelgassin.PlotManager;

import java.io.File;
import java.io.IOException;
import java.util.logging.Level;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

class Config_Owner_Signs
{
	_PlotManager main;
	Config_Owner_Signs(_PlotManager instance) {
		main=instance;
		}
	
	FileConfiguration Config = null;
	File Fichero = null;
	String fichero="Signs.yml";
	
	/**
	 * The File is created only on the first load; later calls re-read the same file, discarding
	 * unsaved changes held in memory.
	 */
	void recargarConfig() {
	    if (Config == null) {
	        Fichero=new File(main.getDataFolder(), fichero);
	        }
	    Config = YamlConfiguration.loadConfiguration(Fichero);
	    }
	
	FileConfiguration LEER_CONFIG() {
	    if (Config == null) {
	        recargarConfig();
	        }
	    return Config;
	    }
	
	/**
	 * Does nothing until the file has been loaded once; a failed write is logged, not thrown.
	 */
	void GUARDAR_CONFIG() {
	    if (Config == null || Fichero == null) {
	        return;
	        }
	    try {
	        LEER_CONFIG().save(Fichero);
	        }
	    catch (IOException ex) {
	        main.getLogger().log(Level.SEVERE, "Could not save config to " + Fichero, ex);
	        }
	    }
	
	/**
	 * Example: sections 1 to 3 present and 4 missing stop the scan at numCarteles 4, then
	 * locations 1 to 3 are loaded; sections after a gap are never reached.
	 */
	void cargarCartelesDeFichero() {
		int numCarteles=0;
		while(true) {
			numCarteles++;
			//getWorld lanza una excepción cuando falta la clave: marca el primer índice libre
		    try{	main.getServer().getWorld(LEER_CONFIG().getString(numCarteles+".World"));	}
		    catch (Exception e)
		    	{
		    	for(int i=1; i<numCarteles; i++) {
					// An entry that raises NullPointerException while being read is skipped and
					// the remaining ones still load.
					try {
					    double x = LEER_CONFIG().getDouble(i+".X");
					    double y = LEER_CONFIG().getDouble(i+".Y");
					    double z = LEER_CONFIG().getDouble(i+".Z");
					    World w= main.getServer().getWorld(LEER_CONFIG().getString(i+".World"));
					    
					    Location l = new Location(w,x,y,z);
					    main.Carteles_Owner.add(l);
					   	}
					catch (NullPointerException e2){
						}
					}
		    	break;
		    	}
		   	}
	 	}
	/**
	 * With sections 1 to 3 present the location goes to section 4, while a gap at 2 would be
	 * filled instead; only coordinates and the world name are stored.
	 */
	void guardarCartelDeOwnerAFichero(Location l) {
		int numCarteles=0;
		while(true) {
			numCarteles++;
			//getWorld lanza una excepción cuando falta la clave: marca el primer índice libre
		    try{	main.getServer().getWorld(LEER_CONFIG().getString(numCarteles+".World"));	}
		    catch (Exception e)
		    	{
		    	double x = l.getX();
		    	double y = l.getY();
			    double z = l.getZ();
			    LEER_CONFIG().set(numCarteles+".X",x);
			    LEER_CONFIG().set(numCarteles+".Y",y);
			    LEER_CONFIG().set(numCarteles+".Z",z);
			    LEER_CONFIG().set(numCarteles+".World",l.getWorld().getName());
			    GUARDAR_CONFIG();
		    	return;
		    	}
		   	}
	 	}
}
