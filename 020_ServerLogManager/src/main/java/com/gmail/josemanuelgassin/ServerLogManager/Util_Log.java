/*
 * Works on server.log in the server's working directory: one method empties it, and the other
 * copies it to a file named by the plugin's date format, in the plugin folder or a configured
 * folder. Each returns false on any exception after printing its stack trace.
 */
package com.gmail.josemanuelgassin.ServerLogManager;

import com.google.common.io.Files;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.Date;

class Util_Log {

	ServerLogManager main;
	Util_Log(ServerLogManager instance){
		main = instance;
	}

	@SuppressWarnings("resource")
	boolean limpiarLog() {
		try {
			// FileWriter without append truncates the file, and writing the empty string leaves it
			// at zero length.
			BufferedWriter out = new BufferedWriter(new FileWriter("server.log"));
			out.write("");
			out.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	boolean guardarLog() {
		try {
			File origen = new File("server.log");
			File destino = null;
			String fichero = main.df.format(new Date().getTime()).toString() + ".log";
			// Plugin_Folder true places the copy under saved_logs in the data folder; otherwise
			// Server_Root_Folder is used.
			if (main.getConfig().getBoolean("Plugin_Folder")) {
				File carpeta = new File("plugins/" + main.pdfFile.getName() + "/saved_logs/");
				if (!carpeta.exists()) {
					carpeta.mkdirs();
				}
				destino = new File(main.getDataFolder()+"/saved_logs/"+fichero);
			}
			if (destino == null) {
				String ruta = main.getConfig().getString("Server_Root_Folder")+"/";
				File carpeta = new File(ruta);
				if (!carpeta.exists()) {
					carpeta.mkdirs();
				}
				destino = new File(ruta+fichero);
			}
			// Guava's copy overwrites an existing target of the same name.
			Files.copy(origen, destino);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
