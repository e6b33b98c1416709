/*
 * Helpers shared by the plugin: sender and permission checks that answer with localized lines from
 * main.u_SelectorIdiomas.líneas prefixed by main.label, string parsing tests, random and
 * percentage arithmetic, and cooldowns. The cooldowns live in enCoolDown and coolDownRestante and
 * are updated by scheduled tasks on the server thread.
 */
package com.gmail.josemanuelgassin.TheArcher;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

class Util_Goty {
	
	_TheArcher main;
	Util_Goty(_TheArcher instance){
		main = instance;
	}

	// ----- COMANDOS -----
	
	boolean tienePerm(CommandSender s, String p){
		// On false the sender has already been told about the missing permission, so callers only
		// need to stop.
		if(s.hasPermission(p))return true;
		s.sendMessage(main.label+ main.u_SelectorIdiomas.líneas.get("Command.Missing.Permission"));
		return false;
	}
	
	void recargarConfig(CommandSender s){
		main.cargarCFG(false);
		s.sendMessage(main.label+ main.u_SelectorIdiomas.líneas.get("Command.Success.Reload"));
	}
	
	void mensajeAyuda(CommandSender s){
		s.sendMessage(main.label+ main.u_SelectorIdiomas.líneas.get("Help.With.Commands"));
	}
	
	boolean esJugador(CommandSender s){
		if(!(s instanceof Player)){
			s.sendMessage(main.label+ main.u_SelectorIdiomas.líneas.get("Command.Only.Players"));
			return false;
		}
		return true;
	}
	
	boolean esJugador(String s){
		// True only when Bukkit finds an online player for the name.
		if(Bukkit.getPlayer(s) == null){
			return false;
		}
		return true;
	}
	
	// ----- MATEMATICAS -----
	
	boolean esInt(String a){
		// Any failure, including a null or out-of-range string, gives false.
		try{
			Integer.parseInt(a);
		}catch(Exception e){
			return false;
		}
		return true;
	}
	
	@SuppressWarnings("unused")
	boolean esDouble(String a){
		try{
			double doub = Double.parseDouble(a);
		}catch(Exception e){
			return false;
		}
		return true;
	}
	
	boolean esBoleano(String s){
		s = s.toLowerCase();
		if(s.equals("true") || s.equals("false")) return true;
		return false;
	}
	
	boolean obtenerBoleano(String s){
		// Case-insensitive; any text other than "true" gives false, so "yes" reads as false.
		s = s.toLowerCase();
		if(s.equals("true")){
			return true;
		}else if(s.equals("false")){
			return false;
		}
		return false;
	}

	int aleatorioDe1AMax(int max){
		// Gives 0 to max-1, so max 5 yields 0 to 4.
		return ((int)(Math.random() * max));
	}
	
	int aleatorioEntre2(int min, int max){
		// min is included and max is not, so (2, 5) yields 2, 3 or 4.
		return ((int)(Math.random() * (max - min)) +min);
	}
	
	double redondearDecimales(double d){
		// Locale.ROOT makes the separator '.', so Double.valueOf can parse the text; 3.14159
		// becomes 3.14.
		DecimalFormat fd = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.ROOT));
		return Double.valueOf(fd.format(d));
	}
	
	int obtenerPorcentajeProbabilidades(int probabilidad, int entre){
		// Integer division truncates, so 1 of 3 gives 33; entre must not be 0.
		return (probabilidad*100)/entre;
	}
	
	boolean probabilidades(int porcentaje){
		// The random side is 0 to 99, so 50 passes on 50 of 100 values, 0 never passes, and 100
		// or more always passes.
		if(porcentaje > (int) (Math.random()*100)) return true;
		
		return false;
	}
	
	/**
	 * A list, so a key started twice appears twice and each timer removes one copy.
	 */
	List<String> enCoolDown = new ArrayList<String>();
	HashMap<String, Integer> coolDownRestante = new HashMap<String, Integer>();
	void iniciarCoolDown(final String clave, final int cooldown){
		enCoolDown.add(clave);
		Bukkit.getScheduler().scheduleSyncDelayedTask(main, new Runnable(){
			@Override
			public void run() {
				if(enCoolDown.contains(clave))enCoolDown.remove(clave);
			}
		},cooldown*20);
	}
	/**
	 * With cooldown 3, coolDownRestante reads 3, then 2 after one second and 1 after two; nothing
	 * here sets 0 or removes the key.
	 */
	void iniciarCoolDownComplejo(final String clave, final int cooldown){
		iniciarCoolDown(clave, cooldown);
		coolDownRestante.put(clave, cooldown);
		for(int i = 1;i<cooldown;i++){
			segundoDeCoolDown(clave, i, cooldown);
		}
	}
	private void segundoDeCoolDown(final String clave, final int segundosEsperados, final int segundosTotales){
		Bukkit.getScheduler().scheduleSyncDelayedTask(main, new Runnable(){
			@Override
			public void run() {
				int tiempoRestante = segundosTotales-segundosEsperados;
				coolDownRestante.put(clave, tiempoRestante);
			}
		},segundosEsperados*20);
	}
	/**
	 * Both values are in milliseconds, and pasado is an epoch time.
	 */
	boolean haPasadoElTiempo(long pasado, long período){
		long ahora = new Date().getTime();  
		long diferencia = ahora-pasado;
		if(diferencia >= período)return true;
		return false;
	}
	
	String colorizarString(String textoSinFormato){
		// "&aHi" becomes "§aHi", the section-sign color code form used in chat text.
		return textoSinFormato.replaceAll("&", "§");
	}
	
	boolean esPar(int i){
		// The low bit test also works for negatives, so -3 counts as odd.
		if((i & 1) == 0)return true;
		return false;
	}
	
	double cambiarSímbolo(double valor){
		valor = valor*-1;
		return valor;
	}

}
