package com.gmail.josemanuelgassin.PlotManager;

import com.sk89q.worldguard.domains.DefaultDomain;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.Sign;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.player.PlayerInteractEvent;

class Listener_Interact implements Listener {

	/**
	 * Shared plugin instance that gives access to the configs, the language lines and the
	 * per-player state collections confirmar, esperandoClic and nuevoPrecio.
	 */
	_PlotManager main;

	Listener_Interact(_PlotManager instance) {
		this.main = instance;
	}

	@EventHandler
	void romperBloque(BlockBreakEvent e) {
		// Skips breaks already cancelled by another handler, so a cancelled break never touches
		// the sign lists or files.
		if (e.isCancelled()) {
			return;
		}
		Player player = e.getPlayer();
		Material material = e.getBlock().getType();
		// Only wall signs and standing signs go on; any other block returns before the cast to
		// Sign below, which needs a sign block state.
		if (material != Material.WALL_SIGN && material != Material.SIGN_POST) {
			return;
		}
		Sign cartel = (Sign) e.getBlock().getState();
		// A sell-sign header is "§1§l> " + localized Sell.Sign.Header + " <", and it must match
		// exactly, formatting codes included.
		if (cartel.getLine(0).equals(
				"§1§l> " + main.u_SelectorIdiomas.líneas.get("Sell.Sign.Header") + " <")) {
			// Sell signs use the same owner permission node. Without it the break is cancelled and
			// the sign stays; with it only a message is sent and no list or file is changed here.
			if (!player.hasPermission("PlotManager.sign.owner")) {
				player.sendMessage(main.label + "" + ChatColor.RED
						+ main.u_SelectorIdiomas.líneas.get("Sell.Sign.No.Permission.Break"));
				e.setCancelled(true);
				return;
			} else {
				player.sendMessage(main.label + ChatColor.GREEN
						+ main.u_SelectorIdiomas.líneas.get("Sell.Sign.Removed"));
			}
		} else if (cartel.getLine(0).equals(
				"§1§l( " + main.u_SelectorIdiomas.líneas.get("Owner.Sign.Header") + " )")) {
			// A player with a pending purchase confirmation or a pending sign click cannot break
			// owner signs; the break is cancelled without any message.
			if (main.confirmar.contains(player.getName())) {
				e.setCancelled(true);
				return;
			} else if (main.esperandoClic.containsKey(player.getName())) {
				e.setCancelled(true);
				return;
			}
			if (!player.hasPermission("PlotManager.sign.owner")) {
				player.sendMessage(main.label + "" + ChatColor.RED
						+ main.u_SelectorIdiomas.líneas.get("Owner.Sign.No.Permission.Break"));
				e.setCancelled(true);
				return;
			} else {
				Block block = e.getBlock();
				Location location = block.getLocation();
				// The location is dropped from the in-memory list before the file is searched, so
				// it leaves the list even when no file entry matches.
				main.Carteles_Owner.remove(location);

				// Remove sign from file //

				int numCarteles = 0; // Contador de carteles. //
				// Reads keys 1, 2, 3... and relies on getWorld throwing once the World key is
				// missing and its name is null. With entries 1 to 3 stored, the exception comes at
				// 4 and the catch block does all the work.
				while (true) {
					numCarteles++;
					try {
						main.getServer().getWorld(main.c_SignsOwner.LEER_CONFIG()
								.getString(String.valueOf(numCarteles) + ".World")); // Si no existe salta una
																						// Exception. //
					} catch (Exception e1) { // Si hay una Exception el bucle acaba. //
						int idReemplazar = 0; // ID del cartel a borrar. //
						// Linear search for the entry whose stored X, Y and Z equal the block
						// location exactly as doubles and whose world is the same World object.
						for (int i = 1; i < numCarteles; i++) { // Cargar los carteles. //
							try { // Por si hay una coordenada incompleta. //
								double x = main.c_SignsOwner.LEER_CONFIG().getDouble(String.valueOf(i) + ".X");
								double y = main.c_SignsOwner.LEER_CONFIG().getDouble(String.valueOf(i) + ".Y");
								double z = main.c_SignsOwner.LEER_CONFIG().getDouble(String.valueOf(i) + ".Z");
								World world = main.getServer().getWorld(main.c_SignsOwner.LEER_CONFIG()
										.getString(String.valueOf(i) + ".World"));
								if (location.getX() == x && location.getY() == y && location.getZ() == z) {
									if (location.getWorld() == world) { // Lo hemos localizado! :) //
										// BORRARLO //
										main.c_SignsOwner.LEER_CONFIG().set(String.valueOf(i), null);
										idReemplazar = i;
										break;
									}
								}
							} catch (Exception e2) {
								continue;
							}
						}
						// numCarteles now holds the highest stored index. Example: with entries 1
						// to 3 the scan stopped at 4, so the value becomes 3.
						numCarteles--; // Restaurar el número al valor real. //
						// No matching entry was found, so the file is neither changed nor saved.
						if (idReemplazar == 0) { // No estaba guardado: el fichero no cambia. //
							player.sendMessage(main.label + ChatColor.GREEN
									+ main.u_SelectorIdiomas.líneas.get("Owner.Sign.Removed"));
							break;
						}

						// Mover el último cartel al hueco del borrado. //

						main.c_SignsOwner.LEER_CONFIG().set(String.valueOf(idReemplazar) + ".X", main.c_SignsOwner.LEER_CONFIG()
								.getDouble(String.valueOf(numCarteles) + ".X"));
						// The last entry is copied into the freed slot so the indexes stay
						// contiguous from 1, which the scan-until-exception loops depend on.
						// Example: deleting entry 2 of 1 to 3 copies entry 3 into slot 2.
						main.c_SignsOwner.LEER_CONFIG().set(String.valueOf(idReemplazar) + ".Y", main.c_SignsOwner.LEER_CONFIG()
								.getDouble(String.valueOf(numCarteles) + ".Y"));
						main.c_SignsOwner.LEER_CONFIG().set(String.valueOf(idReemplazar) + ".Z", main.c_SignsOwner.LEER_CONFIG()
								.getDouble(String.valueOf(numCarteles) + ".Z"));
						main.c_SignsOwner.LEER_CONFIG().set(String.valueOf(idReemplazar) + ".World",
								main.c_SignsOwner.LEER_CONFIG().getString(String.valueOf(numCarteles) + ".World"));
						// The file is saved once after the copy and again after the duplicate last
						// entry is deleted on the next line.
						main.c_SignsOwner.GUARDAR_CONFIG();
						main.c_SignsOwner.LEER_CONFIG().set(String.valueOf(numCarteles++), null);
						main.c_SignsOwner.GUARDAR_CONFIG();
						player.sendMessage(main.label + ChatColor.GREEN
								+ main.u_SelectorIdiomas.líneas.get("Owner.Sign.Removed"));
						break; // Fin del bucle. //
					}
				}
			}
		}
	}

	@EventHandler
	void playerClic(PlayerInteractEvent e) {
		// Only left clicks on a block are handled; right clicks and clicks in the air return at
		// once.
		if (e.getAction() != Action.LEFT_CLICK_BLOCK) {
			return;
		}
		Material material = e.getClickedBlock().getType();
		if (!material.equals(Material.WALL_SIGN) && !material.equals(Material.SIGN_POST)) {
			return;
		}
		Player player = e.getPlayer();
		String playerName = player.getName();
		World world = player.getWorld();
		Sign cartel = (Sign) e.getClickedBlock().getState();
		// Only sell signs are handled here; a left click on an owner sign does nothing.
		if (cartel.getLine(0).equals(
				"§1§l> " + main.u_SelectorIdiomas.líneas.get("Sell.Sign.Header") + " <")) {
			String estadoAntiguo = ""; // Obtener estado actual. //
			if (cartel.getLine(2).contains(main.u_SelectorIdiomas.líneas.get("Sell.Sign.Plot.OnSale"))) {
				estadoAntiguo = main.u_SelectorIdiomas.líneas.get("Sell.Sign.Plot.OnSale");
			}
			if (cartel.getLine(2).contains(main.u_SelectorIdiomas.líneas.get("Sell.Sign.Plot.Sold"))) {
				estadoAntiguo = main.u_SelectorIdiomas.líneas.get("Sell.Sign.Plot.Sold");
			}
			if (estadoAntiguo.equals("")) { // El idioma ha cambiado
				player.sendMessage(main.label + "" + ChatColor.RED
						+ "The Status Label has been changed in the language file, this sign must be replaced!");
				return;
			}
			double precio = Double
					.parseDouble(cartel.getLine(3).replaceAll("§6", "").replaceAll("\\" + main.CFG.getString("Currency_Symbol"), "")); // Obtener
																																						// precio
																																						// de
																																						// la
																																						// línea
																																						// 4.
																																						// //
			String nRegión = cartel.getLine(1).replaceAll("§b", ""); // Obtener el nombre de la región de la línea 2. //
			ProtectedRegion región = main.u_WG.obtenerRegión(world, nRegión); // La región seleccionada. //
			int numeroDueños = región.getOwners().getPlayers().size();
			String dueñoActual = main.u_WG.esDueñoRegion(world, nRegión);
			// A null owner becomes "" so the later equalsIgnoreCase calls and the empty-string
			// checks work for unowned regions.
			if (dueñoActual == null) {
				dueñoActual = "";
			}
			// A pending action set elsewhere: "estado" toggles the status and "precio" sets the
			// price. Any other value falls through to the purchase path.
			if (main.esperandoClic.containsKey(playerName)) { // ¿Está el usuario esperando a este cartel? //
				e.setCancelled(true);
				String acción = main.esperandoClic.get(playerName);
				if (acción.equals("estado")) {
					// Only the admin permission or the current owner, with the name compared
					// case-insensitively, may change the status.
					if (player.hasPermission("PlotManager.status.admin") || dueñoActual.equalsIgnoreCase(playerName)) { // ¿El
																														// usuario
																														// tiene
																														// permiso
																														// para
																														// cambiar
																														// el
																														// estado?
																														// //
						String estadoNuevo = "";
						String color = "§2"; // El verde por defecto. //
						// Toggles the status: Sold becomes OnSale in green, and OnSale becomes
						// Sold in red.
						if (estadoAntiguo
								.equals(main.u_SelectorIdiomas.líneas
										.get("Sell.Sign.Plot.Sold"))) {
							estadoNuevo = main.u_SelectorIdiomas.líneas
									.get("Sell.Sign.Plot.OnSale"); // Cambiar estado nuevo. //
						}
						if (estadoAntiguo
								.equals(main.u_SelectorIdiomas.líneas
										.get("Sell.Sign.Plot.OnSale"))) {
							estadoNuevo = main.u_SelectorIdiomas.líneas
									.get("Sell.Sign.Plot.Sold"); // Cambiar estado nuevo. //
							color = "§4"; // El rojo si está vendida. //
						}
						cartel.setLine(2, color + estadoNuevo); // Estado actual en línea 3. //
						cartel.update(true); // Actualizar información. //
						// The pending action is removed only on success; a denied player keeps it
						// for a later click.
						main.esperandoClic.remove(playerName);
						player.sendMessage(main.label + main.u_SelectorIdiomas.líneas
								.get("Sell.Sign.Status.Changed").replaceAll("%region", nRegión)
								.replaceAll("%status_old", estadoAntiguo)
								.replaceAll("%status_new", estadoNuevo));
					} else {
						player.sendMessage(main.label + "" + ChatColor.RED
								+ main.u_SelectorIdiomas.líneas
								.get("Sell.Sign.Command.Status.No.Permission.Others"));
						e.setCancelled(true);
						return;
					}
					return;
				} else if (acción.equals("precio")) {
					if (player.hasPermission("PlotManager.price.admin") || dueñoActual.equalsIgnoreCase(playerName)) { // ¿El
																														// usuario
																														// tiene
																														// permiso
																														// para
																														// cambiar
																														// el
																														// precio
																														// de
																														// esta
																														// región?
																														// //
						double precioNuevo = main.nuevoPrecio.get(playerName);
						// Writes the price in the same shape parsed above: gold code, the double
						// as text, then the currency symbol, for example "§6250.0$".
						cartel.setLine(3, "§6" + precioNuevo
								+ main.CFG.getString("Currency_Symbol")); // Establecer el nuevo precio en la
																			// línea 4. //
						cartel.update(true); // Actualizar información. //
						main.esperandoClic.remove(playerName);
						player.sendMessage(main.label + main.u_SelectorIdiomas.líneas
								.get("Sell.Sign.Price.Changed").replaceAll("%region", nRegión)
								.replaceAll("%price_old", String.valueOf(precio))
								.replaceAll("%price_new", String.valueOf(precioNuevo)));
					} else {
						player.sendMessage(main.label + "" + ChatColor.RED
								+ main.u_SelectorIdiomas.líneas
								.get("Sell.Sign.Command.Price.No.Permission.Others"));
						e.setCancelled(true);
						return;
					}
					return;
				}
			}
			// Purchase path, reached when no pending action applies.
			if (!player.hasPermission("plotmanager.user.buy")) { // ¿El usuario tiene permiso para comprar?
																	// //
				player.sendMessage(main.label
						+ main.u_SelectorIdiomas.líneas.get("No.Permission.To.Buy"));
				return;
			}
			if (dueñoActual.equalsIgnoreCase(playerName)) { // ¿Ya es el dueño de la región? //
				player.sendMessage(main.label + main.u_SelectorIdiomas.líneas
						.get("Sell.Sign.Player.Already.Owner").replaceAll("%region", nRegión));
				return;
			}
			if (estadoAntiguo.equals(main.u_SelectorIdiomas.líneas.get("Sell.Sign.Plot.Sold"))) { // ¿Está la región
																									// en
																									// venta? //
				player.sendMessage(main.label + main.u_SelectorIdiomas.líneas
						.get("Sell.Sign.Region.Not.On.Sale").replaceAll("%region", nRegión));
				return;
			}
			// The plot limit is set by the first permission PlotManager.plots.i found for i from 0
			// up to Max_Plots - 1, so the lowest one wins. No such permission, or only plots.0,
			// leaves the limit at Max_Plots. Example: Max_Plots 5 with plots.2 and plots.3 gives a
			// limit of 2.
			int maxPlots = main.CFG.getInt("Max_Plots");
			int numPlots = main.c_Plots.LEER_CONFIG().getInt(playerName.toLowerCase());
			int plotsPermitidas = maxPlots;
			for (int i = 0; i < maxPlots; i++) {
				if (player.hasPermission("PlotManager.plots." + i)) {
					plotsPermitidas = i;
					break;
				}
			}
			if (plotsPermitidas == 0) {
				plotsPermitidas = maxPlots;
			}
			if (numPlots >= plotsPermitidas) {
				player.sendMessage(main.label + main.u_SelectorIdiomas.líneas.get("Max.Plots.Reached")
						.replaceAll("%maxPlots", String.valueOf(plotsPermitidas)));
				return;
			}
			// Regions with more than one owner cannot be bought from a sign.
			if (numeroDueños > 1) {
				player.sendMessage(main.label + main.u_SelectorIdiomas.líneas
						.get("Sell.Sign.Cannot.Buy.Various.Owners").replaceAll("%region", nRegión));
				return;
			}
			// ¿Necesita confirmación?
			// Si no está en el ArrayList. //
			if (!main.confirmar.contains(playerName)) {
				// The first click stores the name in confirmar and shows the price; the next click
				// removes it and goes on to pay. A failed payment after that needs a new
				// confirmation.
				player.sendMessage(main.label + main.u_SelectorIdiomas.líneas.get("Sell.Sign.Confirmation")
						.replaceAll("%region", nRegión).replaceAll("%price", String.valueOf(precio))
						.replaceAll("%currency", main.CFG.getString("Currency")));
				main.confirmar.add(playerName);
				return;
			} else {
				main.confirmar.remove(playerName);
			}
			// Cobrar //
			if (numeroDueños == 0) { // Si no hay dueño, cobrar directamente. //
				// With no owner the buyer pays the server. A false result means too little money;
				// the method then returns with the region and sign unchanged.
				if (!main.u_VE.cobrarServer(precio, playerName)) { // Si no tiene suficiente dinero. //
					player.sendMessage(main.label + main.u_SelectorIdiomas.líneas
							.get("Sell.Sign.Not.Enough.Money").replaceAll("%region", nRegión)
							.replaceAll("%price", String.valueOf(precio))
							.replaceAll("%currency", main.CFG.getString("Currency"))
							.replaceAll("%balance", String.valueOf(
									main.u_Goty.redondearDecimales(main.u_VE.pluginEconómico.getBalance(playerName)))));
					return;
				}
			} else if (numeroDueños == 1) { // Si hay dueño, cobrar y pagar a vendedor original. //
				// With one owner the money goes from the buyer to dueñoActual.
				if (!main.u_VE.cobrarJugador(precio, playerName, dueñoActual)) { // Si no tiene suficiente
																					// dinero. //
					player.sendMessage(main.label + main.u_SelectorIdiomas.líneas
							.get("Sell.Sign.Not.Enough.Money").replaceAll("%region", nRegión)
							.replaceAll("%price", String.valueOf(precio))
							.replaceAll("%currency", main.CFG.getString("Currency"))
							.replaceAll("%balance", String.valueOf(
									main.u_Goty.redondearDecimales(main.u_VE.pluginEconómico.getBalance(playerName)))));
					return;
				}
			}
			// Y ahora, SU REGIÓN! //
			DefaultDomain dominioNuevoDueño = new DefaultDomain();
			dominioNuevoDueño.addPlayer(playerName);
			// The owners are replaced by a new domain that holds only the buyer; members are kept
			// unless Erase_Old_Members is true.
			región.setOwners(dominioNuevoDueño); // Crear nuevo dominio de dueño, con el nuevo dueño. //
			if (main.CFG.getBoolean("Erase_Old_Members")) {
				DefaultDomain dominioSinMiembros = new DefaultDomain();
				región.setMembers(dominioSinMiembros); // Borrar los miembros si la configuración lo requiere. //
			}
			String estadoNuevo = main.u_SelectorIdiomas.líneas.get("Sell.Sign.Plot.Sold");
			String color = "§4"; // El rojo siempre. //
			cartel.setLine(2, color + estadoNuevo); // Estado actual en línea 3. //
			cartel.update(true); // Actualizar información. //
			main.esperandoClic.remove(playerName);
			// Saves the world's regions so the new owner is kept.
			main.u_WG.guardarRegiones(world); // Guardemos el nuevo dueño a la región //
			// Plots Configuration //
			numPlots++;
			// The buyer's count is stored under the lower-case name. The seller's count is lowered
			// by one and never goes below zero.
			main.c_Plots.LEER_CONFIG().set(playerName.toLowerCase(), numPlots); // Añadir una plot más. //
			if (!dueñoActual.equals("")) {
				int numPlotsAD = main.c_Plots.LEER_CONFIG().getInt(dueñoActual);
				if (numPlotsAD > 0) {
					numPlotsAD--; // Borrar una plot. //
				}
				main.c_Plots.LEER_CONFIG().set(dueñoActual, numPlotsAD);
			}
			main.c_Plots.GUARDAR_CONFIG();
			// Avisar al comprador //
			player.sendMessage(main.label + main.u_SelectorIdiomas.líneas
					.get("Sell.Sign.Plot.Purchased").replaceAll("%region", nRegión)
					.replaceAll("%price", String.valueOf(precio))
					.replaceAll("%currency", main.CFG.getString("Currency")));
			// Avisar al vendedor //
			if (!main.CFG.getBoolean("Notifications.Plot_Sold")) {
				return;
			}
			if (dueñoActual.equals("")) {
				return;
			}
			Player owner = main.getServer().getPlayer(dueñoActual);
			if (owner == null) {
				return;
			}
			// Mensaje owner //
			owner.sendMessage(main.label
					+ main.u_SelectorIdiomas.líneas.get("has vendido la region tal a nosequien por nosecuanto"));
		}
	}

}
