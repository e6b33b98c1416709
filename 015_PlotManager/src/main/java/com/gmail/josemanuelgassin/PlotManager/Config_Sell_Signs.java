package com.gmail.josemanuelgassin.PlotManager;

import java.io.File;
import java.io.IOException;
import java.util.logging.Level;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

class Config_Sell_Signs {

	_PlotManager main;

	Config_Sell_Signs(_PlotManager instance) {
		this.main = instance;

	}

	// Configuración de Carteles SellSigns. //

	FileConfiguration Config = null;
	File Fichero = null;
	String fichero = "Sell_Signs.yml";

	void recargarConfig() {
		if (this.Config == null) {
			this.Fichero = new File(main.getDataFolder(), this.fichero);
		}
		this.Config = YamlConfiguration.loadConfiguration(this.Fichero);
	}

	FileConfiguration LEER_CONFIG() {
		if (this.Config == null) {
			this.recargarConfig();
		}
		return this.Config;
	}

	void GUARDAR_CONFIG() {
		if (this.Config == null || this.Fichero == null) {
			return;
		}
		try {
			this.LEER_CONFIG().save(this.Fichero);
		} catch (IOException ex) {
			main.getLogger().log(Level.SEVERE, "Could not save config to " + this.Fichero, ex);
		}
	}

	// Cargar Carteles desde el fichero. //

	void cargarCartelesDeFichero() {
		int numCarteles = 0; // Contador de carteles. //
		while (true) {
			numCarteles++;
			try {
				main.getServer().getWorld(
						this.LEER_CONFIG().getString(String.valueOf(numCarteles) + ".World")); // Si
																								// no
																								// existe
																								// salta
																								// una
																								// Exception.
																								// //
			} catch (Exception e) { // Si hay una Exception el bucle acaba. //
				for (int i = 1; i < numCarteles; i++) { // Cargar los carteles. //
					try { // Por si hay una coordenada incompleta. //
						double x = this.LEER_CONFIG().getDouble(String.valueOf(i) + ".X");
						double y = this.LEER_CONFIG().getDouble(String.valueOf(i) + ".Y");
						double z = this.LEER_CONFIG().getDouble(String.valueOf(i) + ".Z");
						World world = main.getServer()
								.getWorld(this.LEER_CONFIG().getString(String.valueOf(i) + ".World"));
						Location location = new Location(world, x, y, z);
						main.Carteles_Sell.add(location); // Añadir la ubicación al ArrayList. //
					} catch (NullPointerException e1) {
						continue; // Continuar el bucle a menos que haya fallado la lectura general.
									// //
					}
				}
				break; // Fin del bucle. //
			}
		}
	}

	// Guardar Cartel de Venta a fichero. //

	void guardarCartelDeSellAFichero(Location location) {
		int numCarteles = 0; // Contador de carteles. //
		while (true) {
			numCarteles++;
			try {
				main.getServer()
						.getWorld(this.LEER_CONFIG().getString(String.valueOf(numCarteles) + ".World")); // Si
																											// no
																											// existe
																											// salta
																											// una
																											// Exception.
																											// //
			} catch (Exception e) { // Si hay una Exception se guarda el cartel. //
				double x = location.getX(); // Localizar cartel. //
				double y = location.getY();
				double z = location.getZ();
				this.LEER_CONFIG().set(String.valueOf(numCarteles) + ".X", x); // Guardar cartel en el fichero. //
				this.LEER_CONFIG().set(String.valueOf(numCarteles) + ".Y", y);
				this.LEER_CONFIG().set(String.valueOf(numCarteles) + ".Z", z);
				this.LEER_CONFIG().set(String.valueOf(numCarteles) + ".World", location.getWorld().getName());
				this.GUARDAR_CONFIG();
				break; // Fin del bucle. //
			}
		}
	}

	// Comprobar si ya existe un cartel en la ubicación. //

	boolean comprobarLocalización(Location location) {
		int i = 1;
		while (i < Integer.MAX_VALUE) {
			if (!this.LEER_CONFIG().isSet(String.valueOf(i) + ".World")) { // Si ya no hay más carteles guardados. //
				break; // Salir del bucle. //
			}
			World world = main.getServer().getWorld(this.LEER_CONFIG().getString(String.valueOf(i) + ".World")); // Cargar
																													// ubicación
																													// de
																													// cartel
																													// existente.
																													// //
			double x = this.LEER_CONFIG().getDouble(String.valueOf(i) + ".X");
			double y = this.LEER_CONFIG().getDouble(String.valueOf(i) + ".Y");
			double z = this.LEER_CONFIG().getDouble(String.valueOf(i) + ".Z");
			Location location2 = new Location(world, x, y, z);
			if (world != null && location.getWorld().getName().equals(location2.getWorld().getName())) { // Comprobar si
																						// está en
																						// el mismo
																						// mundo. //
				if ((int) location.getX() == (int) location2.getX()) { // Si tienen las mismas coordenadas
																		// X. //
					if ((int) location.getY() == (int) location2.getY()) { // Si tienen las mismas
																			// coordenadas Y. //
						if ((int) location.getZ() == (int) location2.getZ()) { // Si tienen las mismas
																				// coordenadas Z. //
							return true; // Hay uno ya en la ubicación especificada. //
						}
					}
				}
			}
			i++; // Continuar el bucle. //
		}
		return false; // Ningún cartel guardado coincide con esa ubicación. //
	}

}
