package com.gmail.josemanuelgassin.PortalGun;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * General helper methods, plus cooldown state kept in the two collections below.
 */
class Util_Goty {
	
	_PortalGun main;
	Util_Goty(_PortalGun instance){ main = instance; }

	/**
	 * Holds the remaining seconds for each key. Entries are overwritten, never removed here, so a
	 * finished key keeps its last value. For example, 5 seconds leaves the value 1.
	 */
	HashMap<String, Integer> coolDownRestante = new HashMap<String, Integer>();
	/**
	 * Duplicates are allowed. Starting the same key twice adds it twice, and each scheduled task
	 * removes one occurrence.
	 */
	List<String> enCoolDown = new ArrayList<String>();
	Random aleatorio = new Random();
	
	/*
	 * 
	 * Esta clase es utilizada como utilidades generales, "assistant functions". 
	 *  
	 */
	
	/*
	 * Este metodo comprueba que tenga los permisos necesarios.
	 * Si no los tiene lanza el mensaje "NO PERM".
	 * Cuando tiene los permisos devolvera "true".
	 */
	boolean tienePerm(CommandSender emisor, String permiso){
		if(emisor.hasPermission(permiso)) return true;
		emisor.sendMessage(main.label + main.u_SelectorIdiomas.líneas.get("Command.Missing.Permission")); return false;
	}
	
	/*
	 * Este metodo hacer la recarga del plugin.
	 * El parametro emisor es el que debe enviar el mensaje de termino.
	 */
	void recargarConfig(CommandSender emisor){
		main.cargarCFG(false);
		emisor.sendMessage(main.label + main.u_SelectorIdiomas.líneas.get("Config.Reloaded"));
	}
	
	/*
	 * Este metodo saca el menú de ayuda en los comandos del plugin.
	 */
	void mensajeAyuda(CommandSender emisor){
		emisor.sendMessage(main.label + main.u_SelectorIdiomas.líneas.get("Help.With.Commands"));
	}
	
	/*
	 * Este metodo indica si el emisor es un Jugador o no.
	 * Si el emisor no es jugador se le fuerza a parar la ejecución y se le devuelve el mensaje correspondiente.
	 */
	boolean esJugador(CommandSender emisor){
		if(emisor instanceof Player) return true;
		emisor.sendMessage(main.label + main.u_SelectorIdiomas.líneas.get("Command.Only.Players")); return false;
	}
	
	/*
	 * Este metodo indica si el jugador con ese nombre está online o no.
	 * 
	 * Online = True, Offline = False.
	 */
	boolean esJugador(String nombre){
		if(Bukkit.getPlayer(nombre) != null) return true;
		else return false;
	}
	
	/*
	 * Este metodo nos sirve para saber si un String es un numero entero o no.
	 */
	boolean esInt(String x){
		// Null input also returns false, because the exception is caught.
		try{ Integer.parseInt(x); return true; }
		catch(Exception e){ return false; }
	}
	
	/*
	 * Este metodo nos sirve para saber si un String es un numero decimal o no.
	 */
	boolean esDouble(String x){
		// Catching Exception also covers the NullPointerException that parseDouble throws on null.
		try{ Double.parseDouble(x); return true; }
		catch(Exception e){ return false; }
	}
	
	/*
	 * Metodo para saber si un String equivale a "true" o "false".
	 */
	boolean esBoleano(String texto){
		// A null texto throws here and is not treated as false.
		if(texto.equalsIgnoreCase("true") || texto.equalsIgnoreCase("false")) return true;
		else return false;
	}
	
	/*
	 * Retorna el valor del boleano que se entegue por String.
	 */
	boolean obtenerBoleano(String texto){
		if(texto.equalsIgnoreCase("true")) return true;
		else if(texto.equalsIgnoreCase("false")) return false;
		// Any text other than "true" (ignoring case) yields false.
		return false;
	}
	
	/*
	 * Esto nos sirve para obtener un numero aleatorio de 0 a max-1.
	 */
	int aleatorioDe1AMax(int max){
		// The result ranges from 0 to max-1. For example, max=10 gives 0..9.
		return (int) (Math.random()*max);
	}
	
	/*
	 * Esto nos sirve para obtener un numero aleatorio entre un mínimo (incluido) y un máximo (excluido).
	 */
	int aleatorioEntre2(int min, int max){
		// min=5, max=8 gives 5, 6 or 7.
		return (int) (Math.random() * (max-min))+min;
	}
	
	/*
	 * Esto nos sirve para redondear los decimales recibidos.
	 * Te permite eligir entre 0 y 3 decimales, cualquier otro valor usa 2.
	 */
	double redondearDecimales(double numero, int decimales){
		String cantidadDecimales = "#";
		switch(decimales) {
			case 0: cantidadDecimales = "#"; break;
			case 1: cantidadDecimales = "#.#"; break;
			case 2: cantidadDecimales = "#.##"; break;
			case 3: cantidadDecimales = "#.###"; break;
			default: cantidadDecimales = "#.##";
		}
        // Example: 3.14159 with 2 decimals formats to "3.14", which is parsed back to 3.14.
        DecimalFormat fd = new DecimalFormat(cantidadDecimales, DecimalFormatSymbols.getInstance(Locale.ROOT));
        return Double.valueOf(fd.format(numero));
	}
	
	/*
	 * Con este metodo se pueden sacar el porcentaje de unas probabilidades.
	 *  - Probabilidad: Las probabilidades para sacar un número.
	 *  - Entre:	    El número máximo que puede salir para tener las probabilidades.
	 * Ejemplo: 
	 *  - Quiere saber cuanto es 90 de 200, pues probabilidad sería 90 y entre 200.
	 *  - El resultado será el porcentaje de esta probabilidad. Ej: 45.
	 *  
	 */
	int obtenerPorcentajeProbabilidades(int probabilidad, int entre){
		// Integer division truncates, so 1 of 3 gives 33. An entre of 0 throws
		// ArithmeticException.
		return probabilidad*100/entre;
	}
	
	/*
	 * Con este metodo se pueden obtener probabilidades de que salga un numero entre 0 y 99,
	 * devuelve true si sale un número inferior al porcentaje.
	 */
	boolean probabilidades(int porcentaje){
		// The draw is 0..99 and the comparison is >. A porcentaje of 30 succeeds on 30 of the 100
		// values, 100 always succeeds, and 0 never succeeds.
		if(porcentaje>(int)(Math.random()*100))return true;
		else return false;
	}
	
	/*
	 * Para usar el metodo iniciar cooldown simplemente ponemos la clave que usará el coolDown y el tiempo que tardará en segundos.
	 * Con el metodo comprobar cooldown puedes saber si esa clave está ahora en el cooldown y hacer un evento u otro.
	 */
	void iniciarCoolDown(final String clave, int segundos){
		enCoolDown.add(clave);
		// The delay is in ticks at 20 per second, so 3 seconds becomes 60 ticks. The task runs on
		// the main server thread.
		Bukkit.getScheduler().scheduleSyncDelayedTask(main, new Runnable(){
			public void run(){
				// remove(Object) removes only the first occurrence of the key.
				if(enCoolDown.contains(clave)) enCoolDown.remove(clave);
			}
		}, segundos*20);
	}
	
	/*
	 * Esta es la versión más completa para el cooldown, te permite sacar los segundos
	 * de cooldown que tiene restante la clave en el hashMap "coolDownRestante", que se actualiza cada segundo.
	 */
	void iniciarCoolDownComplejo(final String clave, int segundos){
		iniciarCoolDown(clave, segundos); //En coolDown los segundos * 20 como las Ticks
		coolDownRestante.put(clave, segundos);
		// Updates are scheduled at seconds 1 to segundos-1. For 4 seconds the remaining values go
		// 4, 3, 2, 1, and removal from enCoolDown happens at second 4.
		for(int i = 1; i < segundos; i++){
			segundoDeCoolDown(clave, i, segundos);
		}
	}
	
	private void segundoDeCoolDown(final String clave, final int segundosEsperados, final int segundosTotales){
		Bukkit.getScheduler().scheduleSyncDelayedTask(main, new Runnable(){
			public void run(){
				int tiempoRestante = segundosTotales-segundosEsperados;
				coolDownRestante.put(clave, tiempoRestante);
			}
		}, segundosEsperados*20);
	}
	
	/*
	 * Con este metodo sabemos si la key esta en espera o no.
	 */
	boolean comprobarCoolDown(String clave){
		if(enCoolDown.contains(clave)) return true;
		else return false;
	}
	
	/*
	 * Este metodo nos sirve para saber si ha pasado un periodo de tiempo.
	 * 
	 * El valor "pasado" debe estar en milisegundos, como los que
	 * devuelve "System.currentTimeMillis()".
	 * 
	 * Devuelve true cuando ya ha pasado el periodo en milisegundos.
	 */
	boolean haPasadoElTiempo(long pasado, long período){
		// Date.getTime() uses the same millisecond scale as System.currentTimeMillis().
		long ahora = new Date().getTime();
		long diferencia = ahora - pasado;
		if(diferencia >= período){
			return true;
		} else {
			return false;
		}
	}
	
	/*
	 * Este metodo te ayuda para formatear Strings con "&".
	 */
	String colorizarString(String textoSinFormato){
		// Every "&" is replaced, including ones not meant as a colour code.
		return textoSinFormato.replaceAll("&", "§");
	}
	 
	/*
	 * Este metodo sirve a la inversa, para crear en el config.yml un String con
	 * formato para el minecraft, ya que el "§" no se puede teclear...
	 */
	String descolorizarString(String textoFormateado){
		return textoFormateado.replaceAll("§", "&");
	}
	
	/*
	 * Este metodo nos indica si el valor en bit del numero es par o no.
	 */
	boolean esPar(int i){
		// Also correct for negatives: -3 & 1 is 1, so it counts as odd.
		if((i & 1) == 0) return true;
		else return false;
	}
	
	/*
	 * Simple metodo que invierte el signo de un número.
	 * Si es positivo lo hace negativo. y si es negativo lo hace positivo.
	 */
	double cambiarSímbolo(double valor){
		return valor*(-1);
	}
	
	/*
	 * Simple metodo para obtener un valor aleatorio de una lista.
	 * Puede ser de cualquier tipo de lista. (String, Integer, Long, Double ecc)
	 */
	Object obtenerValorAleatorioDeLista(List<?> lista) {
		// An empty list throws IllegalArgumentException from nextInt(0).
		return lista.get(aleatorio.nextInt(lista.size()));
	}
	
	/*
	 * Simple metodo para obtener el valor de una key aleatoria de un HashMap
	 */
	Object obtenerKeyAleatoriaDeHashMap(HashMap<?, ?> mapa) {
		List<Object> keys = new ArrayList<>(mapa.keySet());
		// Returns the value stored under a random key, not the key itself. An empty map throws.
		return (Object) mapa.get(keys.get(aleatorio.nextInt(keys.size())));
	}
	
	/*
	 * Simple metodo para obtener una parte del String, desde la posición "primerCarácter"
	 * hasta la posición "últimoCarácter" (sin incluirla).
	 *  
	 * Si entregas 0 en "últimoCarácter" llegará hasta el final del String.
	 */
	String obtenerSubString(String string, int primerCarácter, int últimoCarácter){
		// Because 0 means "to the end", a substring ending at index 0 cannot be requested. For
		// example, ("portal", 2, 0) gives "rtal".
		if(últimoCarácter == 0) últimoCarácter = string.length();
		return string.substring(primerCarácter, últimoCarácter);
	}
	
}
