package com.gmail.josemanuelgassin.MayhemTowerDefense;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.EntityTargetEvent;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.Vector;

/**
 * Handles match and editor events. Players are keyed by name: jugadores and editores map a name to
 * a map name.
 */
class Listener_General implements Listener {

	_MayhemTowerDefense main;

	Listener_General(_MayhemTowerDefense instance) {
		this.main = instance;
	}


	@EventHandler
	void jugadorDesconecta(PlayerQuitEvent e){
		final Player j = e.getPlayer();
		final String jn = j.getName();
		// A player leaving during a match resets the map they were on.
		if (main.jugadores.containsKey(jn)){
			final String mapa = main.jugadores.get(jn);
			//Reiniciar Mapa
			main.m_Generales.reiniciarMapa(mapa);
		}
	}


	@EventHandler
	void jugadorKick(PlayerKickEvent e){
		final Player j = e.getPlayer();
		final String jn = j.getName();
		// A kick resets the map the same way as a quit.
		if (main.jugadores.containsKey(jn)){
			final String mapa = main.jugadores.get(jn);
			//Reiniciar Mapa
			main.m_Generales.reiniciarMapa(mapa);
		}
	}


	@EventHandler
	void clicarInventario(InventoryClickEvent e){
		if (!(e.getWhoClicked() instanceof Player)){return;}
		//Builder GUI
		if (e.getInventory().getName().equals("§4§l[ §1§lBuilder GUI §4§l]")){
			// Every click in the GUI is cancelled so items can't be taken out of it.
			e.setCancelled(true);
			final Player j = (Player) e.getWhoClicked();
			final String jn = j.getName();
			//Comprobacion Jugador
			if (!main.baseTorretaEditar.containsKey(jn) || !main.jugadores.containsKey(jn)){
				j.getOpenInventory().close();
				return;
			}
			//Click Slot
			final int slot = e.getSlot();
			ItemStack is = null;
			// Any exception while reading the clicked item ends the click quietly.
			try{
				is = e.getCurrentItem();
			}catch(Exception ex){return;}
			if (is == null){return;}
			if (!is.hasItemMeta()){return;}
			//Click items Construccion de Torreta
			final String rutaNombreTorre = "Builder_GUI_Items." + slot;
			final String nTorre = main.FC.getString(rutaNombreTorre);
			final int nivel = 1;
			final String rutaGUITorre = "Custom_Towers." + nTorre+".Level_"+nivel+".";
			// Must match the display name the GUI item carries; "&" codes become section-sign
			// colour codes and %level is replaced, so Level_1 uses the level format with 1.
			final String nTorreGUI = (main.FC.getString(rutaGUITorre+"GUI.Name") + main.formatoNivel.replaceAll("%level", nivel+"")).replaceAll("&", "§");
			//Comprobar Slot
			if (!is.getItemMeta().getDisplayName().equals(nTorreGUI)){return;}
			//Comprobar Monedas
			final String mapa = main.jugadores.get(jn);
			final int monedas = main.mapas.get(mapa).obtenerMonedas();
			int coste = main.FC.getInt(rutaGUITorre+"Cost");
			if (monedas < coste){
				j.playSound(j.getLocation(), Sound.BAT_DEATH, 10, 0);
				j.sendMessage(main.label+ChatColor.RED+"Insufficient coins: "+ChatColor.DARK_RED+monedas+ChatColor.GOLD+" / "+ChatColor.DARK_RED+coste);
				return;
			}
			// Coins are deducted and the scoreboard updated before the tower is built.
			final int monedasRestantes = monedas-coste;
			//Comprar Torreta
			//Editar السكوردبورد
			main.m_Generales.editarDatosMapa(mapa, _MayhemTowerDefense.datoMapa.monedas, monedasRestantes);
			main.m_Generales.actualizarScoreBoard(j, mapa, _MayhemTowerDefense.campoScoreBoard.monedas);
			//Establecer Torreta
			main.m_Generales.construirTorreta(mapa, jn, nTorre, nivel, true);
			//Cerrar Inventario
			j.getOpenInventory().close();
			//Mandar mensaje y salir
			j.sendMessage(main.label+ChatColor.GREEN+"You've placed Tower "+nTorreGUI+ChatColor.GREEN+" !");
			return;

		}
		//Tower GUI
		if (e.getInventory().getName().equals("§4§l[ §1§lTower GUI §4§l]")){
			e.setCancelled(true);
			final Player j = (Player) e.getWhoClicked();
			final String jn = j.getName();
			//Comprobacion Jugador
			if (!main.baseTorretaEditar.containsKey(jn) || !main.jugadores.containsKey(jn)){
				j.getOpenInventory().close();
				return;
			}
			//Click Slot
			final int slot = e.getSlot();
			ItemStack is = null;
			try{
				is = e.getCurrentItem();
			}catch(Exception ex){return;}
			if (is == null){return;}
			if (!is.hasItemMeta()){return;}
			//Click items Modificación de Torreta
			final String mapa = main.jugadores.get(jn);
			final org.bukkit.Location lBaseTorre = main.baseTorretaEditar.get(jn);
			final Objeto_Torreta ot = main.m_Generales.obtenerTorretaPorLocalización(mapa, lBaseTorre);
			final String nTorre = ot.obtenerNombreTorreta();
			final int nivel = ot.obtenerNivelTorreta();
			final String rutaTorre = ot.obtenerRutaConfig();
			if (slot == 4){
				//Auxiliar para comprobar si esta al nivel máximo
				if (is.getType() == Material.FIRE){
					j.playSound(j.getLocation(), Sound.BAT_DEATH, 10, 0);
					j.sendMessage(main.label+ChatColor.RED+"This Tower has reached max level!");
					return;
				}
				final int nivelSiguiente = nivel+1;
				final String rutaTorreNivelSiguiente = "Custom_Towers." + nTorre+".Level_"+nivelSiguiente+".";
				//Comprobar Monedas
				final int monedas = main.mapas.get(mapa).obtenerMonedas();
				final int coste = main.FC.getInt(rutaTorreNivelSiguiente+"Cost");
				if (monedas < coste){
					j.playSound(j.getLocation(), Sound.BAT_DEATH, 10, 0);
					j.sendMessage(main.label+ChatColor.RED+"Insufficient coins: "+ChatColor.DARK_RED+monedas+ChatColor.GOLD+" / "+ChatColor.DARK_RED+coste);
					return;
				}
				final int monedasRestantes = monedas-coste;
				//Editar Datos Torre
				//Editar السكوردبورد
				main.m_Generales.editarDatosMapa(mapa, _MayhemTowerDefense.datoMapa.monedas, monedasRestantes);
				main.m_Generales.actualizarScoreBoard(j, mapa, _MayhemTowerDefense.campoScoreBoard.monedas);
				//Establecer Torreta
				ot.guardarNivelTorreta(nivelSiguiente);
				ot.guardarRutaConfig(rutaTorreNivelSiguiente);
				main.m_Generales.construirTorreta(mapa, jn, nTorre, nivelSiguiente, false);
				//Cerrar Inventario
				j.getOpenInventory().close();
				//Mandar mensaje y salir
				final String nTorreGUISiguienteNivel = (main.FC.getString(rutaTorreNivelSiguiente+"GUI.Name") + main.formatoNivel.replaceAll("%level", nivelSiguiente+"")).replaceAll("&", "§");
				j.sendMessage(main.label+ChatColor.GREEN+"Tower Leveled Up to "+nTorreGUISiguienteNivel+ChatColor.GREEN+" !");
				return;

			}
			if (main.listaSlotsUpgrades.contains(slot)){
				//Auxiliar para comprobar si no tiene upgrades
				if (is.getType() == Material.FIRE){
					j.playSound(j.getLocation(), Sound.BAT_DEATH, 10, 0);
					j.sendMessage(main.label+ChatColor.RED+"This Tower has no Upgrades!");
					return;
				}
				//Nombre de Torre nueva
				if (!main.slotsUpgrades.containsKey(jn)) {return;}
				List<String> listaSlotsUpgrades = new ArrayList<>(main.slotsUpgrades.get(jn));
				String nTorreNueva = null;
				// Entries are "slot:towerName". The first entry whose slot equals the clicked slot
				// gives the new tower.
				for (String composición : listaSlotsUpgrades){
					final String[] slotUpgrade = composición.split(":");
					final int slotGuardado = Integer.parseInt(slotUpgrade[0]);
					if (slot == slotGuardado){
						nTorreNueva = slotUpgrade[1];
						break;
					}
				}
				final String rutaTorreNueva = "Custom_Towers." + nTorreNueva+".Level_1.";
				//Comprobar Monedas
				final int monedas = main.mapas.get(mapa).obtenerMonedas();
				final int coste = main.FC.getInt(rutaTorreNueva+"Cost");
				if (monedas < coste){
					j.playSound(j.getLocation(), Sound.BAT_DEATH, 10, 0);
					j.sendMessage(main.label+ChatColor.RED+"Insufficient coins: "+ChatColor.DARK_RED+monedas+ChatColor.GOLD+" / "+ChatColor.DARK_RED+coste);
					return;
				}
				final int monedasRestantes = monedas-coste;
				//Editar Datos Torre
				//Editar السكوردبورد
				main.m_Generales.editarDatosMapa(mapa, _MayhemTowerDefense.datoMapa.monedas, monedasRestantes);
				main.m_Generales.actualizarScoreBoard(j, mapa, _MayhemTowerDefense.campoScoreBoard.monedas);
				//Borrar Torre de la Memoria
				main.m_Generales.borrarTorreDeMemoria(mapa, ot);
				//Establecer Torreta
				main.m_Generales.construirTorreta(mapa, jn, nTorreNueva, 1, true);
				//Cerrar Inventario
				j.getOpenInventory().close();
				//Mandar mensaje y salir
				final String nTorreGUI = (main.FC.getString(rutaTorreNueva+"GUI.Name") + main.formatoNivel.replaceAll("%level", "1")).replaceAll("&", "§");
				j.sendMessage(main.label+ChatColor.GREEN+"Tower Upgraded to "+nTorreGUI+ChatColor.GREEN+" !");
				return;

			}
			if (slot == 45){
				//Editar Datos Torre
				//Dar Monedas de Vuelta
				final int coste = main.FC.getInt(rutaTorre+"Cost");
				final double porcentajeMonedasVenta = main.FC.getInt("Selling_Percentage_of_Coins_Back");
				// The percentage is read as an int and the refund truncated: cost 150 at 70 gives
				// 105, and cost 25 at 50 gives 12.
				final int monedasVenta = (int) (coste*porcentajeMonedasVenta/100);
				final int monedasActuales = main.mapas.get(mapa).obtenerMonedas();
				final int monedasFinales = monedasActuales+monedasVenta;
				//Editar السكوردبورد
				main.m_Generales.editarDatosMapa(mapa, _MayhemTowerDefense.datoMapa.monedas, monedasFinales);
				main.m_Generales.actualizarScoreBoard(j, mapa, _MayhemTowerDefense.campoScoreBoard.monedas);
				//Borrar Bloques
				lBaseTorre.getBlock().setType(Material.AIR);
				// A tower occupies its base block and the block above, so both are cleared on
				// sale.
				lBaseTorre.clone().add(0, 1, 0).getBlock().setType(Material.AIR);
				//Borrar Torre de la Memoria
				main.m_Generales.borrarTorreDeMemoria(mapa, ot);
				//Cerrar Inventario
				j.closeInventory();
				//Sonido y mensaje
				lBaseTorre.getWorld().playSound(lBaseTorre, Sound.ANVIL_BREAK, 10, 0);
				final String nTorreGUI = (main.FC.getString(rutaTorre+"GUI.Name") + main.formatoNivel.replaceAll("%level", nivel+"")).replaceAll("&", "§");
				j.sendMessage(main.label+ChatColor.GREEN+"Tower "+nTorreGUI+ChatColor.GREEN+" sold for "+ChatColor.GOLD+monedasVenta+ChatColor.GREEN+" coins!");
				return;
			}

		}
	}


	@EventHandler
	void cerrarInventario(InventoryCloseEvent e){
		if (e.getInventory().getName().equals("§4§l[ §1§lBuilder GUI §4§l]") || e.getInventory().getName().equals("§4§l[ §1§lTower GUI §4§l]")){
			final Player j = (Player) e.getPlayer();
			//Borrar Slots de Upgrades de memoria (para Tower GUI)
			if (main.slotsUpgrades.containsKey(j.getName())) {main.slotsUpgrades.remove(j.getName());}
			//Sonido
			j.playSound(j.getLocation(), Sound.PISTON_RETRACT, 10, 0);

		}
	}


	@EventHandler
	void tirarObjeto(PlayerDropItemEvent e){
		final Player j = e.getPlayer();
		final String jn = j.getName();
		// Dropping is blocked for editors and players, and the inventory is resent so the client
		// shows the item again.
		if (main.editores.containsKey(jn) || main.jugadores.containsKey(jn)){
			e.setCancelled(true);
			main.u_InvExp.actualizarInventario(j);
		}
	}


	@EventHandler
	void romperBloques(BlockBreakEvent e){
		final Player j = e.getPlayer();
		final String jn = j.getName();
		//Bloquear el romper bloques para jugadores en la partida
		if (main.jugadores.containsKey(jn)){
			e.setCancelled(true);
		}
	}


	@EventHandler
	void colocarBloque(BlockPlaceEvent e){
		final Player j = e.getPlayer();
		//Si no es un jugador en una partida salir
		if (!main.jugadores.containsKey(j.getName())){return;}
		final ItemStack is = e.getItemInHand();
		if (!is.hasItemMeta()){return;}
		final ItemMeta im = is.getItemMeta();
		if (!im.hasDisplayName()){return;}
		final String nombre = im.getDisplayName();
		//Abrir inventario con opciones de Torres a comprar
		if (nombre.equals("§4§l[ §6Builder §4§l]")){
			//comprobar bloque
			int ID = main.FC.getInt("Build_Base.ID");
			byte Data = (byte) main.FC.getInt("Build_Base.Data");
			// The block under the placed one must match Build_Base ID and data. The event is
			// cancelled on both paths, so the builder item is never placed as a block.
			Block base = e.getBlock().getLocation().add(0, -1, 0).getBlock();
			if (base.getTypeId() != ID || base.getData() != Data){
				e.setCancelled(true);
				main.u_InvExp.actualizarInventario(j);
				j.sendMessage(main.label+ChatColor.RED+"You can't build towers there!");
				return;
			}
			//Lanzar inventario
			main.u_GUI.abrirGUIConstructor(j, 6, "&4&l[ &1&lBuilder GUI &4&l]");
			// The placed location is the tower base used by the Builder GUI clicks.
			main.baseTorretaEditar.put(j.getName(), e.getBlock().getLocation());
			j.playSound(j.getLocation(), Sound.PISTON_EXTEND, 10, 0);
			e.setCancelled(true);
		}

	}


	@EventHandler
	void interacciones(PlayerInteractEvent e){
		//Comprobaciones de click
		final Action ac = e.getAction();
		// Only block clicks pass, so getClickedBlock has a block below.
		if (ac != Action.LEFT_CLICK_BLOCK && ac != Action.RIGHT_CLICK_BLOCK){return;}
		final Player j = e.getPlayer();
		final String jn = j.getName();
		//Comprobaciones de mapa
		String mapa = null;
		if (main.editores.containsKey(jn)){mapa = main.editores.get(jn);}
		// Checked after editores, so a name in both maps uses the match map.
		if (main.jugadores.containsKey(jn)){mapa = main.jugadores.get(jn);}
		if (mapa == null){return;}
		//Comprobacion de Item
		final ItemStack is = j.getItemInHand();
		if (!is.hasItemMeta()){return;}
		final ItemMeta im = is.getItemMeta();
		if (!im.hasDisplayName()){return;}
		final String nombre = im.getDisplayName();
		//Saber que click hace el editor
		final Block b = e.getClickedBlock();
		final Location l = b.getLocation();
		//Estando en el modo editor
		if (main.editores.containsKey(jn)){
			//Establecer Waypoint para Invader
			if (e.getAction() == Action.LEFT_CLICK_BLOCK){
				if (nombre.equals("§4§l[ §6Invader's §aWaypoint §6Location Editor §4§l]")){
					//Sacar numero de waypoint
					int wpSiguiente = 0;
					// Finds the first waypoint index with no saved location and uses it, so with
					// 0, 1 and 2 set the new one is 3. After a delete leaves a gap, the next
					// waypoint fills that gap instead of going to the end.
					for (int i = 0; i < Integer.MAX_VALUE; i++){
						wpSiguiente = i;
						if (main.c_Datos.comprobarLocalización(mapa, "WayPoints."+i)){continue;}
						break;
					}
					main.c_Datos.editarLocSimple(l, mapa, "WayPoints."+wpSiguiente);
					e.setCancelled(true);
					j.sendMessage(main.label+ChatColor.GREEN+"WayPoint "+ChatColor.AQUA+wpSiguiente+ChatColor.GREEN+" set for map "+ChatColor.AQUA+mapa+ChatColor.GREEN+"!");
					return;
				}
				//Establecer Spawn del Invader
				if (nombre.equals("§4§l[ §6Invader's §bSpawn §6Location Editor §4§l]")){
					main.c_Datos.editarLocSimple(l, mapa, "Invader_Spawn");
					e.setCancelled(true);
					j.sendMessage(main.label+ChatColor.GREEN+"Invader's Spawn Location saved for map "+ChatColor.AQUA+mapa+ChatColor.GREEN+"!");
					return;
				}
				return;

			}
			//Borrar Waypoint de Invader
			if (e.getAction() == Action.RIGHT_CLICK_BLOCK){
				if (nombre.equals("§4§l[ §6Invader's §aWaypoint §6Location Editor §4§l]")){
					int wpBorrado = -1;
					// The scan stops at the first index with no saved location, so waypoints past
					// a gap are never compared. If two indices hold the clicked location, the
					// higher one is deleted.
					for (int i = 0; i < Integer.MAX_VALUE; i++){
						if (main.c_Datos.comprobarLocalización(mapa, "WayPoints."+i)){
							if (main.c_Datos.obtenerLocSimple(mapa, "WayPoints."+i).equals(b.getLocation())){
								wpBorrado = i;
							}
							continue;
						}
						break;
					}
					if (wpBorrado == -1){return;}
					main.c_Datos.editarLocSimple(null, mapa, "WayPoints."+wpBorrado);
					e.setCancelled(true);
					j.sendMessage(main.label+ChatColor.GREEN+"WayPoint "+ChatColor.AQUA+wpBorrado+ChatColor.GREEN+" deleted from map "+ChatColor.AQUA+mapa+ChatColor.GREEN+"!");
					return;
				}

			}
			return;

		}
		//Estando en el modo jugador
		if (main.jugadores.containsKey(jn)){
			//Abrir inventario modificador de Torreta
			if (e.getAction() == Action.LEFT_CLICK_BLOCK){
				// Left-clicking a tower's base location in a match opens its GUI and records that
				// base for the clicks.
				final Objeto_Torreta ot = main.m_Generales.obtenerTorretaPorLocalización(mapa, l);
				if (ot != null){
					main.baseTorretaEditar.put(jn, l);
					main.u_GUI.abrirGUITorreta(j, 6, "&4&l[ &1&lTower GUI &4&l]", ot);
					j.playSound(j.getLocation(), Sound.PISTON_EXTEND, 10, 0);
				}
				return;

			}
			//Lanzar Oleadas
			if (e.getAction() == Action.RIGHT_CLICK_BLOCK){
				if (nombre.equals("§4§l[ §6START! §4§l]")){
					// Right-clicking with the start item launches wave 1.
					main.m_Generales.lanzarOleada(j, mapa, 1);
				}

			}

		}

	}


	@EventHandler
	void mobRecibeDaño(EntityDamageEvent e){
		// Hits already cancelled by another handler are left alone.
		if (e.isCancelled()) {return;}
		final Entity en = e.getEntity();
		//Entidades que no sean Players ni Mobs de la partida pasan las comprobaciones
		if (en instanceof Player){
			final Player j = (Player) en;
			//Bloquear el daño al Player que esté en la partida
			if (main.jugadores.containsKey(j.getName())){
				e.setCancelled(true);
			}
			return;

		}
		//Comprobaciones de entidad
		final UUID uuidEN = en.getUniqueId();
		if (main.invasores.containsKey(uuidEN)){
			final DamageCause dc = e.getCause();
			// Projectile damage only counts when the projectile UUID is registered in proyectiles.
			// Its value is "towerName:level", which selects the config section for Damage and
			// Abilities.
			if (dc == DamageCause.PROJECTILE){
				//Sacar entidad atacante
				if (!(e instanceof EntityDamageByEntityEvent)){return;}
				final EntityDamageByEntityEvent edbee = (EntityDamageByEntityEvent) e;
				final Entity atacante = edbee.getDamager();
				final UUID uuidPRO = atacante.getUniqueId();
				//Comprobacion de proyectil de Torreta
				if (!main.proyectiles.containsKey(uuidPRO)){return;}
				//Sacar nombre de torreta en el Hashmap de Proyectiles para sacar sus datos de la configuración
				final String torreta = main.proyectiles.get(uuidPRO);
				//Sacar datos de la torreta
				final String[] datosTorreta = torreta.split(":");
				final String nTorre = datosTorreta[0];
				final int nivel = Integer.parseInt(datosTorreta[1]);
				//Sacar Daño del Proyectil
				final double dañoProyectil = main.FC.getInt("Custom_Towers."+nTorre+".Level_"+nivel+".Damage");
				//Variable con daño acumulado en el ataque para editar el evento
				double dañoTotal = dañoProyectil;
				//Sacar Abilities
				if (main.FC.isSet("Custom_Towers."+nTorre+".Level_"+nivel+".Abilities")){
					for (String habilidad : main.FC.getStringList("Custom_Towers."+nTorre+".Level_"+nivel+".Abilities")){
						final String[] datosHabilidad = habilidad.split(":");
						final String nHabilidad = datosHabilidad[0];
						//Switch para todas las habilidades posibles de las Torres
						switch (nHabilidad) {
							//Comprobar poison
							case "poison":
								//Comprobacion de probabilidad
								final int probPoison = Integer.parseInt(datosHabilidad[1]);
								if (!main.u_Goty.probabilidades(probPoison)){continue;}
								final int nivelPoison = Integer.parseInt(datosHabilidad[2]);
								final int duraciónPoison = Integer.parseInt(datosHabilidad[3]);
								//Si la entidad no tiene vida no puede ser envenenado
								if (!(en instanceof LivingEntity)){continue;}
								final LivingEntity le2 = (LivingEntity)en;
								//Aplicar efecto Poison
								le2.addPotionEffect(new PotionEffect(PotionEffectType.POISON, duraciónPoison*20, nivelPoison));
								break;

							//Comprobar slow
							case "slow":
								//Comprobacion de probabilidad
								final int probSlow = Integer.parseInt(datosHabilidad[1]);
								if (!main.u_Goty.probabilidades(probSlow)){continue;}
								int nivelSlow = Integer.parseInt(datosHabilidad[2]);
								final int duraciónSlow = Integer.parseInt(datosHabilidad[3]);
								//Limitar nivel de slow
								if (nivelSlow > 5){nivelSlow = 5;}
								//No se puede aplicar a slow si no tiene vida
								if (!(en instanceof LivingEntity)){continue;}
								final LivingEntity le1 = (LivingEntity)en;
								//Aplicar efecto Slow
								le1.addPotionEffect(new PotionEffect(PotionEffectType.SLOW, duraciónSlow*20, nivelSlow));
								break;

							//Comprobar arcane
							case "arcane":
								//Comprobacion de probabilidad
								final int probArcane = Integer.parseInt(datosHabilidad[1]);
								if (!main.u_Goty.probabilidades(probArcane)){continue;}
								final double porcentajeVidaActual = Double.parseDouble(datosHabilidad[2]);
								//No se puede aplicar arcane a las entidades sin vida
								if (!(en instanceof LivingEntity)){continue;}
								final LivingEntity le3 = (LivingEntity)en;
								//Aplicar daño al daño acumulado anterior en el ataque
								final double dañoExtra = le3.getHealth() * porcentajeVidaActual / 100;
								dañoTotal = dañoTotal + dañoExtra;
								break;

						}

					}

				}
				//No realizar más calculos si el daño terminaría siendo 0
				if (dañoTotal == 0){
					e.setCancelled(true);
					return;
				}
				//Aplicar el daño acumulado estableciendo el daño del evento
				e.setDamage(dañoTotal);
				//Evitar que la entidad sea empujada
				estabilizarEntidad(en);
				//Actualizar nombre de barra de vida
				main.u_Mobs.establecerBarraVidaEnNombre((LivingEntity)en, dañoTotal);
				return;

			}
			//Comprobar Daño por Explosion
			if (dc == DamageCause.BLOCK_EXPLOSION){
				//Si el mob no tenia nombre no se le pone uno de golpe salvo por ataques de proyectiles
				e.setCancelled(true);
				//Evitar que la entidad sea empujada
				estabilizarEntidad(en);
				return;

			}
			//Comprobar Daño por Poison
			if (dc == DamageCause.POISON){
				//Actualizar nombre de barra de vida
				final double dañoPoison = e.getDamage();
				main.u_Mobs.establecerBarraVidaEnNombre((LivingEntity)en, dañoPoison);
				return;

			}
			//Daño sin origen de la habilidad explosion; su barra de vida ya se actualizó
			if (dc == DamageCause.CUSTOM){
				return;

			}
			//Por defecto bloquea cualquier daño con DamageCause distinto a Projectile, BlockExplosion, Poison y Custom en los mobs de la partida
			e.setCancelled(true);

		}

	}

	//Se añade una task para saltarse el tick en el que se ejecuta el evento y poder hacer efecto al siguiente para que surja efecto
	void estabilizarEntidad(final Entity en){
		// Runs one tick later because velocity set during the damage event would be replaced by
		// the knockback applied after it. The entity may have died in that tick, hence the
		// validity check.
		Bukkit.getScheduler().scheduleSyncDelayedTask(main, new Runnable() {
			public void run() {
				//Si existe y no es killed la entidad, setear su velocidad a 0
				if (en.isValid() && !en.isDead()){
					en.setVelocity(new Vector(0, 0, 0));
				}
			}
		}, 1L);

	}


	@EventHandler
	void entidadMuere(EntityDeathEvent e){
		final LivingEntity le = e.getEntity();
		UUID uuid = le.getUniqueId();
		// Only invaders are handled. Name, drops and experience are stripped so a killed invader
		// leaves nothing behind.
		if (!main.invasores.containsKey(uuid)){return;}
		le.setCustomName(null);
		le.setCustomNameVisible(false);
		e.getDrops().clear();
		e.setDroppedExp(0);
		//Sacar datos del mapa del Mob
		final String mapa = main.invasores.get(uuid);
		// Removed before the coin update, so this invader no longer counts in invasores.
		main.invasores.remove(uuid);
		//Dar monedas por invasor
		final int recompensa = (int) main.m_Generales.obtenerDatosOleada(mapa, _MayhemTowerDefense.datoOleada.recompensa);
		final int monedas = (int) main.m_Generales.obtenerDatosMapa(mapa, _MayhemTowerDefense.datoMapa.monedas);
		// The wave reward is added to the map's coins: reward 30 with 5 coins gives 35.
		final int monedasFinales = recompensa+monedas;
		main.m_Generales.editarDatosMapa(mapa, _MayhemTowerDefense.datoMapa.monedas, monedasFinales);
		//Actualizar Invasores Restantes
		main.m_Generales.editarDatosMapa(mapa, _MayhemTowerDefense.datoMapa.invasoresRestantes, main.mapas.get(mapa).obtenerInvasoresRestantes()-1);
		//Actualizar Scoreboard del Jugador
		final Player j = (Player) main.m_Generales.obtenerDatosMapa(mapa, _MayhemTowerDefense.datoMapa.jugador);
		main.m_Generales.actualizarScoreBoard(j, mapa, _MayhemTowerDefense.campoScoreBoard.monedas);
		main.m_Generales.actualizarScoreBoard(j, mapa, _MayhemTowerDefense.campoScoreBoard.invasoresRestantes);
		//Comprobar invasores restantes
		main.m_Generales.comprobarInvasoresRestantesMapa(mapa);

	}


	@EventHandler
	void entidadTargetea(EntityTargetEvent e){
		final UUID uuid = e.getEntity().getUniqueId();
		//Evitar que el invasor targetee
		if (main.invasores.containsKey(uuid)){
			// Invaders never pick targets, so only the shown map logic moves them.
			e.setCancelled(true);
		}

	}


	@EventHandler
	void proyectilImpacta(ProjectileHitEvent e){
		final Projectile pro = e.getEntity();
		final UUID uuidPRO = e.getEntity().getUniqueId();
		//Comprobacion de proyectil de Torreta
		if (!main.proyectiles.containsKey(uuidPRO)){return;}
		//Sacar nombre de torreta en el Hashmap de Proyectiles para sacar sus datos de la configuración
		final String torreta = main.proyectiles.get(uuidPRO);
		//Sacar datos de la torreta
		final String[] datosTorreta = torreta.split(":");
		final String nTorre = datosTorreta[0];
		final int nivel = Integer.parseInt(datosTorreta[1]);
		//Habilidades
		if (main.FC.isSet("Custom_Towers."+nTorre+".Level_"+nivel+".Abilities")){
			for (String habilidad : main.FC.getStringList("Custom_Towers."+nTorre+".Level_"+nivel+".Abilities")){
				final String[] datosHabilidad = habilidad.split(":");
				final String nHabilidad = datosHabilidad[0];
				final org.bukkit.Location l = pro.getLocation();
				switch (nHabilidad) {
					//Comprobar explosion
					case "explosion":
						//Comprobacion de probabilidad
						final int probExplosion = Integer.parseInt(datosHabilidad[1]);
						if (!main.u_Goty.probabilidades(probExplosion)){continue;}
						//Explosion completa
						final int radioExplosión = Integer.parseInt(datosHabilidad[2]);
						// Integer halving: radius 5 gives an inner radius of 2, and damage 7 gives
						// a reduced damage of 3. A radius of 1 gives an inner radius of 0.
						final int radioExplosiónInterna = radioExplosión/2;
						final int dañoExplosiónInterna = Integer.parseInt(datosHabilidad[3]);
						final int dañoExplosiónReducido = dañoExplosiónInterna/2;
						float potenciaExplosión = 2f;
						// The visual blast power is only 1 or 2 whatever the radius. Fire and
						// block breaking are both off, so the map is not changed.
						if (radioExplosión < 2){potenciaExplosión = 1f;}
						pro.getWorld().createExplosion(l.getX(), l.getY(), l.getZ(), potenciaExplosión, false, false);
						// The projectile is removed at the blast, so later abilities in this loop
						// still use the location taken before removal.
						pro.remove();
						//Añadir invasores
						List<Entity> invasores = new ArrayList<Entity>();
						invasores = main.m_Generales.obtenerInvasoresEnRadio(l, radioExplosión);
						//Aplicar daño a los invasores internos del radio
						List<Entity> invasoresInternos = new ArrayList<Entity>();
						invasoresInternos = main.m_Generales.obtenerInvasoresEnRadio(l, radioExplosiónInterna);
						for (Entity en : invasoresInternos){
							//Comprobaciones de tipo de entidad
							if (!(en instanceof LivingEntity)){continue;}
							final LivingEntity le = (LivingEntity)en;
							//Actualizar barra de vida
							main.u_Mobs.establecerBarraVidaEnNombre(le, dañoExplosiónInterna);
							le.damage(dañoExplosiónInterna);
							//Sacar del bucle de invasores externos
							if (invasores.contains(en)){invasores.remove(en);}

						}
						//Aplicar daño reducido a los invasores externos del radio
						for (Entity en : invasores){
							//Comprobaciones de tipo de entidad
							if (!(en instanceof LivingEntity)){continue;}
							final LivingEntity le = (LivingEntity)en;
							//Actualizar barra de vida
							main.u_Mobs.establecerBarraVidaEnNombre(le, dañoExplosiónReducido);
							le.damage(dañoExplosiónReducido);

						}
						// The loop goes on to the next ability rather than leaving, so several
						// explosion entries each roll their own chance.
						continue;

					//Cualquier otra habilidad se ignora aquí
					default:
						continue;

				}

			}

		}

	}


}
