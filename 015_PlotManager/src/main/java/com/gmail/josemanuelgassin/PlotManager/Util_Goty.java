package com.gmail.josemanuelgassin.PlotManager;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

class Util_Goty {

	_PlotManager main;
	Util_Goty(_PlotManager instance) {
		main = instance;
	}

	// No tienes permiso para usar este comando !
	boolean noPerm(CommandSender s, String p) {
		if(s.hasPermission(p)) {return true;
		}s.sendMessage(main.label + main.u_SelectorIdiomas.líneas.get("No.Permission.Command")); return false;
	}

	// Solo pueden ejecutar el comando jugadores !
	boolean esJugador(CommandSender s) {
		if(s instanceof Player) {return true;
		}s.sendMessage(main.label + main.u_SelectorIdiomas.líneas.get("Only.Executable.By.Players")); return false;
	}

	// ¿Está conectado el jugador?
	boolean esJugador(String s) {
		if(main.getServer().getPlayer(s) == null) {return false;
		} return true;
	}

	//  Arg no valido; no es un numero !
	boolean esDouble(String a) {
		try{
			Double.parseDouble(a);
		}
		catch(Exception e){
			return false;
		} return true;
	}

	// Redondear un numero decimal
	double redondearDecimales(double d) {
		DecimalFormat twoDForm = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.ROOT));
		return Double.valueOf(twoDForm.format(d));
	}
}
