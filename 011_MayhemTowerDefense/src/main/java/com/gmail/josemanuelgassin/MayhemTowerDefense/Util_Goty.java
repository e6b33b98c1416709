/*
 * Shared helpers for the plugin's commands and game logic. They cover permission and sender checks
 * that send their own error messages, tests for whether strings are ints, doubles or booleans,
 * random and percentage helpers, rounding, colour-code conversion, and small string and number
 * tools. The only shared state is the cooldowns. iniciarCoolDown puts a key in enCoolDown and a
 * scheduled task removes it later, comprobarCoolDown reads that list, and iniciarCoolDownComplejo
 * also keeps a per-second countdown in coolDownRestante. Scheduled tasks go through the Bukkit
 * scheduler with the plugin as their owner.
 */
package com.gmail.josemanuelgassin.MayhemTowerDefense;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

class Util_Goty {
	
	/**
	 * Plugin instance that supplies the message prefixes label, prel and posl, the config reload,
	 * and the owner for scheduled tasks.
	 */
	_MayhemTowerDefense main;
	
	Util_Goty(_MayhemTowerDefense plugin) {
		main = plugin;
	}
	
	//Sin categorizar
	HashMap<String, Integer> coolDownRestante = new HashMap<String, Integer>();
	/**
	 * Keys that are cooling down. Because this is a List, adding the same key twice keeps two
	 * entries, and each expiry task removes one of them.
	 */
	List<String> enCoolDown = new ArrayList<String>();
	/**
	 * Random source for the list and map pickers; the other random helpers use Math.random
	 * instead.
	 */
	Random r = new Random();
	
	// --> Categoria Comandos <-- //
		
		boolean tienePerm(CommandSender s, String p) {
			// On false the sender has already been told why, so callers can simply return.
			if (s.hasPermission(p)) {
				return true;
			}
			s.sendMessage(main.label+ChatColor.RED+"You don't have the required permissions for this command!");
			return false;
		}
		
		void recargarConfig(CommandSender s) {
			main.cargarCFG(false);
			s.sendMessage(main.label+ChatColor.GREEN+"Config has been successfully reloaded!");
		}
		
		void mensajeAyuda(CommandSender s) {
			s.sendMessage(main.label+ChatColor.DARK_PURPLE+"If you need help with the commands please type '/mtd' or '/mtd help'");
		}
		
		void ayudaComandos(CommandSender s) {
			s.sendMessage(main.label+ChatColor.AQUA+"Command List:");
			s.sendMessage(main.prel+" 1 "+main.posl+"/mtd reload : "+ChatColor.DARK_GREEN+"Reloads the config file.");
			s.sendMessage(main.prel+" 2 "+main.posl+"/mtd create <mapName> <startingCoins> <startingLives> : "+ChatColor.DARK_GREEN+"Saves the desired map to file with a custom name, amount of starting coins and lives to play, new maps are disabled by default.");
			s.sendMessage(main.prel+" 3 "+main.posl+"/mtd edit <mapName> : "+ChatColor.DARK_GREEN+"Saves your inventory and gives you some special tools to edit invader's spawning point and path waypoints... also allows to use other editing commands.");
			s.sendMessage(main.prel+" 4 "+main.posl+"/mtd playerstart : "+ChatColor.DARK_GREEN+"Saves your currrent location to teleport players while joining to play.");
			s.sendMessage(main.prel+" 5 "+main.posl+"/mtd playerexit\t : "+ChatColor.DARK_GREEN+"Saves your currrent location to teleport players while exiting a map (lose/leave/win).");
			s.sendMessage(main.prel+" 6 "+main.posl+"/mtd setwave <waveNumber> <invaderName> <killReward> <amount> <delay> <healthGain> : "+ChatColor.DARK_GREEN+"Customizes the desired wave for the arena you're currently editing.");
			s.sendMessage(main.prel+" 7 "+main.posl+"/mtd reset <waves/waypoints> : "+ChatColor.DARK_GREEN+"Allows to reset/erase desired map waves/waypoints/both, requires confirmation '/mtd ok'");
			s.sendMessage(main.prel+" 8 "+main.posl+"/mtd done : "+ChatColor.DARK_GREEN+"Closes editing mode and gives back your inventory.");
			s.sendMessage(main.prel+" 9 "+main.posl+"/mtd enable <mapName> : "+ChatColor.DARK_GREEN+"Allows to enable a map.");
			s.sendMessage(main.prel+" 10 "+main.posl+"/mtd disable <mapName> : "+ChatColor.DARK_GREEN+"Allows to disable a map.");
			s.sendMessage(main.prel+" 11 "+main.posl+"/mtd play <mapName> : "+ChatColor.DARK_GREEN+"Allows to join a map to play (if no one is playing), inventory is saved till player ends playing.");
			s.sendMessage(main.prel+" 12 "+main.posl+"/mtd leave : "+ChatColor.DARK_GREEN+"Allows to leave a map, get your stuff back and resets the map (erase towers/invaders)");
		}
		
		boolean esJugador(CommandSender s) {
			// Lets player-only commands turn away the console and other non-player senders, and
			// sends the explanation itself.
			if (s instanceof Player) {
				return true;
			}
			s.sendMessage(main.label+"This command is only executable BY PLAYERS!");
			return false;
		}
		
	// --> Comprobaciones y objeciones <-- ///
		
		boolean esJugador(String s) { //Es realmente una variable jName, pero me funciona con este metodo así que no hay necesidad de crear uno repetido
			// True when Bukkit finds an online player for the name; unknown or offline names give
			// false.
			if (Bukkit.getPlayer(s) == null) return false;
			return true;
		}
		
		boolean esInt(String cadena) {
			// Any parse failure, including null input or a value beyond the int range such as
			// "3000000000", is caught and reported as false.
			try {
				Integer.parseInt(cadena);
				return true;
			}catch (Exception exc){
				return false;
			}
		}
		
		boolean esDouble(String cadena) {
			try {
				// Same pattern for doubles; strings such as "1.5" or "NaN" pass, because
				// Double.parseDouble accepts them.
				Double.parseDouble(cadena);
			return true;
			}catch (Exception exc) {
				return false;
			}
		}
		
		boolean esBoleano(String s) {
			// Case-insensitive, so "TRUE" and "False" both pass; s must not be null.
			if (!s.equalsIgnoreCase("true") && !s.equalsIgnoreCase("false")) {
				return false;
			}
			return true;
		}
		
		boolean obtenerBoleano(String s) {
			// Any string other than a case-insensitive "true" yields false, so run esBoleano first
			// when an invalid value must be rejected.
			if (s.equalsIgnoreCase("true")) return true;
			else if (s.equalsIgnoreCase("false")) return false;
			
			return false;
		}
		
		int aleatorioDe1AMax(int max) {
			// Returns 0 to max-1: for max 10, Math.random() is below 1, so the product is at most
			// 9.99, which truncates to 9.
			return (int)(Math.random()*max);
		}
		
		int aleatorioEntre2(int min, int max) {
			// Returns min up to max-1: for min 5 and max 8 the product lies in [0,3), which
			// truncates to 0 to 2, and adding 5 gives 5 to 7.
			return (int)(Math.random()*(max-min))+min;
		}
		
		double redondearDecimales(double d, int decimales) { // Redondea la cantidad de decimales de un double.
			String cantidadDecimales = "#";
			
			switch(decimales){
				case 1 : cantidadDecimales = "#.#"; break;
				case 2 : cantidadDecimales = "#.##"; break;
				case 3 : cantidadDecimales = "#.###";
			}
			
			cantidadDecimales = "#.##"; //Se fuerzan siempre dos decimales
			
			// Locale.ROOT makes the decimal separator a dot, so Double.valueOf can parse the
			// formatted text. With DecimalFormat's default half-even rounding, 66.666 becomes
			// "66.67" and 100.0 becomes "100".
			DecimalFormat fd = new DecimalFormat(cantidadDecimales, DecimalFormatSymbols.getInstance(Locale.ROOT));
			return Double.valueOf(fd.format(d)); //Esto sólo se queda el número redondeado, una vez redondeado el número, lo convierte en double.
		}
		
		int obtenerPorcentajeProbabilidades(int probabilidad, int entre) {
			// Integer arithmetic truncates: 1 out of 3 gives 33, and an entre of 0 throws
			// ArithmeticException.
			return (probabilidad*100)/entre;
		}
		
		boolean probabilidades(int porcentaje) {
			// The random side is 0 to 99, so 0 never passes and 100 or more always passes.
			if (porcentaje > (int)(Math.random()*100)) return true;
			return false;
		}
		
		void iniciarCoolDown(final String clave, final int segundos) {
			enCoolDown.add(clave);
			// The delay is in server ticks, seconds times 20, so a 5-second cooldown is removed
			// 100 ticks later on the main thread.
			Bukkit.getScheduler().scheduleSyncDelayedTask(main, new Runnable() {
				@Override
				public void run() {
					if (enCoolDown.contains(clave)) enCoolDown.remove(clave);
				}
			}, segundos*20);
		}
		
		void iniciarCoolDownComplejo(final String clave, final int segundos) {
			// For 5 seconds the map starts at 5, and tasks at ticks 20, 40, 60 and 80 set it to 4,
			// 3, 2 and 1. The key leaves enCoolDown at tick 100 while the map still holds 1.
			iniciarCoolDown(clave, segundos);
			coolDownRestante.put(clave, segundos);
			for (int i=1; i<segundos; i++) {
				segundoDeCoolDown(clave, i, segundos);
			}
		}
		
		/**
		 * Each call schedules one task that, after segundosEsperados seconds, stores
		 * segundosTotales minus that many seconds as the time remaining.
		 */
		private void segundoDeCoolDown(final String clave, final int segundosEsperados, final int segundosTotales) {
			Bukkit.getScheduler().scheduleSyncDelayedTask(main, new Runnable() {
				@Override
				public void run() {
					int tiempoRestante = segundosTotales-segundosEsperados;
					coolDownRestante.put(clave, tiempoRestante);
				}
			}, segundosEsperados*20);
		}
		
		boolean comprobarCoolDown(String clave) {
			// Reads the list rather than coolDownRestante, so it works for both simple and
			// countdown cooldowns.
			if (enCoolDown.contains(clave)) return true;
			return false;
		}
		
		boolean haPasadoElTiempo(long pasado, long período) {
			// Times are epoch milliseconds, so pasado should come from the same clock and período
			// is in milliseconds. A gap exactly equal to período already counts as elapsed.
			long ahora = new Date().getTime();
			long diferencia = ahora-pasado; 
			
			if (diferencia >= período) return true;
			return false;
		}

		String colorizarString(String textoSinFormato) {
			// Turns & colour codes into the section sign Minecraft uses for formatting, e.g.
			// "&aHi" becomes "§aHi"; descolorizarString below does the reverse.
			return textoSinFormato.replaceAll("&", "§");
		}

		String descolorizarString(String textoFormateado) {
			return textoFormateado.replaceAll("§", "&");
		}

		boolean esPar(int i) {
			// Tests the lowest bit, which also works for negatives: -4 is even and -3 is odd.
			if ( (i&1) == 0 ) return true;
			return false;
		}

		double cambiarSímbolo(double valor) {
			// Returns the negated value; the compound assignment changes only the local parameter.
			return valor*=-1;
		}
		
		Object obtenerValorAleatorioDeLista(List<?> lista) {
			// An empty list throws, because nextInt rejects a bound of 0.
			return lista.get(r.nextInt(lista.size()));
		}

		Object obtenerKeyAleatoriaDeHashMap(HashMap<?, ?> hm) {
			List<Object> keys = new ArrayList<Object>(hm.keySet());
			// Returns the value stored under a randomly chosen key, not the key itself; an empty
			// map throws just as the list picker does.
			return hm.get(keys.get(r.nextInt(keys.size())));
		}
		
		String obtenerSubString(String string, int primerCarácter, int últimoCarácter) {
			// An end index of 0 means the end of the string: ("abcdef", 2, 0) gives "cdef".
			if (últimoCarácter == 0) últimoCarácter = string.length();
			return string.substring(primerCarácter, últimoCarácter);
		}

}
