/*
 * Helper methods for the plugin: permission and sender checks that reply with localized lines
 * prefixed by the plugin label, parsing tests for command arguments, random rolls, rounding, time
 * checks and a cooldown list. Every message comes from the language map held by main, and cooldown
 * keys stay in enCoolDown until a scheduled task removes them.
 */
package com.gmail.josemanuelgassin.Wizards;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

class Util_Goty
{
	_Wizards main;
	Util_Goty(_Wizards p){this.main = p;}
	List<String> enCoolDown = new ArrayList<String>();
	
	/**
	 * Returns true when the sender holds the permission; otherwise it sends the missing-permission
	 * line and returns false.
	 */
	boolean noPerm(CommandSender sender,String permiso)
	{
		if(sender.hasPermission(permiso)){return true;}
		sender.sendMessage(main.label+main.u_SelectorIdiomas.líneas.get("Command.Missing.Permission"));
		return false;
	}
	void mensajeAyuda(CommandSender sender)
	{
		sender.sendMessage(main.label+main.u_SelectorIdiomas.líneas.get("Help.With.Commands"));
	}
	void reload(CommandSender sender)
	{
		main.cargarCFG(false);
		sender.sendMessage(main.label+main.u_SelectorIdiomas.líneas.get("Command.Success.Reload"));
	}
	
	boolean esJugador(CommandSender sender)
	{
		if(sender instanceof Player){return true;}
		sender.sendMessage(main.label+main.u_SelectorIdiomas.líneas.get("Command.Only.Players"));
		return false;
	
	}
	boolean esJugador(String nombre)
	{
		// Bukkit returns null for a name with no online match, so the call throws, which is caught
		// and gives false.
		try{main.getServer().getPlayer(nombre).getName();return true;}catch(Exception ex){return false;}
	}
	boolean esInt(String texto)
	{
		try{Integer.parseInt(texto);return true;}catch(Exception ex){return false;}
	}
	boolean esDouble(String texto)
	{

		try{Double.parseDouble(texto);return true;}catch(Exception ex){return false;}
	}
	boolean esBoleano(String texto)
	{
		texto = texto.toLowerCase();
		if(!texto.equals("true") && !texto.equals("false")){return false;}else{return true;}
	}
	boolean obtenerBoleano(String texto)
	{
		texto = texto.toLowerCase();
		// Only "true", in any letter case, yields true; every other text yields false.
		if(texto.equals("true")){return true;}else if(texto.endsWith("false")){return false;}else{return false;}
	}
	int aleatorioDe1AMax(int max)
	{
		// Yields 0 to max-1; for example, max 5 gives 0 to 4.
		return (int)(Math.random()*(max));
	}
	int aleatorioEntre2(int max,int min)
	{
		// Min is inclusive and max exclusive; (10, 3) yields 3 to 9.
		return (int)(Math.random()*(max-min))+min;
	}
	double redondearDecimales(double numero)
	{
		// Locale.ROOT keeps '.' as the separator so Double.valueOf can parse the text; 3.14159
		// becomes 3.14.
		DecimalFormat formato = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.ROOT));
		return Double.valueOf(formato.format(numero));
	}
	boolean probabilidades(int probabilidades)
	{
		// The roll is 0 to 99, so 25 succeeds on 25 rolls of 100, 0 never succeeds, and 100
		// or more always succeeds.
		if(probabilidades > (int)(Math.random() *(100))){return true;}else{return false;}
	}
	void iniciarCoolDown(final String clave,int cooldown)
	{
		enCoolDown.add(clave);
		main.getServer().getScheduler().scheduleSyncDelayedTask(main,new Runnable()
		{
			public void run()
			{
				if(enCoolDown.contains(clave)){enCoolDown.remove(clave);}
			}
		},cooldown*20);
	}
	boolean haPasadoElTiempo(long pasado,long período)
	{
		// Both values are in milliseconds; with pasado 1000, período 500 and now 1600, the
		// difference of 600 gives true.
		long ahora = new Date().getTime();
		long diferencia = ahora - pasado;
		if(diferencia >= período){return true;}else{return false;}
	}
	String formatearString(String textoSinFormato)
	{
		// Turns each '&' into the section sign used for chat formatting codes, so "&aHi" becomes
		// "§aHi".
		return textoSinFormato.replaceAll("&","§");
	}
}
