/*
 * Handles the "job" command, sending each sub-command (list, info, leave, submit, pick, reload,
 * help) to its own branch by argument count and first argument. Branches that act on a player's
 * own job first call main.c_PlayerData.cambiarUser with the player's name, so every later read,
 * change and GUARDAR in that branch works on that player's file; a branch that skips this would
 * touch whichever player was loaded last. Each branch checks permission before anything else, and
 * player-only branches then check the sender type. User text comes from the language lines in
 * main.u_SelectorIdiomas and job data from main.FC.
 */
package com.gmail.josemanuelgassin.RealJobs;

import java.io.IOException;
import java.util.Date;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

class Commands implements CommandExecutor {

	_RealJobs main;

	Commands(_RealJobs instance) {
		main = instance;
	}

	/**
	 * Any label other than "job" falls through to the help message with false, which Bukkit
	 * answers with the command's usage text.
	 */
	@SuppressWarnings("deprecation")
	public boolean onCommand(CommandSender sender, Command cmd, String comando, String[] args) {
		if (comando.equalsIgnoreCase("job")) {
			// Comprobar si se han puesto argumentos.
			if (args.length == 0) {
				mensajeAyuda(sender);
				return true;

			} else if (args.length == 1) { /********************* 1 argumento *********************/

				if (args[0].equalsIgnoreCase("reload")) {
					// noPerm returns true when the sender holds the permission, so the negation
					// stops the branch only when it is missing.
					if (!noPerm(sender, "realjobs.admin")) {
						return true;
					}
					reload(sender);
					return true;

				} else if (args[0].equalsIgnoreCase("help")) {
					if (!noPerm(sender, "realjobs.user")) {
						return true;
					}
					ayuda(sender);
					return true;

				} else if (args[0].equalsIgnoreCase("list")) {

					if (!noPerm(sender, "realjobs.user")) {
						return true;
					}

					// The header is sent even when no jobs are loaded; the empty check after it
					// only skips the numbered lines.
					sender.sendMessage(main.label + main.u_SelectorIdiomas.líneas.get("Command.List.Success"));
					if (main.trabajos.isEmpty()) {
						return true;
					}
					// Jobs are numbered from 1, so three jobs print as [1], [2] and [3].
					int contador = 0;
					for (String job : main.trabajos) {
						contador++;
						sender.sendMessage(ChatColor.DARK_RED + "[" + ChatColor.GOLD + contador + ChatColor.DARK_RED + "] " + ChatColor.AQUA + ChatColor.BOLD + job + ChatColor.RESET + ChatColor.DARK_GREEN + " : " + main.FC.getString(job + ".Description"));
					}
					return true;

				} else if (args[0].equalsIgnoreCase("info")) {

					if (!noPerm(sender, "realjobs.user")) {
						return true;
					}
					if (!esJugador(sender)) {
						return true;
					}

					Player j = (Player) sender;
					// Switches c_PlayerData to this player's file; obtenerTrabajo and the
					// remaining-task calls below read from whatever file is current.
					main.c_PlayerData.cambiarUser(j.getName());
					String job = main.c_PlayerData.obtenerTrabajo();
					if (job == null) {
						j.sendMessage(main.label + main.u_SelectorIdiomas.líneas.get("Command.Info.NoJob"));
						return true;
					}
					j.sendMessage(main.label + main.u_SelectorIdiomas.líneas.get("Command.Info.Success").replaceAll("%job", job));
					// El job actual lo buscará en el archivo del jugador, ya que lo ha forzado cambiar al archivo de este.

					// Comprobar las tareas restantes y decírsela al usuario.
					main.c_PlayerData.obtenerTareasRestantes(j, "Blocks_To_Break");
					main.c_PlayerData.obtenerTareasRestantes(j, "Blocks_To_Place");
					main.c_PlayerData.obtenerTareasRestantes(j, "Items_To_Craft");
					main.c_PlayerData.obtenerTareasRestantes(j, "Items_To_Submit");
					main.c_PlayerData.obtenerTareasRestantes(j, "Entities_To_Kill");
					return true;

				} else if (args[0].equalsIgnoreCase("leave")) {

					if (!noPerm(sender, "realjobs.user")) {
						return true;
					}
					if (!esJugador(sender)) {
						return true;
					}

					Player j = (Player) sender;
					main.c_PlayerData.cambiarUser(j.getName());
					String job = main.c_PlayerData.obtenerTrabajo();
					if (job == null) {
						j.sendMessage(main.label + main.u_SelectorIdiomas.líneas.get("Command.Leave.NoJob"));
						return true;
					}

					// Leaving saves the cleared job but does not store Last_Job or Last_Submit, so
					// it sets no wait and no repeat block for the next pick.
					main.c_PlayerData.dejarTrabajo();
					main.c_PlayerData.GUARDAR();
					j.sendMessage(main.label + main.u_SelectorIdiomas.líneas.get("Command.Leave.Success").replaceAll("%job", job));
					return true;

				} else if (args[0].equalsIgnoreCase("submit")) {

					if (!noPerm(sender, "realjobs.user")) {
						return true;
					}
					if (!esJugador(sender)) {
						return true;
					}

					Player j = (Player) sender;
					String jn = j.getName();
					// Obtener el archivo del jugador y verificar si tiene un trabajo en curso.
					main.c_PlayerData.cambiarUser(jn);
					String job = main.c_PlayerData.obtenerTrabajo();
					if (job == null) {
						j.sendMessage(main.label + main.u_SelectorIdiomas.líneas.get("Command.Submit.NoJob"));
						return true;
					}

					// Verificar si todas las tareas están completas
					boolean todosBloquesRotos = main.c_PlayerData.comprobarTarea("Blocks_To_Break");
					boolean todosBloquesColocados = main.c_PlayerData.comprobarTarea("Blocks_To_Place");
					boolean todosItemsCrafteados = main.c_PlayerData.comprobarTarea("Items_To_Craft");
					boolean todasEntidadesMuertas = main.c_PlayerData.comprobarTarea("Entities_To_Kill");

					if (todosBloquesRotos && todosBloquesColocados && todosItemsCrafteados && todasEntidadesMuertas) {

						// Verificar si el jugador tiene todos los objetos a entregar.
						boolean todosObjetosEntregar = main.c_PlayerData.comprobarObjetosEntregar(j.getInventory());
						if (!todosObjetosEntregar) {
							j.sendMessage(main.label + main.u_SelectorIdiomas.líneas.get("Command.Submit.Missing.Items"));
							return true;
						}

						// The player's record is changed and saved before any reward is given, so
						// the job is already closed when money, exp, items and commands go out.
						main.c_PlayerData.actualizarFecha();
						main.c_PlayerData.LEER().set("Last_Job", job);
						main.c_PlayerData.LEER().set("Last_Submit", new Date().getTime());
						main.c_PlayerData.dejarTrabajo();
						main.c_PlayerData.GUARDAR();

						// Dar recompensa: dinero, experiencia, objetos y comandos.
						double recompensa = main.FC.getDouble(job + ".Rewards.Money");
						int experiencia = main.FC.getInt(job + ".Rewards.Exp");
						j.giveExp(experiencia);
						main.u_Kits.darKit(j, job + ".Rewards.Items.");

						if (main.FC.isSet(job + ".Rewards.Commands")) { // Evitar NullPointerExceptions.
							for (String comandoRecompensa : main.FC.getStringList(job + ".Rewards.Commands")) {
								// Each reward command runs as the console, with every %player
								// replaced by the player's name.
								Bukkit.dispatchCommand(Bukkit.getConsoleSender(), comandoRecompensa.replaceAll("%player", jn));
							}
						}

						main.u_VaultEco.serverPagaJugador(recompensa, jn);
						// A backslash before the currency makes replaceAll insert its first
						// character literally, so a "$" symbol is not read as a group reference.
						String moneda = "\\" + main.FC.getString("Currency");
						j.sendMessage(main.label + main.u_SelectorIdiomas.líneas.get("Command.Submit.Success").replaceAll("%reward", recompensa + "").replaceAll("%currency", moneda).replaceAll("%exp", experiencia + ""));

						if (main.FC.getBoolean("Job_Done_Broadcast.Enable")) {
							// Each "&" becomes "§", turning the configured broadcast's colour
							// codes into chat colours.
							Bukkit.broadcastMessage(main.FC.getString("Job_Done_Broadcast.Broadcast").replaceAll("%player", jn).replaceAll("%job", job).replaceAll("&", "§"));
						}
						return true;
					}
					j.sendMessage(main.label + main.u_SelectorIdiomas.líneas.get("Command.Submit.Tasks.Left"));
					return true;
				}

				else {
					mensajeAyuda(sender);
					// Returning false makes Bukkit also show the usage text after the help line.
					return false;
				}

			} else if (args.length == 2) {

				if (args[0].equalsIgnoreCase("pick")) {
					if (!noPerm(sender, "realjobs.user")) {
						return true;
					}
					if (!esJugador(sender)) {
						return true;
					}

					Player j = (Player) sender;
					main.c_PlayerData.cambiarUser(j.getName());
					String jobViejo = main.c_PlayerData.obtenerTrabajo();
					// A player who still holds a job must leave or submit it before picking
					// another.
					if (jobViejo != null) {
						j.sendMessage(main.label + main.u_SelectorIdiomas.líneas.get("Command.Pick.Already.Working").replaceAll("%job", jobViejo));
						return true;
					}

					// Comprueba si el jugador tiene que esperar para poder elegir otro trabajo.
					long ultimaEntrega = 0;
					try {
						ultimaEntrega = main.c_PlayerData.LEER().getLong("Last_Submit");
						if (ultimaEntrega != 0) {
							long ahora = new Date().getTime();
							long diferencia = ahora - ultimaEntrega;
							// Time_Between_Jobs is in minutes: 30 gives 1,800,000 ms; a submit
							// 600,000 ms ago leaves (1,800,000 - 600,000) / 60000 = 20 minutes to
							// wait, and integer division drops part minutes, so 19.5 shows as 19.
							long esperar = main.FC.getInt("Time_Between_Jobs") * 60000L;
							if (diferencia < esperar) {
								j.sendMessage(main.label + main.u_SelectorIdiomas.líneas.get("Command.Pick.Wait.More").replaceAll("%time", ((esperar - diferencia) / 60000) + ""));
								return true;
							}
						}
					} catch (Exception ex) {
						// Any failure while reading or comparing the time ends the command without
						// a message and without giving the job.
						return true; // Para que no asigne el trabajo en caso de error.
					}

					String job = args[1];
					if (!main.trabajos.contains(job)) {
						j.sendMessage(main.label + main.u_SelectorIdiomas.líneas.get("NonExistent.Job"));
						return true;
					}
					// Either the per-job permission, with the name lowercased, or the pickall
					// permission lets the player take the job.
					if (!j.hasPermission("realjobs.pick." + job.toLowerCase()) && !j.hasPermission("realjobs.pickall")) {
						j.sendMessage(main.label + main.u_SelectorIdiomas.líneas.get("Command.Pick.NoPerm"));
						return true;
					}

					// The job name is swapped for the value obtenerNombreTrabajoCorrecto returns
					// before it is compared with Last_Job and saved.
					job = main.m_Generales.obtenerNombreTrabajoCorrecto(job);

					// Comprobar si en la config se tiene que desactivar la repetición de trabajos.
					try {
						if (!main.FC.getBoolean("Repeat_Job")) {
							String ultimoJob = main.c_PlayerData.LEER().getString("Last_Job");
							// Only the one most recent submitted job is blocked; an older one can
							// be picked again.
							if (job.equals(ultimoJob)) {
								j.sendMessage(main.label + main.u_SelectorIdiomas.líneas.get("Command.Pick.Cannot.Repeat.Job").replaceAll("%job", job));
								return true;
							}
						}
					} catch (NullPointerException e) {
						// No importa, estos jugadores se saldrán del if.
					}

					// Elegir trabajo en caso de que cumpla todas las condiciones.
					main.c_PlayerData.cambiarUser(j.getName()); // Cambia el documento por el del jugador.
					// The job is set first, and the five task kinds are then stored once each
					// before the single save below.
					main.c_PlayerData.actualizarJob(job);
					main.c_PlayerData.guardarTareasAReealizar("Blocks_To_Break");
					main.c_PlayerData.guardarTareasAReealizar("Blocks_To_Place");
					main.c_PlayerData.guardarTareasAReealizar("Items_To_Craft");
					main.c_PlayerData.guardarTareasAReealizar("Items_To_Submit");
					main.c_PlayerData.guardarTareasAReealizar("Entities_To_Kill");

					// Clearing the submit time means the wait check at the next pick passes until
					// a later submit stores a new time.
					main.c_PlayerData.LEER().set("Last_Submit", null); // Reiniciar la fecha de la última entrega.

					main.c_PlayerData.GUARDAR();

					j.sendMessage(main.label + main.u_SelectorIdiomas.líneas.get("Command.Pick.Success").replaceAll("%job", job));
					return true;

				} else if (args[0].equalsIgnoreCase("info")) {
					if (!noPerm(sender, "realjobs.user")) {
						return true;
					}
					if (!esJugador(sender)) {
						return true;
					}

					Player j = (Player) sender;
					String job = args[1];
					// Unlike the one-argument info, this branch shows any existing job and reads
					// nothing from the sender's own file.
					if (!main.trabajos.contains(job)) {
						j.sendMessage(main.label + main.u_SelectorIdiomas.líneas.get("NonExistent.Job"));
						return true;
					}

					//  Buscar nombre correcto.
					for (String JOB : main.trabajos) {
						if (JOB.equalsIgnoreCase(job)) {
							job = JOB;
						}
					}

					j.sendMessage(main.label + main.u_SelectorIdiomas.líneas.get("Command.Info.Success2").replaceAll("%job", job));
					j.sendMessage(main.u_SelectorIdiomas.líneas.get("Command.Info.Description").replaceAll("%description", main.FC.getString(job + ".Description")));
					String moneda = "\\" + main.FC.getString("Currency");
					j.sendMessage(main.u_SelectorIdiomas.líneas.get("Command.Info.Reward.Eco").replaceAll("%reward", main.FC.getDouble(job + ".Rewards.Money") + "").replaceAll("%currency", moneda));
					// Exp is read as a double here, so a configured 50 shows as "50.0", while
					// submit gives it as an int.
					j.sendMessage(main.u_SelectorIdiomas.líneas.get("Command.Info.Reward.Exp").replaceAll("%exp", main.FC.getDouble(job + ".Rewards.Exp") + ""));

					// Comprobar las tareas y decírsela al usuario.
					main.c_PlayerData.obtenerTareasTotales(j, job, "Blocks_To_Break");
					main.c_PlayerData.obtenerTareasTotales(j, job, "Blocks_To_Place");
					main.c_PlayerData.obtenerTareasTotales(j, job, "Items_To_Craft");
					main.c_PlayerData.obtenerTareasTotales(j, job, "Items_To_Submit");
					main.c_PlayerData.obtenerTareasTotales(j, job, "Entities_To_Kill");

					return true;

				} else {
					mensajeAyuda(sender);
					return false;
				}

			} else { /********************* Cualquier número de argumentos > 2 *********************/
				mensajeAyuda(sender);
				return false;
			}
		}
		mensajeAyuda(sender);
		return false;
	}

	/**
	 * Sends only a short pointer line; the full list is in ayuda.
	 */
	void mensajeAyuda(CommandSender s) {
		s.sendMessage(main.label + main.u_SelectorIdiomas.líneas.get("Help.With.Commands"));
	}

	boolean noPerm(CommandSender s, String p) {
		if (s.hasPermission(p)) {
			return true;
		}
		s.sendMessage(main.label + main.u_SelectorIdiomas.líneas.get("Command.Missing.Permission"));
		return false;
	}

	/**
	 * The config is reloaded first so that the job list and the language file are rebuilt from the
	 * new values. A failed language read is only printed, and no success message is sent.
	 */
	void reload(CommandSender s) {
		// main.FC must be set again after reloadConfig, as the branches read config values through
		// that field.
		main.reloadConfig(); // Volver a cargar la config.
		main.FC = main.getConfig();
		main.m_Generales.recargarJobs();

		try {
			main.u_SelectorIdiomas.leerIdioma(main.pdfFile);
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}

		s.sendMessage(main.label + main.u_SelectorIdiomas.líneas.get("Command.Success.Reload"));
	}

	boolean esJugador(CommandSender s) { // Comprueba que el remitente sea un jugador.
		if (s instanceof Player) {
			return true;
		}
		s.sendMessage(main.label + main.u_SelectorIdiomas.líneas.get("Command.Only.Players"));
		return false;
	}

	/**
	 * Returns true only when the whole text parses as an int, for example "12" but not "12a" or
	 * "".
	 */
	boolean esInt(String texto) {
		try {
			@SuppressWarnings("unused")
			int n = Integer.parseInt(texto);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * The header is fixed English, while each of the six lines joins the language line for its
	 * command to a fixed command syntax.
	 */
	void ayuda(CommandSender s) {
		s.sendMessage(main.label + ChatColor.GREEN + "Command List:");
		s.sendMessage(main.prel + " 1 " + main.posl + "/job list : " + main.u_SelectorIdiomas.líneas.get("Command.Help.List"));
		s.sendMessage(main.prel + " 2 " + main.posl + "/job pick <jobName> : " + main.u_SelectorIdiomas.líneas.get("Command.Help.Pick"));
		s.sendMessage(main.prel + " 3 " + main.posl + "/job leave : " + main.u_SelectorIdiomas.líneas.get("Command.Help.Leave"));
		s.sendMessage(main.prel + " 4 " + main.posl + "/job submit : " + main.u_SelectorIdiomas.líneas.get("Command.Help.Submit"));
		s.sendMessage(main.prel + " 5 " + main.posl + "/job info [jobName] : " + main.u_SelectorIdiomas.líneas.get("Command.Help.Info"));
		s.sendMessage(main.prel + " 6 " + main.posl + "/job reload : " + main.u_SelectorIdiomas.líneas.get("Command.Help.Reload"));
	}
}
