/*
 * Plugin entry point that builds its helpers, each holding a reference back to this plugin, and
 * shares the config, language map, chat prefixes and date format through its fields. On enable it
 * reads the language file, checks the config and language versions, registers the /log executor
 * and starts an hourly task. That task saves a copy of server.log and clears it once the
 * configured number of days has passed since the timestamps kept by Config_Log, then tells
 * notified players the outcome.
 */
package com.gmail.josemanuelgassin.ServerLogManager;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Logger;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

public class ServerLogManager extends JavaPlugin {

	Logger logger = Logger.getLogger("Minecraft");
	PluginDescriptionFile pdfFile;

	/**
	 * Field initializers run in order, so main is already this when the helpers below receive it.
	 */
	ServerLogManager main = this;
	Util_VersionChecker vc = new Util_VersionChecker(main);
	Util_SelectorIdiomas si = new Util_SelectorIdiomas(main);
	Comandos co = new Comandos(main);
	Config_Log c_l = new Config_Log(main);
	Util_Log u_l = new Util_Log(main);

	String label = ChatColor.DARK_RED + "[" + ChatColor.GOLD + " Server Log Manager " + ChatColor.DARK_RED + "]" + ChatColor.WHITE + " - ";
	String prel = ChatColor.DARK_RED + "[" + ChatColor.GOLD;
	String posl = ChatColor.DARK_RED + "]" + ChatColor.WHITE + " - " + ChatColor.GREEN;
	/**
	 * Saved logs are named as day-month-year, then minutes, then the hour in 1 to 24 form (kk).
	 * Two saves in the same minute get the same name.
	 */
	DateFormat df = new SimpleDateFormat("dd-MM-yy_mm-kk");

	public void onDisable() {
		logger.info("<<[ " + pdfFile.getName() + " ]>> " + " [ Version ]=[ " + pdfFile.getVersion() + " ] [ Disabled! ]");
	}

	public void onEnable() {
		pdfFile = getDescription();
		saveDefaultConfig();
		getConfig().options().copyDefaults(true);
		// A language file that cannot be read disables the plugin.
		try {
			si.leerIdioma(pdfFile);
		} catch (IOException e) {
			e.printStackTrace();
			getServer().getPluginManager().disablePlugin(this);
			return;
		}
		// The version checks run after leerIdioma because langVersionChecker reads the loaded
		// language map.
		vc.configVersionChecker();
		vc.langVersionChecker();
		getCommand("log").setExecutor(co);
		realizarAcciones();
		logger.info("<<[ " + pdfFile.getName() + " ]>> " + " [ Version ]=[ " + pdfFile.getVersion() + " ] [ Successfully Loaded! ]");
	}

	void realizarAcciones(){
		// 72000 ticks are one hour at the nominal 20 ticks per second, used as both the first
		// delay and the period.
		getServer().getScheduler().scheduleSyncRepeatingTask(this, new Runnable() {
			@Override
			public void run() {
				if (getConfig().getBoolean("Auto_Saver.Enable")){
					long fechaDeÚltimoGuardado = c_l.obtenerAutoGuardado();
					// A stored 0 means no run yet. The current time is stored while the local
					// value stays 0, so nothing happens until a full interval has passed.
					if (fechaDeÚltimoGuardado == 0){
						c_l.actualizarAutoGuardado();
					}
					if (fechaDeÚltimoGuardado > 0) {
						long ahora = new Date().getTime();
						// The interval is days times 86,400,000 ms, so Save_Each 7 gives
						// 604,800,000 ms.
						long tiempoNecesarioParaTomarAcción = (getConfig().getLong("Auto_Saver.Save_Each")*60L*60L*24L*1000L);
						long diferencia = ahora - fechaDeÚltimoGuardado;
						if (diferencia > tiempoNecesarioParaTomarAcción) {
							// The timestamp is moved before saving, so a failed save waits a full
							// interval before it is tried again.
							c_l.actualizarAutoGuardado();
							if (!u_l.guardarLog()){
								mensajeAJugadoresConPermiso(si.texto.get("Auto.Saver.Failed"));
								// Returning here also skips the cleaner check for this run.
								return;
							}
							mensajeAJugadoresConPermiso(si.texto.get("Auto.Saver.Successful"));
						}
					}
				}
				if (getConfig().getBoolean("Auto_Cleaner.Enable")){
					long fechaDeÚltimoBorrado = c_l.obtenerAutoBorrado();
					if (fechaDeÚltimoBorrado == 0){
						c_l.actualizarAutoBorrado();
					}
					if (fechaDeÚltimoBorrado > 0) {
						long ahora = new Date().getTime();
						long tiempoNecesarioParaTomarAcción = (getConfig().getLong("Auto_Cleaner.Clean_Each")*60L*60L*24L*1000L);
						long diferencia = ahora - fechaDeÚltimoBorrado;
						if (diferencia > tiempoNecesarioParaTomarAcción) {
							c_l.actualizarAutoBorrado();
							if (!u_l.limpiarLog()){
								mensajeAJugadoresConPermiso(si.texto.get("Auto.Cleaner.Failed"));
								return;
							}
							mensajeAJugadoresConPermiso(si.texto.get("Auto.Cleaner.Successful"));
						}
					}
				}
			}
		}, 72000L, 72000L);
	}

	void mensajeAJugadoresConPermiso(String mensaje) {
		for (Player j : getServer().getOnlinePlayers()) {
			// A NullPointerException from one player is swallowed so the remaining players are
			// still notified.
			try {
				if (j.hasPermission("serverlogmanager.notify")){
					j.sendMessage(label + mensaje);
				}
			}
			catch (NullPointerException e) {}
		}
	}
}
