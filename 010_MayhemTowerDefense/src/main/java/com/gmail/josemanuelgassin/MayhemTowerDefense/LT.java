package com.gmail.josemanuelgassin.MayhemTowerDefense;

import com.gmail.josemanuelgassin.MayhemTowerDefense.Enumeradores.CampoSB;
import com.gmail.josemanuelgassin.MayhemTowerDefense.Enumeradores.DatoMapa;
import com.gmail.josemanuelgassin.MayhemTowerDefense.Enumeradores.DatoOleada;
import com.gmail.josemanuelgassin.MayhemTowerDefense.Metodos.M_Generales;
import com.gmail.josemanuelgassin.MayhemTowerDefense.Metodos.M_ScoreBoard;
import com.gmail.josemanuelgassin.MayhemTowerDefense.Objetos.Mapa;
import com.gmail.josemanuelgassin.MayhemTowerDefense.Objetos.Torreta;
import com.gmail.josemanuelgassin.MayhemTowerDefense.Utiles.U_GUI;
import com.gmail.josemanuelgassin.MayhemTowerDefense.Utiles.U_Idiomas;
import com.gmail.josemanuelgassin.MayhemTowerDefense.Utiles.U_InvExp;
import com.gmail.josemanuelgassin.MayhemTowerDefense.Utiles.U_Mobs;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.EntityRegainHealthEvent;
import org.bukkit.event.entity.EntityTargetEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;

/**
 * Listener.
 */
public class LT implements Listener {

	/**
	 * Comprobar si el jugador está en partida y, si es así, resetear su mapa.
	 * 
	 * @param e
	 *            - Evento PlayerQuitEvent.
	 */
	@EventHandler
	void jugadorDesconecta(PlayerQuitEvent e) {
		Player p = e.getPlayer();
		UUID pd = p.getUniqueId();

		// Leaving the server resets the player's whole map, not just the player's own entry.
		if (A.jugadores.containsKey(pd)) {
			String mapa = A.jugadores.get(pd);
			M_Generales.resetearMapa(mapa);
		}
	}

	/**
	 * Comprobar si el jugador está en partida y, si es así, resetear su mapa.
	 * 
	 * @param e
	 *            - Evento PlayerKickEvent.
	 */
	@EventHandler
	void jugadorKick(PlayerKickEvent e) {
		Player p = e.getPlayer();
		UUID pd = p.getUniqueId();

		// A kick is handled exactly like a quit.
		if (A.jugadores.containsKey(pd)) {
			String mapa = A.jugadores.get(pd);
			M_Generales.resetearMapa(mapa);
		}
	}

	/**
	 * Detectar clics en los inventarios y filtrar de que GUI se tratan aplicando el
	 * método necesario.
	 * 
	 * @param e
	 *            - Evento InventoryClickEvent.
	 */
	@EventHandler
	public void clicarInventario(InventoryClickEvent e) {
		// Clicks by non-player entities are ignored, so the casts below always receive a Player.
		if (!(e.getWhoClicked() instanceof Player)) {
			return;
		}

		if (e.getInventory().getName().equals(A.NOMBRE_GUI_CONSTRUCTOR)) { // ---Gestionar menú CONSTRUCTOR--- //
			Player p = (Player) e.getWhoClicked();
			UUID pd = p.getUniqueId();

			// A click only acts if a turret base location is pending for the player and the player
			// is in a game.
			if (A.baseTorretaEditar.containsKey(pd) && A.jugadores.containsKey(pd)) {
				int slot = e.getSlot();
				ItemStack isIconoClicado = e.getCurrentItem();

				if (A.esItemStackVálido(isIconoClicado) && isIconoClicado.hasItemMeta()) {
					// Variables //
					String rutaNTorre = "Builder_GUI." + slot;
					String nTorre = A.FC.getString(rutaNTorre);
					// The path keeps a trailing dot so keys such as "Cost" and "GUI.Name" can be
					// appended directly.
					String rutaTorreConfig = "Custom_Towers." + nTorre + ".Level_1.";
					String nTorreConfig = A.colorizarString(
							A.FC.getString(rutaTorreConfig + "GUI.Name")) + A.FORMATO_NIVEL.replaceAll("%level", "1");

					// The icon only counts when its display name equals the configured level-1
					// name plus the level suffix, so unrelated items in the menu never start a
					// build.
					if (isIconoClicado.getItemMeta().getDisplayName().equals(nTorreConfig)) { // Clicar en una torreta
																								// valida.
						String nMapa = A.jugadores.get(pd);
						int costeMonedas = A.FC.getInt(rutaTorreConfig + "Cost");

						if (Mapa.cobrarMonedas(nMapa, p, costeMonedas)) { // Hacer el cobro de las monedas al jugador.
							M_Generales.construirTorreta(nMapa, pd, nTorre, 1, true);
							p.sendMessage(A.tag + U_Idiomas.getLínea("TOWER.PLACED").replaceAll("%tower",
									nTorreConfig));
							p.getOpenInventory().close();
						}
					}
				}
			}
			// Clicks in this menu are always cancelled, even invalid ones, so icons cannot be
			// taken out of the GUI.
			e.setCancelled(true);

		} else if (e.getInventory().getName().equals(A.NOMBRE_GUI_TORRETA)) { // ---Gestionar menú de TORRETA--- //
			Player p = (Player) e.getWhoClicked();
			UUID pd = p.getUniqueId();

			if (A.baseTorretaEditar.containsKey(pd) && A.jugadores.containsKey(pd)) {
				int slot = e.getRawSlot();
				ItemStack isIconoClicado = e.getCurrentItem();

				if (A.esItemStackVálido(isIconoClicado) && isIconoClicado.hasItemMeta()) {
					// Variables extraídas //
					String nMapa = A.jugadores.get(pd);
					Location lBaseTorre = A.baseTorretaEditar.get(pd);
					Torreta torreta = M_Generales.getTorretaPorLocalización(nMapa, lBaseTorre);
					String nTorre = torreta.getNombreTorreta();
					int nivelTorre = torreta.getNivelTorreta();
					String rutaTorreConfig = torreta.getRutaConfig();

					if (slot == 4) { // Clicar el icono de mejorar nivel de la propia torreta.
						if (A.esIconoTorreMaxNivelAlcanzado(isIconoClicado)) { // Torre no tiene más niveles.
							p.playSound(p.getLocation(), Sound.BAT_DEATH, 10, 0);
							p.sendMessage(A.tag + U_Idiomas.getLínea("TOWER.MAX_LEVEL_REACHED"));
						} else { // Quedan niveles por mejorar.
							// Variables //
							int nivelSiguiente = nivelTorre + 1;
							String rutaTorreConfigNivelSiguiente = "Custom_Towers." + nTorre + ".Level_"
									+ nivelSiguiente + ".";
							// Cost comes from the next level's section. A level 2 turret reads
							// "Custom_Towers.<tower>.Level_3.Cost".
							int costeMonedas = A.FC.getInt(rutaTorreConfigNivelSiguiente + "Cost");

							if (Mapa.cobrarMonedas(nMapa, p, costeMonedas)) { // Hacer el cobro de monedas al jugador.
								String nTorreGUISiguienteNivel = A.colorizarString(A.FC
										.getString(rutaTorreConfigNivelSiguiente + "GUI.Name")) + A.FORMATO_NIVEL
												.replaceAll("%level", nivelSiguiente + "");
								// The existing turret object is moved to the next level and config
								// path before the rebuild. The rebuild passes false, whereas
								// brand-new turrets pass true.
								torreta.setNivel(nivelSiguiente);
								torreta.setRutaConfig(rutaTorreConfigNivelSiguiente);
								M_Generales.construirTorreta(nMapa, pd, nTorre, nivelSiguiente, false); // Mejora del
																										// nivel de la
																										// torreta.

								p.sendMessage(
										A.tag + U_Idiomas.getLínea("TOWER.LEVELUP").replaceAll("%towerLevel",
												nTorreGUISiguienteNivel));
								p.getOpenInventory().close();
							}
						}
					} else if (A.LISTA_SLOTS_UPGRADES.contains(slot)) { // Clicar uno de los iconos de upgrades.
						if (A.esIconoTorreNoTieneMasUpgrades(isIconoClicado)) { // Torre no tiene más upgrades.
							p.playSound(p.getLocation(), Sound.BAT_DEATH, 10, 0);
							p.sendMessage(A.tag + U_Idiomas.getLínea("TOWER.NO_UPGRADES"));
						} else if (A.slotsUpgrades.containsKey(pd)) { // Hay upgrades guardados para el jugador.
							String nTorreNueva = null;

							for (String composicion : A.slotsUpgrades.get(pd)) {
								// Each entry is stored as "slot:towerName", and the first entry
								// whose slot matches the clicked slot decides the new tower.
								String[] slotUpgrade = composicion.split(":");
								int slotGuardado = Integer.parseInt(slotUpgrade[0]);

								if (slot == slotGuardado) { // El slot guardado con ese icono y el slot seleccionado
															// coinciden.
									nTorreNueva = slotUpgrade[1];
									break;
								}
							}

							String rutaTorreConfigNueva = "Custom_Towers." + nTorreNueva + ".Level_1.";
							int costeMonedas = A.FC.getInt(rutaTorreConfigNueva + "Cost");

							if (Mapa.cobrarMonedas(nMapa, p, costeMonedas)) { // Hacer el cobro de monedas al jugador.
								String nTorreGUI = A.colorizarString(A.FC.getString(rutaTorreConfigNueva + "GUI.Name")
										+ A.FORMATO_NIVEL.replaceAll("%level", "1"));
								// An upgrade replaces the turret with a different tower type
								// starting at level 1, so the old turret is dropped from memory
								// before the new one is built.
								M_Generales.borrarTorreDeMemoria(nMapa, torreta);
								M_Generales.construirTorreta(nMapa, pd, nTorreNueva, 1, true);
								p.sendMessage(A.tag + U_Idiomas.getLínea("TOWER.UPGRADED").replaceAll("%tower",
										nTorreGUI));
								p.getOpenInventory().close();
							}
						}
					} else if (slot == 45) { // Clicar el icono de vender la torre.
						int costeMonedas = A.FC.getInt(rutaTorreConfig + "Cost");
						double porcentajeMonedasVenta = A.FC.getInt("Selling_Percentage_of_Coins_Back");
						// Integer cast truncates toward zero. For example, cost 100 at 75 percent
						// gives 75 coins, and cost 15 at 50 percent gives 7 rather than 7.5.
						int monedasVenta = (int) (costeMonedas * porcentajeMonedasVenta / 100);

						// Remover la torreta. //
						Mapa.editarBalance(nMapa, p, monedasVenta);
						// Selling clears both the base block and the block above it, then forgets
						// the turret.
						lBaseTorre.getBlock().setType(Material.AIR);
						lBaseTorre.clone().add(0, 1, 0).getBlock().setType(Material.AIR);
						M_Generales.borrarTorreDeMemoria(nMapa, torreta);

						lBaseTorre.getWorld().playSound(lBaseTorre, Sound.ANVIL_BREAK, 10, 0);
						String nTorreGUI = A.colorizarString(A.FC.getString(rutaTorreConfig + "GUI.Name"))
								+ A.FORMATO_NIVEL.replaceAll("%level", nivelTorre + "");

						p.sendMessage(A.tag + U_Idiomas.getLínea("TOWER.SOLD").replaceAll("%tower", nTorreGUI)
								.replaceAll("%coins", monedasVenta + ""));
						p.getOpenInventory().close();
					}
				}
			}
			// Same rule as the constructor menu: every click here is cancelled.
			e.setCancelled(true);
		}
	}

	/**
	 * Detectar cierre de los inventarios y efectuar ciertas anotaciones.
	 * 
	 * @param e
	 *            - Evento InventoryCloseEvent.
	 */
	@EventHandler
	void cerrarInventario(InventoryCloseEvent e) {
		if (e.getInventory().getName().equals(A.NOMBRE_GUI_CONSTRUCTOR) || e.getInventory().getName().equals(A.NOMBRE_GUI_TORRETA)) {
			Player p = (Player) e.getPlayer();

			// Upgrade slot mappings belong to the menu that was just closed. Removing them keeps a
			// later menu from reusing another turret's choices.
			if(A.slotsUpgrades.containsKey(p.getUniqueId())) { //Resetear la variable estática de upgrades.
				A.slotsUpgrades.remove(p.getUniqueId());
			}
			p.playSound(p.getLocation(), Sound.PISTON_RETRACT, 10, 0);
		}
	}

	/**
	 * Detectar cuando un jugador intenta tirar ítems para impedir que pueda hacerlo
	 * mientras esta en o editando un mapa.
	 * 
	 * @param e
	 *            - Evento PlayerDropItemEvent.
	 */
	@EventHandler
	void tirarObjeto(PlayerDropItemEvent e) {
		Player p = e.getPlayer();
		UUID pd = p.getUniqueId();

		// Dropping items is blocked both while editing a map and while playing one. The inventory
		// is refreshed after cancelling.
		if (A.editores.containsKey(pd) || A.jugadores.containsKey(pd)) {
			e.setCancelled(true);
			U_InvExp.actualizarInventarioJugador(p);
		}
	}

	/**
	 * Detectar cuando un jugador intenta romper un bloque para impedir que pueda
	 * hacerlo mientras esté en un mapa.
	 * 
	 * @param e
	 *            - Evento BlockBreakEvent.
	 */
	@EventHandler
	void romperBloques(BlockBreakEvent e) {
		// Breaking blocks is only blocked during a game. Editors are still allowed to break
		// blocks.
		if (A.jugadores.containsKey(e.getPlayer().getUniqueId())) {
			e.setCancelled(true);
		}
	}

	/**
	 * Detectar cuando un jugador intenta colocar un bloque para impedir que pueda
	 * hacerlo mientras esté en un mapa.
	 * 
	 * @param e
	 *            - Evento BlockPlaceEvent.
	 */
	@EventHandler
	void colocarBloque(BlockPlaceEvent e) {
		// Variables //
		Player p = e.getPlayer();

		if (A.jugadores.containsKey(p.getUniqueId())) {
			ItemStack is = e.getItemInHand();

			if (A.esISConstructor(is)) {
				// The tower base is the block directly below the placed constructor block. The
				// placed block's location becomes the turret location used by the turret menu.
				if (A.esBaseParaConstruirTorres(e.getBlock().getLocation().add(0, -1, 0).getBlock())) {
					U_GUI.abrirGUIConstructor(p);
					A.baseTorretaEditar.put(p.getUniqueId(), e.getBlock().getLocation());
					p.playSound(p.getLocation(), Sound.PISTON_EXTEND, 10, 0);
				} else {
					p.sendMessage(A.tag + U_Idiomas.getLínea("TOWER.CANNOT_BUILD"));
				}
			}
			// Any block placement by a player in a game is cancelled, including the constructor,
			// and the inventory is then refreshed.
			e.setCancelled(true);
			U_InvExp.actualizarInventarioJugador(p);
		}
	}

	/**
	 * Detectar cuando el jugador interactúa con un bloque para realizar ciertas
	 * acciones dependiendo del tipo de ítem y de que clic se trate.
	 * 
	 * @param e
	 *            - Evento PlayerInteractEvent.
	 */
	@EventHandler
	void interacciones(PlayerInteractEvent e) {
		// Only clicks on blocks are handled. Clicks in the air are ignored.
		if (e.getAction() == Action.LEFT_CLICK_BLOCK || e.getAction() == Action.RIGHT_CLICK_BLOCK) {
			// Variables //
			Player p = e.getPlayer();
			UUID pd = p.getUniqueId();
			// A map being edited takes priority over a map being played. A null result means the
			// player is doing neither.
			String nMapa = A.editores.containsKey(pd) ? A.editores.get(pd) : A.jugadores.get(pd);
			ItemStack is = p.getItemInHand();

			if (nMapa != null) { // Significa que el jugador está o editando o jugando.
				if (A.esItemStackVálido(is)) {
					if (A.editores.containsKey(pd)) { // El jugador está editando algún mapa.
						if (e.getAction() == Action.LEFT_CLICK_BLOCK) {
							if (A.esISEditorDeWayointsDeInvasores(is)) { // El ítem es el editor de Waypoints de
																			// invasores.
								// Variables //
								Block b = e.getClickedBlock();
								Location l = b.getLocation();
								int wpSiguiente = 0;

								// Finds the first unused waypoint index, assuming indices run
								// contiguously from 0. With waypoints 0, 1 and 2 stored, the new
								// one is saved as 3.
								for (int i = 0; i < Integer.MAX_VALUE; i++) {
									wpSiguiente = i;

									if (!EFC.existeLoc(nMapa, "WayPoints." + i)) { // Calcular el siguiente Wp libre.
										break;
									}
								}

								EFC.editarLocSimple(l, nMapa, "WayPoints." + wpSiguiente); // Guardarlo en el mapa.

								// Mensaje.
								p.sendMessage(
										A.tag + U_Idiomas.getLínea("EDITOR.WAYPOINT_SET")
												.replaceAll("%waypoint", wpSiguiente + "").replace("%map", nMapa));

								e.setCancelled(true);
								return;
							} else if (A.esISEditorDeSpawnDeInvasores(is)) { // El ítem es el editor de Invader Spawn del
																				// mapa.
								// Guardar a Invader Spawn.
								EFC.editarLocSimple(e.getClickedBlock().getLocation(), nMapa, "Invader_Spawn");

								p.sendMessage(A.tag + U_Idiomas.getLínea("EDITOR.INVADER_SPAWN_SET").replace("%map",
										nMapa));

								e.setCancelled(true);
								// Al ser el último legal no es necesario un return;
							}
						} else if (e.getAction() == Action.RIGHT_CLICK_BLOCK) {
							if (A.esISEditorDeWayointsDeInvasores(is)) { // El ítem es el editor de Waypoints de
																			// invasores.
								// Variables //
								int wpBorrado = -1;

								// Search stops at the first missing index, so only waypoints
								// before the first gap can be matched for removal.
								for (int i = 0; i < Integer.MAX_VALUE; i++) {
									if (EFC.existeLoc(nMapa, "WayPoints." + i)) {
										if (EFC.getLocSimple(nMapa, "WayPoints." + i).equals(e.getClickedBlock().getLocation())) { // Comprobar si el bloque clicado es el waypoint que se desea borrar.
											wpBorrado = i;
											break;
										}
									} else {
										break;
									}
								}

								// Index -1 means no stored waypoint was at the clicked block. In
								// that case nothing is removed, but the click is still cancelled.
								if (wpBorrado >= 0) { // Borrar el waypoint seleccionado.
									EFC.editarLocSimple(null, nMapa, "WayPoints." + wpBorrado); 
									
									p.sendMessage(
											A.tag + U_Idiomas.getLínea("EDITOR.WAYPOINT_REMOVED")
													.replaceAll("%waypoint", wpBorrado + "").replace("%map", nMapa));
								}

								e.setCancelled(true);
								return;
							}
						}
					} else if (A.jugadores.containsKey(pd)) { // El jugador está en alguna partida.
						if (e.getAction() == Action.LEFT_CLICK_BLOCK) { // Clic izquierdo sobre un bloque.
							if (A.esISConstructor(is)) {
								Location l = e.getClickedBlock().getLocation();

								Torreta torreta = M_Generales.getTorretaPorLocalización(nMapa, l);
								if (torreta != null) { //Es una localización con una torreta válida.
									A.baseTorretaEditar.put(pd, l);
									U_GUI.abrirGUITorreta(p, torreta);
									p.playSound(p.getLocation(), Sound.PISTON_EXTEND, 10, 0);
								}
								
								e.setCancelled(true);
							}
						} else if (e.getAction() == Action.RIGHT_CLICK_BLOCK) { // Clic derecho sobre un bloque.
							if (A.esISIniciadorDePartida(is)) {
								// Right-clicking with the game starter launches wave 1 of the
								// player's map.
								M_Generales.lanzarOleada(p, nMapa, 1);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Comprobar si una entidad muerta es un invasor enviado por el plugin y, si es
	 * así, restarla de su mapa correspondiente y recompensar al jugador.
	 * 
	 * @param e
	 *            - Evento EntityDeathEvent.
	 */
	@EventHandler
	void entidadMuere(EntityDeathEvent e) {
		LivingEntity le = e.getEntity();
		UUID uuid = le.getUniqueId();

		if (A.invasores.containsKey(uuid)) {
			// Variables //
			String nMapa = A.invasores.get(uuid);
			Player p = (Player) M_Generales.getDatoMapa(nMapa, DatoMapa.JUGADOR);
			int recompensaMonedas = (Integer) M_Generales.getDatosOleada(nMapa, DatoOleada.RECOMPENSA_KILL);
			// Name, drops and experience are cleared so a dead invader leaves no loot or name tag
			// behind.
			le.setCustomName(null);
			le.setCustomNameVisible(false);
			e.getDrops().clear();
			e.setDroppedExp(0);
			// Once removed from the invader map, later target, damage and heal events no longer
			// treat this entity as an invader.
			A.invasores.remove(uuid);
			Mapa.editarBalance(nMapa, p, recompensaMonedas);

			// The remaining-invader count is lowered before the scoreboard refresh and the
			// remaining-invaders check, so both see the updated value.
			M_Generales.editarDatosMapa(nMapa, DatoMapa.INVASORES_RESTANTES,
					A.mapas.get(nMapa).getInvasoresRestantes() - 1); // Restarle el invasor muerto de los invasores
																		// restantes del mapa.
			M_ScoreBoard.actualizarScoreBoard(p, nMapa, CampoSB.INVASORES_RESTANTES); // Actualizar stat en el scoreboard
																						// del jugador.

			M_Generales.comprobarInvasoresRestantesMapa(nMapa);
		}
	}

	/**
	 * Impedir que los invasores seleccionen objetivos.
	 * 
	 * @param e
	 *            - Evento EntityTargetEvent.
	 */
	@EventHandler
	void entidadTargetea(EntityTargetEvent e) {
		// Invaders never pick targets, so they cannot be drawn away by players or other entities.
		if (A.invasores.containsKey(e.getEntity().getUniqueId())) {
			e.setCancelled(true);
		}
	}

	/**
	 * Refrescar la barra de vida de la name tag de un invasor (Mob) al ser dañado.
	 * 
	 * @param e
	 *            - Evento EntityDamageEvent.
	 */
	@EventHandler
	void entidadRecibeDaño(EntityDamageEvent e) {
		// Only living entities that are registered as invaders get their health bar redrawn.
		if (e.getEntity() instanceof LivingEntity) {
			if (A.invasores.containsKey(e.getEntity().getUniqueId())) {
				U_Mobs.generarYEstablecerBarraDeVidaEnNameTagDeMob((LivingEntity) e.getEntity());
			}
		}
	}

	/**
	 * Refrescar la barra de vida de la name tag de un invasor (Mob) al curarse.
	 * 
	 * @param e
	 *            - Evento EntityRegainHealthEvent.
	 */
	@EventHandler
	void entidadSeCura(EntityRegainHealthEvent e) {
		if (e.getEntity() instanceof LivingEntity) {
			if (A.invasores.containsKey(e.getEntity().getUniqueId())) {
				U_Mobs.generarYEstablecerBarraDeVidaEnNameTagDeMob((LivingEntity) e.getEntity());
			}
		}
	}
}
