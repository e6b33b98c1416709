package com.gmail.josemanuelgassin.Wizards;

import java.io.File;
import java.io.IOException;
import java.util.logging.Level;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Holds one player's file (PlayerData/<name>.yml) at a time: every method works on the file
 * that cambiarJugador selected last.
 */
class Config_Jugador {
	_Wizards main;

	Config_Jugador(_Wizards instance) {
		main = instance;
	}

	FileConfiguration configJugador = null;
	File ficheroJugador = null;

	// cambiar al fichero de un jugador (los demás métodos actuarán sobre este fichero)
	void cambiarJugador(String jn) {
		ficheroJugador = new File(main.getDataFolder(), "PlayerData/" + jn + ".yml");
		configJugador = YamlConfiguration.loadConfiguration(ficheroJugador);
	}

	boolean jugadorExiste() {
		return ficheroJugador.exists();
	}

	// crea el fichero del jugador con el camino elegido y los valores iniciales
	void crearJugador(String camino) {
		configJugador.set("Path", camino);
		configJugador.set("Level", 1);
		configJugador.set("Max_Mana", 100);
		configJugador.set("Experience", 0);
		try {
			configJugador.save(ficheroJugador);
		} catch (IOException ex) {
			main.getLogger().log(Level.SEVERE, "Could not save config to " + ficheroJugador, ex);
		}
	}

	// borra el fichero; los datos en memoria se mantienen
	void borrarFichero() {
		if (ficheroJugador.exists()) {
			ficheroJugador.delete();
		}
	}

	String obtenerCamino() {
		return configJugador.getString("Path");
	}

	int obtenerManaMáximo() {
		return configJugador.getInt("Max_Mana");
	}

	int obtenerNivelActual() {
		return configJugador.getInt("Level");
	}

	int obtenerExperiencia() {
		return configJugador.getInt("Experience");
	}

	int obtenerNivelMáximo(String camino) {
		return main.getConfig().getInt("Wizard_Paths." + camino + ".Max_Level");
	}
}
