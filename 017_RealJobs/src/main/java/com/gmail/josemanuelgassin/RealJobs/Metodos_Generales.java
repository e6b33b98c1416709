package com.gmail.josemanuelgassin.RealJobs;

import java.io.File;
import java.util.Date;

import org.bukkit.Bukkit;

class Metodos_Generales {    	
	_RealJobs main;
	Metodos_Generales(_RealJobs instance) {
		main = instance;
	}

	//Recargar arraylist de todos los trabajos
	void recargarJobs() {
		// Rebuilds the list from Enabled_Jobs, so removed jobs do not linger.
		if (!main.trabajos.isEmpty()) {
			main.trabajos.clear();
		}

		for (String job : main.FC.getStringList("Enabled_Jobs")) {
			main.trabajos.add(job);	
		}		
	}
	
	//Método sin Case   
	String obtenerNombreTrabajoCorrecto(String job) {
		// Case-insensitive match that returns the configured spelling, or null if the job is not
		// enabled.
		for (String jobIterado : main.trabajos)
		{
			if (jobIterado.equalsIgnoreCase(job)) {
				return jobIterado;
			}
		}
		return null;
	}
	
	//sistema de borrado de usuarios antiguos
	void limpiadorDeUsuariosAntiguos() {
		// First run after 1200 ticks, then every 72000 ticks. At 20 ticks per second that is one
		// minute, then hourly.
		Bukkit.getScheduler().scheduleSyncRepeatingTask(main, new Runnable() {
			@Override
			public void run() {     
				String[] jugadoresGuardados = listarJugadoresGuardados();
				if (jugadoresGuardados == null) {
					return;
				}
				for (int i = 0; i < jugadoresGuardados.length; i++)
				{
					String ajn = jugadoresGuardados[i].replace(".yml","");
					// Leaves the shared current user set to the last file scanned.
					main.c_PlayerData.cambiarUser(ajn);
					long ultimaEntrega = main.c_PlayerData.LEER().getLong("Last_Update"); //obtener la última fecha guardada
					// Files without Last_Update are never deleted.
					if (ultimaEntrega == 0) {
						continue;
					} else {
						long ahora = new Date().getTime(); //obtener el momento actual
						long diferencia = ahora-ultimaEntrega;
						// Days times 86400000 ms. For example, Clean_Data 30 gives 2,592,000,000.
						// Clean_Data 0 deletes every file that has a date.
						long borrar = main.FC.getLong("Clean_Data") * 86400000; //transformar los días que debe esperar el usuario en milisegundos
						if (diferencia >= borrar) {
							main.c_PlayerData.borrarFichero();
						}
					}
				}
			}
		}, 1200, 72000);
	}

	//listar fichero con nombre de todos los jugadores
	String[] listarJugadoresGuardados() {
		// Returns null when the folder does not exist, which skips the cleanup run.
		File directorio = new File("plugins/"+main.nombrePlugin+"/PlayerData/");
		if(!directorio.isDirectory()) {
			return null;
		}

		String[] ficheros = directorio.list();

		return ficheros;
	}

}
