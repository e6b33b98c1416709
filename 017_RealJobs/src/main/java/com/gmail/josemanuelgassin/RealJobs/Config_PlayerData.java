/*
 * Keeps one player's YAML record under PlayerData and moves task progress between it and the job
 * definitions read from main.FC. cambiarUser loads a file into the shared
 * configJugador/ficheroJugador pair, and every other method then reads or writes that record, so a
 * caller must select the player first and finish with one player before switching. Task lists are
 * stored as strings: "id:data:amount" for block and item tasks and "type:amount" for kills.
 * guardarTareasAReealizar copies them from the job, actualizarTareas counts them down and saves,
 * and comprobarTarea and comprobarObjetosEntregar test them.
 */
package com.gmail.josemanuelgassin.RealJobs;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

class Config_PlayerData {
	_RealJobs main;
	Config_PlayerData(_RealJobs instance) {
		main = instance;
	}
	
    /**
     * Both stay null until cambiarUser runs; GUARDAR checks for that, while the other methods
     * assume a player has already been selected.
     */
    FileConfiguration configJugador = null;
    File ficheroJugador = null;

    //obtener lectura/escritura de fichero configuración DEL JUGADOR
    FileConfiguration LEER() {
    	return configJugador;
    }
    
    /**
     * Writes the selected record back to the file it was loaded from; an IOException is logged
     * rather than thrown, so the caller carries on either way.
     */
    void GUARDAR() {
    	if (configJugador == null || ficheroJugador == null) {
    		return;
    	}
    	try {
    		LEER().save(ficheroJugador);
    	} catch (IOException ex) {
    		main.getLogger().log(Level.SEVERE, "Could not save config to " + ficheroJugador, ex);
    	}
    }
    
    //cambiar al fichero de un usuario (los demás métodos actuaran sobre este fichero)
    void cambiarUser(String jn) {
    	// Example: player name "Steve" gives PlayerData/Steve.yml inside the data folder. A
    	// missing file loads as an empty configuration, so obtenerTrabajo then returns null.
    	ficheroJugador = new File(main.getDataFolder(), "/PlayerData/"+jn+".yml");
    	configJugador = YamlConfiguration.loadConfiguration(ficheroJugador);
    }
    
    //borrar fichero de jugador
    void borrarFichero() {
    	// Deletes only the file; configJugador keeps the loaded values, so a later GUARDAR on the
    	// same selection would write them back.
    	if (ficheroJugador.exists()) {
    		ficheroJugador.delete();
    	}
    }
    
    ///// ESCRITURA Y LECTURA DE INFORMACIÓN
    //cambiar el trabajo en el fichero del jugador
    void actualizarJob(String job) {
    	LEER().set("Job", job);
    }
    
    //actualiza/registra fecha de la ultima entrega de tareas
    void actualizarFecha() {
    	// Stored as epoch milliseconds; actualizarTareas refreshes it on each counted action, and
    	// the old-user cleaner compares it against Clean_Data days.
    	LEER().set("Last_Update", new Date().getTime());
    }
    
    //obtener trabajo de un jugador
    String obtenerTrabajo() {
    	return LEER().getString("Job");
    }
    
    //dejar un trabajo
    void dejarTrabajo() {
    	// Clears the job and all five task lists in memory only; the caller must call GUARDAR to
    	// keep the change.
    	actualizarJob(null);
    	LEER().set("Blocks_To_Break", null);
    	LEER().set("Blocks_To_Place", null);
    	LEER().set("Items_To_Craft", null);
    	LEER().set("Items_To_Submit", null);
    	LEER().set("Entities_To_Kill", null);
    }

    //guardar al jugador una nueva lista de objetos a realizar, dependiendo de la tarea
    void guardarTareasAReealizar(String tarea) {
    	// ruta is for example ".Blocks_To_Break.Block_", so job "Miner" and i = 1 read
    	// "Miner.Blocks_To_Break.Block_1.ID". The job comes from this record, so actualizarJob
    	// must have run first.
    	String ruta = obtenerRutaConfigTarea(tarea);

    	String job = obtenerTrabajo();

    	List<String> elementos = new ArrayList<>();

    	//para todas las tareas menos "matar entidad"
    	if (tarea.equals("Blocks_To_Break") || tarea.equals("Blocks_To_Place") || tarea.equals("Items_To_Craft") || tarea.equals("Items_To_Submit")) {
    		// Numbering starts at 1 and must be contiguous, because the first missing ID ends the
    		// scan: Block_1, Block_2, Block_4 yields two entries. Example: ID 1, Data 0, Amount 64
    		// becomes "1:0:64".
    		for (int i = 1; i<Integer.MAX_VALUE; i++) {
    			if (!main.FC.isSet(job+ruta+i+".ID")) {
    				break;
    			} else {
    				int id = main.FC.getInt(job+ruta+i+".ID");

    				int data = main.FC.getInt(job+ruta+i+".Data");
    				int cantidad = main.FC.getInt(job+ruta+i+".Amount");

    				String patrón = id+":"+data+":"+cantidad;
    				elementos.add(patrón);
    			}
    		}
    		// With no entries the key is left as it was rather than cleared, and nothing is saved
    		// here; GUARDAR is still needed.
    		if (!elementos.isEmpty()) {
    			LEER().set(tarea, elementos);
    		}
    	}
    	//para entidades muertas
    	else if (tarea.equals("Entities_To_Kill")) {
    		// Same scan keyed on Type instead of ID; Type ZOMBIE with Amount 10 becomes
    		// "ZOMBIE:10".
    		for (int i = 1; i<Integer.MAX_VALUE; i++) {
    			if (!main.FC.isSet(job+ruta+i+".Type")) {
    				break;
    			} else {
    				String tipo = main.FC.getString(job+ruta+i+".Type");

    				int cantidad = main.FC.getInt(job+ruta+i+".Amount");

    				String patrón = tipo+":"+cantidad;
    				elementos.add(patrón);    			}
    		}

    		if (!elementos.isEmpty()) {
    			LEER().set(tarea, elementos);
    		}
    	}
    }
    
    //obtener las tareas restantes de un jugador
    void obtenerTareasRestantes(Player j, String tarea) {
    	// Lists what remains from the player's own record, and sends the header only when that
    	// list exists.
    	String rutaIdioma = obtenerRutaLangTarea(tarea);
    	
    	//para todas las tareas menos "matar entidad"
    	if (tarea.equals("Blocks_To_Break") || tarea.equals("Blocks_To_Place") || tarea.equals("Items_To_Craft") || tarea.equals("Items_To_Submit")) {
    		if (LEER().isSet(tarea)) {
    			j.sendMessage(main.u_SelectorIdiomas.líneas.get(rutaIdioma));
    			int contador = 0;
    			// contador is the position in the stored list, not the config index. Because
    			// actualizarTareas moves each updated entry to the end, after counting down the
    			// first of [A, B], A is shown as [2].
    			for (String elemento : LEER().getStringList(tarea)) {
    				contador++;                    				
    				String[] componentes = elemento.split(":");
    				
    				// An entry with too few parts or a non-number throws here and stops the
    				// listing part way.
    				int id = Integer.parseInt(componentes[0]);
    				int data = Integer.parseInt(componentes[1]);
    				int cantidad = Integer.parseInt(componentes[2]);


    				j.sendMessage(ChatColor.GOLD+" > "+ChatColor.DARK_RED+"["+ChatColor.GOLD+contador+ChatColor.DARK_RED+"]"+ChatColor.AQUA+" "+ChatColor.BOLD+Material.getMaterial(id)+ChatColor.AQUA+" ("+ChatColor.DARK_AQUA+id+" : "+data+ChatColor.AQUA+")"+ChatColor.DARK_AQUA+"   x"+ChatColor.AQUA+ChatColor.BOLD+cantidad);
    			}
    		}
    	}
    	//para entidades muertas
    	else if (tarea.equals("Entities_To_Kill")) {
    		if (LEER().isSet(tarea)) {
    			j.sendMessage(main.u_SelectorIdiomas.líneas.get(rutaIdioma));
    			int contador = 0; 
    			for (String elemento : LEER().getStringList(tarea)) {
    				contador++;

    				String[] componentes = elemento.split(":");
    				
    				String tipo = componentes[0];
    				int cantidad = Integer.parseInt(componentes[1]);

    				j.sendMessage(ChatColor.GOLD+" > "+ChatColor.DARK_RED+"["+ChatColor.GOLD+contador+ChatColor.DARK_RED+"]"+ChatColor.AQUA+" "+ChatColor.BOLD+tipo+ChatColor.DARK_AQUA+"   x"+ChatColor.AQUA+ChatColor.BOLD+cantidad);
    			}
    		}
    	}
    }

    //obtener las TODAS las tareas que debe realizar un jugador
    void obtenerTareasTotales(Player j, String job, String tarea) {
    	// Unlike obtenerTareasRestantes, this reads the job definition in main.FC, so it works for
    	// any job name, including one the player does not hold, and numbers entries by their
    	// config index i.
    	String ruta = obtenerRutaConfigTarea(tarea);
    	String rutaIdioma = obtenerRutaLangTarea(tarea);
    	
    	//para todas las tareas menos "matar entidad"
    	if (tarea.equals("Blocks_To_Break") || tarea.equals("Blocks_To_Place") || tarea.equals("Items_To_Craft") || tarea.equals("Items_To_Submit")) {    		
    		if (main.FC.isSet(job+"."+tarea)) {
    			j.sendMessage(main.u_SelectorIdiomas.líneas.get(rutaIdioma));
    			for (int i = 1; i<Integer.MAX_VALUE; i++) {
    				if (!main.FC.isSet(job+ruta+i+".ID")) {
    					break;
    				} else {
    					int id = main.FC.getInt(job+ruta+i+".ID");
    					int data = main.FC.getInt(job+ruta+i+".Data");
    					int cantidad = main.FC.getInt(job+ruta+i+".Amount");


    					j.sendMessage(ChatColor.GOLD+" > "+ChatColor.DARK_RED+"["+ChatColor.GOLD+i+ChatColor.DARK_RED+"]"+ChatColor.AQUA+" "+ChatColor.BOLD+Material.getMaterial(id)+ChatColor.AQUA+" ("+ChatColor.DARK_AQUA+id+" : "+data+ChatColor.AQUA+")"+ChatColor.DARK_AQUA+"   x"+ChatColor.AQUA+ChatColor.BOLD+cantidad);
    				}
    			}
    		}
    	}
    	//para entidades muertas
    	else if (tarea.equals("Entities_To_Kill")) {
    		if (main.FC.isSet(job+"."+tarea)) {
    			j.sendMessage(main.u_SelectorIdiomas.líneas.get(rutaIdioma));
    			for (int i = 1; i<Integer.MAX_VALUE; i++) {
    				if (!main.FC.isSet(job+ruta+i+".Type")) {
    					break;
    				} else {
    					String tipo = main.FC.getString(job+ruta+i+".Type");
    					int cantidad = main.FC.getInt(job+ruta+i+".Amount");

    					j.sendMessage(ChatColor.GOLD+" > "+ChatColor.DARK_RED+"["+ChatColor.GOLD+i+ChatColor.DARK_RED+"]"+ChatColor.AQUA+" "+ChatColor.BOLD+tipo+ChatColor.DARK_AQUA+"   x"+ChatColor.AQUA+ChatColor.BOLD+cantidad);
    				}
    			}
    		}
    	}
    }
    
    //obtener cantidad TOTAL de tareas para llegar 100%
    int leerTotalCantidadEspecífica(String job, String tarea, String tipo, int id, int data, String tipoEntidad) {
    	// Returns the Amount of the entry under job.tarea.tipo_N that actualizarTareas updated: the
    	// one whose ID and Data are id and data, or for kills whose Type is tipoEntidad. Both parts
    	// stop at the first missing entry. An Amount of 0 becomes -1, which actualizarTareas takes as
    	// "send no progress message".
    	int cantidad = 0;

    	if (tarea.equals("Blocks_To_Break") || tarea.equals("Blocks_To_Place") || tarea.equals("Items_To_Craft") || tarea.equals("Items_To_Submit")) {
    		for (int i = 1; i<Integer.MAX_VALUE; i++) {
    			// tipo is the listener's prefix ("Block", "Item" or "Entity"), so "Block" builds
    			// "Miner.Blocks_To_Break.Block_1.ID", the same keys guardarTareasAReealizar reads.
    			if (!main.FC.isSet(job+"."+tarea+"."+tipo+"_"+i+".ID")) {
    				break;
    			}
    			if (main.FC.getInt(job+"."+tarea+"."+tipo+"_"+i+".ID") == id && main.FC.getInt(job+"."+tarea+"."+tipo+"_"+i+".Data") == data) {
    				cantidad = main.FC.getInt(job+"."+tarea+"."+tipo+"_"+i+".Amount");
    				
    				if (cantidad == 0) {
    					return -1;
    				}
    				return cantidad;
    			}
    		}
    	}
    	if (tarea.equals("Entities_To_Kill")) {
    		for (int i = 1; i<Integer.MAX_VALUE; i++) {
    			if (!main.FC.isSet(job+"."+tarea+"."+tipo+"_"+i+".Type")) {
    				break;
    			}
    			if (main.FC.getString(job+"."+tarea+"."+tipo+"_"+i+".Type").equals(tipoEntidad)) {
    				cantidad = main.FC.getInt(job+"."+tarea+"."+tipo+"_"+i+".Amount");

    				if (cantidad == 0) {
    					return -1;
    				}
    				return cantidad;
    			}
    		}
    	}
    	// Reached when nothing matches or tarea is not one of the five names, returning 0.
    	// actualizarTareas only filters -1, so progress is then shown with a total of 0.
    	return cantidad;
    }
    

    //actualiza las tareas del fichero de los usuarios, dependiendo del elemento infringido
    void actualizarTareas(Player j, String job, int id, int data, String tipoEntidad, String tarea, int realizados, String tipoDeProgreso) {
    	// lineas is iterated while lineasActualizadas is edited, since changing the list being
    	// looped over would throw ConcurrentModificationException. A missing or empty list ends
    	// the call here with nothing saved.
    	List<String> lineas = new ArrayList<>(LEER().getStringList(tarea));
    	
    	if (lineas.isEmpty()) {
    		return;
    	}
    	
    	List<String> lineasActualizadas = new ArrayList<>(LEER().getStringList(tarea));
    	
    	//para todas las tareas menos "matar entidad"
    	if (tarea.equals("Blocks_To_Break") || tarea.equals("Blocks_To_Place") || tarea.equals("Items_To_Craft") || tarea.equals("Items_To_Submit")) {    		
    		for (String elemento : lineas) {
    			String[] componentes = elemento.split(":");
    			int id_ = Integer.parseInt(componentes[0]);
    			
    			// An entry matches only when both ID and Data equal the event's; the same ID with
    			// other data is skipped.
    			if (id != id_) {
    				continue;
    			}
    			
    			int data_ = Integer.parseInt(componentes[1]);
    			
    			if (data_ != data) {
    				continue;
    			}
    			
    			int cantidad = Integer.parseInt(componentes[2]);
    			
    			
    			// An entry already at 0 ends the whole call, with no save and no message.
    			if (cantidad == 0) {
    				return;
    			} else {
    				// Example: "1:0:5" with realizados 1 becomes "1:0:4"; with realizados 8 it is
    				// clamped to "1:0:0", never negative.
    				cantidad = cantidad-realizados;
    				if (cantidad < 0) {
    					cantidad = 0;
    				}
    			}

    			// remove drops the first equal string and add appends, so the updated entry moves
    			// to the end of the list.
    			lineasActualizadas.remove(elemento);
    			lineasActualizadas.add(id_+":"+data_+":"+cantidad);

    			// Each counted action is saved at once, together with the new Last_Update.
    			LEER().set(tarea, lineasActualizadas);
    			actualizarFecha();
    			GUARDAR();

    			// %current receives the remaining amount, not the number done, and %total receives
    			// the job's configured amount. Example: 64 required and 60 left shows current 60,
    			// total 64.
    			if (main.FC.getBoolean("Show_Progress")) {
    				int total = leerTotalCantidadEspecífica(job, tarea, tipoDeProgreso, id, data, tipoEntidad);
    				if (total == -1) {
    					return;
    				}

    				j.sendMessage(main.label+
    						main.u_SelectorIdiomas.líneas.get("Task.Progress.Change")
    						.replaceAll("%task", tarea.replaceAll("_", " "))
    						.replaceAll("%current", cantidad+"")
    						.replaceAll("%object", Material.getMaterial(id)+"")
    						.replaceAll("%total", total+""));
    			}
    		}
    	} 
    	//para entidades muertas
    	else if (tarea.equals("Entities_To_Kill")) {
    		for (String elemento : lineas) {
    			String[] componentes = elemento.split(":");

    			String tipoEntidad_ = componentes[0];
    			
    			// Kill entries match on the exact type string, such as "ZOMBIE" from
    			// EntityType.toString().
    			if (!tipoEntidad.equals(tipoEntidad_)) {
    				continue;
    			}

    			int cantidad = Integer.parseInt(componentes[1]);

    			if (cantidad == 0) {
    				return;
    			} else {
    				cantidad = cantidad-realizados;
    				if (cantidad < 0) {
    					cantidad = 0;
    				}
    			}
    			
    			lineasActualizadas.remove(elemento);
    			lineasActualizadas.add(tipoEntidad_+":"+cantidad);

    			LEER().set(tarea, lineasActualizadas);
    			actualizarFecha();
    			GUARDAR();

    			if (main.FC.getBoolean("Show_Progress")) {
    				// The kill listener passes id and data as 0, and only tipoEntidad is used for
    				// this lookup.
    				int total = leerTotalCantidadEspecífica(job, tarea, tipoDeProgreso, id, data, tipoEntidad);
    				if (total == -1) {
    					return;
    				}

    				j.sendMessage(main.label+
    						main.u_SelectorIdiomas.líneas.get("Task.Progress.Change")
    						.replaceAll("%task", tarea.replaceAll("_", " "))
    						.replaceAll("%current", cantidad+"")
    						.replaceAll("%object", tipoEntidad_)
    						.replaceAll("%total", total+""));
    			}
    		}
    	}
    }
    
    //comprobar si todas las cantidades restantes de una tarea están a cero
    boolean comprobarTarea(String tarea) {
    	// Two-part kill entries have no index 2, so the ArrayIndexOutOfBoundsException falls back
    	// to index 1. A missing or empty list returns true.
    	List<String> lineas = new ArrayList<>(LEER().getStringList(tarea));

    	for (String elemento : lineas) {
    		String[] componentes = elemento.split(":");

    		int cantidad = 0;
    		try {
    			cantidad = Integer.parseInt(componentes[2]);
    		} catch (ArrayIndexOutOfBoundsException ex) {
    			cantidad = Integer.parseInt(componentes[1]);
    		}
    		if (cantidad != 0) {
    			return false;
    		}
    	}
    	return true;
    }
    
    //comprobar si un jugador tiene los objetos a entregar
    boolean comprobarObjetosEntregar(Inventory inv) {
    	// Having no submit task counts as satisfied.
    	List<String> lineas = new ArrayList<>(LEER().getStringList("Items_To_Submit"));
    	if (lineas.isEmpty()) {
    		return true;
    	}

    	List<ItemStack> objetos = new ArrayList<>();

    	// Every entry is checked before anything is removed, so a player who lacks one item loses
    	// none of the others.
    	for (String elemento : lineas) {
    		String[] componentes = elemento.split(":");

    		int id = Integer.parseInt(componentes[0]);
    		int data = Integer.parseInt(componentes[1]);

    		int cantidad = Integer.parseInt(componentes[2]);

    		ItemStack is = new ItemStack(Material.getMaterial(id),cantidad,(byte) data);
    		       		
    		if (!main.u_Inventario.tieneSuficientesObjetos(inv, is)) {
    			return false;
    		}
    		is.setAmount(cantidad);
    		objetos.add(is);
    	}

    	// Removal runs only after all checks have passed.
    	for (ItemStack is : objetos) {
    		main.u_Inventario.quitarItems(inv, is);
    	}
    	
    	return true;
    }
    

    //obtener la ruta de la config con lo escrito en su forma simple
    String obtenerRutaConfigTarea(String tarea){
    	// Returns the path fragment between the job name and the entry number. An unknown name
    	// gives null; callers use the result only inside branches for the five names.
    	switch (tarea) {
    	case "Blocks_To_Break":
    		return ".Blocks_To_Break.Block_";
    	case "Blocks_To_Place":
    		return ".Blocks_To_Place.Block_";
    	case "Items_To_Craft":
    		return ".Items_To_Craft.Item_";
    	case "Items_To_Submit":
    		return ".Items_To_Submit.Item_";
    	case "Entities_To_Kill":
    		return ".Entities_To_Kill.Entity_";
    	default:
    		return null;
    	}
    }
    
    //obtener la ruta del idioma con lo escrito en su forma simple
    String obtenerRutaLangTarea(String tarea){
    	// Returns the key in main.u_SelectorIdiomas.líneas for a list header; an unknown name
    	// gives null.
    	switch (tarea) {
    	case "Blocks_To_Break":
    		return "Command.Info.Blocks.To.Break";
    	case "Blocks_To_Place":
    		return "Command.Info.Blocks.To.Place";
    	case "Items_To_Craft":
    		return "Command.Info.Items.To.Craft";
    	case "Items_To_Submit":
    		return "Command.Info.Items.To.Submit";
    	case "Entities_To_Kill":
    		return "Command.Info.Entities.To.Kill";
    	default:
    		return null;
    	}
    }

}
