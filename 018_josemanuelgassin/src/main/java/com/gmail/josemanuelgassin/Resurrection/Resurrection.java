/*
 * Main plugin class. On enable it writes the default config, loads the language texts, runs the
 * version checkers, registers both listeners and the command executor, and starts the hourly life
 * regeneration task. It owns the shared helpers and the death location map, which the commands and
 * listeners reach through their stored reference to it. Regeneration walks every player file on
 * disk and loads each through the shared LifeConfig.
 */
package com.gmail.josemanuelgassin.Resurrection;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.logging.Logger;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Resurrection extends JavaPlugin 
{
Logger logger = Logger.getLogger("Minecraft"); 
PluginDescriptionFile pdfFile; 
Resurrection main = this;
/**
 * The helpers are built during field initialisation, before onEnable, and each is handed this
 * instance.
 */
Util_VersionChecker vc = new Util_VersionChecker(main);
Util_SelectorIdiomas si = new Util_SelectorIdiomas(main);
LifeConfig sc = new LifeConfig(main);
Commands co = new Commands(main);

String label = ChatColor.DARK_RED + "[" + ChatColor.GOLD + " Resurrection " +ChatColor.DARK_RED + "]" + ChatColor.WHITE + " - ";

/**
 * Filled by the death listener and consumed by the return command; held only in memory, so it is
 * empty after a restart.
 */
HashMap<String, Location>lugarDeMuerte = new HashMap<String, Location>();

public void onDisable() { logger.info(pdfFile.getName() + " Ha sido Deshabilitado!"); }

public void onEnable()
	{
	
	// Creación por primera vez del config.yml por defecto y completado de nuevas líneas.
		saveDefaultConfig();
		getConfig().options().copyDefaults(true); 
		pdfFile = this.getDescription();
	
		// The language is read before the checkers, listeners and scheduler start, so messages are
		// available to them. A language file that cannot be read disables the plugin.
		try {si.leerIdioma(pdfFile);} catch (IOException e1){e1.printStackTrace(); getServer().getPluginManager().disablePlugin(this); return;}
		
		vc.configVersionChecker();
		vc.langVersionChecker();
		
		PluginManager pm = getServer().getPluginManager();
		pm.registerEvents(new ListenerJugador(this), this);
		pm.registerEvents(new ListenerGeneral(this), this);
		getCommand("resurrection").setExecutor(co);
		getCommand("res").setExecutor(co);
		
		regeneradorDeVidas();
		
		logger.info("<<[ "+ pdfFile.getName() + " ]>> " + " [ Version ]=[ " + pdfFile.getVersion() + " ] [ Cargada Correctamente ]");
	}

void regeneradorDeVidas()
	{
	getServer().getScheduler().scheduleSyncRepeatingTask ( this, new Runnable()
		{      
		public void run()
			{
			String [] jugadoresConVidas = listarJugadoresConVidas();
			long DateAhora = new Date().getTime();
			// Enable is read on every run, so changing it and reloading takes effect without
			// restarting the task.
			if (!getConfig().getBoolean("Enable")){return;}
			if (jugadoresConVidas==null){return;}
	
			for (int i=0; i<jugadoresConVidas.length;i++)
				{
				// File names become player names by dropping the .yml ending.
				String ajn = jugadoresConVidas[i].replaceAll("\\.yml$", "");
				sc.cambiarUser(ajn);
				
				long DateUltimoRegen = sc.getCustomlifeConfig().getLong("Last_Regen");
				
				long tiempoRestante = DateAhora - DateUltimoRegen;
				int grupo = sc.getCustomlifeConfig().getInt("Group");
				int horas = getConfig().getInt("Group_" +grupo+ ".Regen_Scheduler");
				// The cast to long comes before the multiplication, so large hour counts do not
				// overflow int: 6 hours gives 21,600,000 ms, while 1000 hours needs 3,600,000,000.
				long horasLong = (long) horas *1000*60*60;
				
				if (tiempoRestante >= horasLong)
					{
					int vidasRegenerar = main.getConfig().getInt("Group_" +grupo+ ".Regen_Amount_Lives");
					// When sumarVidas refuses because the maximum would be passed, Last_Regen is
					// left unchanged and the player is checked again on the next run.
					if (sc.sumarVidas(vidasRegenerar)) 
						{
						sc.actualizarFecha();
						try
							{
							// Lives are added for offline players too; getPlayer gives null for
							// them, and the resulting exception is caught so the loop carries on.
							Player aj = getServer().getPlayer(ajn);
							int vidas = sc.comprobarVidas();
							aj.sendMessage(label + si.texto.get("Regen.Scheduler")
									.replaceAll("%livesToRegen", vidasRegenerar+"")
									.replaceAll("%totalLives", vidas+"")
									.replaceAll("&", "§"));
							} 
						catch (NullPointerException e)
							{/*El jugador no está conectado.*/}
						}
					}
				}
			}
		}, 72000, 72000 ); // 72000 ticks = 1h
	}

/**
 * Returns null when the folder is missing; the path is relative to the server's working directory,
 * and every file name in the folder is returned.
 */
String [] listarJugadoresConVidas()
	{
	File directorio = new File("plugins/" + pdfFile.getName() + "/PlayerData/");
	if (!directorio.isDirectory())
		{
		return null;
		}
	String [] ficheros = directorio.list();
	return ficheros;
	}
}//<--- Final de clase Resurrection
