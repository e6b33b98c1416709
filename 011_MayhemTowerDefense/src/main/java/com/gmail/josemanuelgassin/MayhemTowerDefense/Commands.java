/*
 * Handles every /mtd subcommand of the tower-defense plugin, picking a branch first by the number
 * of arguments and then by the first argument, compared without regard to case. Each branch checks
 * what it needs: that the sender is a player, that they hold mtd.admin or mtd.user, and that the
 * session state fits. It then reads and writes maps kept on the plugin instance: editores links a
 * player name to the map being edited, jugadores a player name to the map being played, mapas a
 * map name to its running game, and comandoConfirmación a player name to a pending erase. Stored
 * map data goes through c_Datos, belongings through u_InvExp, and checks and help text through
 * u_Goty. Editing follows an order: edit opens a session; playerstart, playerexit, setwave and
 * reset need that session; ok carries out a reset; done closes the session.
 */
package com.gmail.josemanuelgassin.MayhemTowerDefense;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/**
 * Holds no state of its own besides the plugin reference, so every player's commands share the
 * same session maps on main.
 */
class Commands implements CommandExecutor {

	/**
	 * Plugin instance whose maps and helpers every branch uses; it is set once by the constructor
	 * and never replaced here.
	 */
	_MayhemTowerDefense main;

	/**
	 * main must be the running plugin, because the vida branch passes it to
	 * scheduleSyncDelayedTask as the owning plugin.
	 */
	Commands(_MayhemTowerDefense instance) {
		main = instance;
	}
    @SuppressWarnings("deprecation")
	public boolean onCommand(final CommandSender sender, Command cmd, String comando, String[] args) {
        // The typed label is compared with equals, so the match is case sensitive and any other
        // alias reaching this executor falls through to the final return false.
        if(comando.equals("mtd")){
            //COMANDOS SIN PARAMETROS -> TENER MTD.ADMIN.
        	if(args.length == 0){
                // A failed permission check ends the command with true and no message from this
                // class; any feedback comes from tienePerm. The same pattern repeats in every
                // branch.
                if(main.u_Goty.tienePerm(sender, "mtd.admin") == false){
                    return true;
                }

                // With no arguments, admins get the full command help.
                main.u_Goty.ayudaComandos(sender);
                return true;
            }
            //COMANDOS CON UN PARAMETRO.
            else if(args.length == 1){
                //RELOAD
            	if(args[0].equalsIgnoreCase("reload")){
                    if(main.u_Goty.tienePerm(sender, "mtd.admin") == false){
                        return true;
                    }

                    // reload has no player check, so it can also be run from the console.
                    main.u_Goty.recargarConfig(sender);
                    return true;
                }
            	//HELP
            	else if(args[0].equalsIgnoreCase("help")){
                    // help repeats the no-argument output under the same admin permission.
                    if(main.u_Goty.tienePerm(sender, "mtd.admin") == false){
                        return true;
                    }

                    main.u_Goty.ayudaComandos(sender);
                    return true;
                }
            	//OK
            	else if(args[0].equalsIgnoreCase("ok")){
                    //COMPROBACION SI ES JUGADOR.
                    if(main.u_Goty.esJugador(sender) == false){
                        return true;
                    }

                    // The cast relies on the esJugador check above; this check-then-cast order
                    // recurs in every player-only branch.
                    Player j = (Player) sender;
                    // Sessions are keyed by player name, and the same name links the entries in
                    // editores, comandoConfirmación and jugadores.
                    String jn = j.getName();

                    if(main.u_Goty.tienePerm(sender, "mtd.admin") == false){
                        return true;
                    }

                    if(main.editores.containsKey(jn) == false){
                        j.sendMessage(main.label + ChatColor.RED + "You're not editing any map!");
                        return true;
                    }

                    // ok only acts on a request stored by /mtd reset during the current edit
                    // session.
                    if(main.comandoConfirmación.containsKey(jn) == false){
                        j.sendMessage(main.label + ChatColor.RED + "You don't have any pending confirmation!");
                        return true;
                    }

                    String mapa = main.editores.get(jn);
                    String datoBorrar = main.comandoConfirmación.get(jn);

                    // The pending request is removed before the erase runs, so each confirmation
                    // is used once and a second /mtd ok reports that nothing is pending.
                    main.comandoConfirmación.remove(jn);

                    if(datoBorrar.equalsIgnoreCase("waves")){
                        // Erases data of the map held in the edit session, not of a map named on
                        // the command line.
                        main.c_Datos.borrarOleadas(mapa);
                        j.sendMessage(main.label + ChatColor.GREEN + "Waves from Map " + ChatColor.AQUA + mapa + ChatColor.GREEN + " erased!");
                        return true;
                    }else if(datoBorrar.equalsIgnoreCase("waypoints")){
                        main.c_Datos.borrarWaypoints(mapa);
                        j.sendMessage(main.label + ChatColor.GREEN + "Waypoints from Map " + ChatColor.AQUA + mapa + ChatColor.GREEN + " erased!");
                        return true;
                    }else{
                        // reset only ever stores waves or waypoints, so this else drops any other
                        // value without a message.
                        return true;
                    }
                }
            	//DONE
            	else if(args[0].equalsIgnoreCase("done")){
            		//COMPROBACION SI ES JUGADOR.
                    if(main.u_Goty.esJugador(sender) == false){
                        return true;
                    }

                    Player j = (Player) sender;
                    String jn = j.getName();

                    if(main.u_Goty.tienePerm(sender, "mtd.admin") == false){
                        return true;
                    }

                    if(main.editores.containsKey(jn) == false){
                        j.sendMessage(main.label + ChatColor.RED + "You're not editing any map!");
                        return true;
                    }

                    String mapa = main.editores.get(jn);

                    // Removing both entries ends the session and discards any reset still waiting
                    // for /mtd ok, so that reset can no longer be confirmed later.
                    main.editores.remove(jn);
                    main.comandoConfirmación.remove(jn);
                    // Pairs with the salvarCosas call in the edit branch, which stored the
                    // player's belongings before the editor items were handed out.
                    main.u_InvExp.cargarCosas(j, true, false);
                    j.sendMessage(main.label + ChatColor.GREEN + "You have closed Edition Mode for map " + ChatColor.AQUA + mapa + ChatColor.GREEN + " and got your stuff back.");
                    return true;
                }
            	//PLAYERSTART
            	else if(args[0].equalsIgnoreCase("playerstart")){
            		//COMPROBACION SI ES JUGADOR.
                    if(main.u_Goty.esJugador(sender) == false){
                        return true;
                    }

                    Player j = (Player) sender;
                    String jn = j.getName();

                    if(main.u_Goty.tienePerm(sender, "mtd.admin") == false){
                        return true;
                    }

                    if(main.editores.containsKey(jn) == false){
                        j.sendMessage(main.label + ChatColor.RED + "You're not editing any map!");
                        return true;
                    }

                    String mapa = main.editores.get(jn);

                    // Stores the editor's current location under the key PlayerStart; the play
                    // branch later reads this same key to teleport the player in.
                    main.c_Datos.guardarLocCompleja(j.getLocation(), mapa, "PlayerStart");
                    j.sendMessage(main.label + ChatColor.GREEN + "Player Starting location saved for map " + ChatColor.AQUA + mapa + ChatColor.GREEN + "!");
                    return true;
                }
            	//PLAYEREXIT
            	else if(args[0].equalsIgnoreCase("playerexit")){
            		//COMPROBACION SI ES JUGADOR.
                    if(main.u_Goty.esJugador(sender) == false){
                        return true;
                    }

                    Player j = (Player) sender;
                    String jn = j.getName();

                    if(main.u_Goty.tienePerm(sender, "mtd.admin") == false){
                        return true;
                    }

                    if(main.editores.containsKey(jn) == false){
                        j.sendMessage(main.label + ChatColor.RED + "You're not editing any map!");
                        return true;
                    }

                    String mapa = main.editores.get(jn);

                    // Same flow as playerstart, stored under the key PlayerExit.
                    main.c_Datos.guardarLocCompleja(j.getLocation(), mapa, "PlayerExit");
                    j.sendMessage(main.label + ChatColor.GREEN + "Player Exit location saved for map " + ChatColor.AQUA + mapa + ChatColor.GREEN + "!");
                    return true;
                }
            	//LEAVE
            	else if(args[0].equalsIgnoreCase("leave")){
                    //COMPROBACION SI ES JUGADOR.
                    if(main.u_Goty.esJugador(sender) == false){
                        return true;
                    }

                    Player j = (Player) sender;
                    String jn = j.getName();

                    // leave needs only mtd.user, so ordinary players can quit a game.
                    if(main.u_Goty.tienePerm(sender, "mtd.user") == false){
                        return true;
                    }

                    if(main.jugadores.containsKey(jn) == false){
                        j.sendMessage(main.label + ChatColor.RED + "You're not playing any map!");
                        return true;
                    }

                    // The map name comes from jugadores, so the player cannot name a different map
                    // to leave.
                    String mapa = main.jugadores.get(jn);
                    // All teardown is left to reiniciarMapa, which is keyed by map; this branch
                    // does not itself remove the jugadores entry or restore belongings.
                    main.m_Generales.reiniciarMapa(mapa);

                    j.sendMessage(main.label + ChatColor.GREEN + "You have left map " + ChatColor.AQUA + mapa + ChatColor.GREEN + " and got your stuff back! Better luck next time!");
                    return true;
                }
            	//MOBS
            	else if(args[0].equalsIgnoreCase("mobs")){
                    // mobs has no player check, so the console can run it too.
                    if(main.u_Goty.tienePerm(sender, "mtd.admin") == false){
                        return true;
                    }

                    sender.sendMessage(main.label + ChatColor.GREEN + "Tipos de mob disponibles:");
                    // EntityType.values() lists every entity type constant, including non-living
                    // ones, not only those that could be used as invaders.
                    EntityType[] ets = EntityType.values();

                    for(int i=0; i<ets.length; i++){
                        sender.sendMessage(ChatColor.GOLD + "- " + ChatColor.AQUA + ets[i]);
                    }

                    return true;
                }
            	else{
                    // An unknown single-word subcommand shows the help and returns false, which
                    // makes Bukkit also send the command's usage text.
                    main.u_Goty.mensajeAyuda(sender);
                    return false;
                }
            } 
            //COMANDOS CON DOS PARAMETROS.
            else if(args.length == 2){
                // Two-argument commands take the subcommand in args[0] and a map name or value in
                // args[1].
                if (args[0].equalsIgnoreCase("play")) {
                    // COMPROBACION SI ES JUGADOR.
                    if (main.u_Goty.esJugador(sender) == false) {
                        return true;
                    }

                    Player j = (Player) sender;
                    String jn = j.getName();

                    if (main.u_Goty.tienePerm(sender, "mtd.user") == false) {
                        return true;
                    }

                    String mapa = args[1];

                    // The checks run in this order, so the player hears about the most basic
                    // problem first: the map exists, they are not already playing or editing, the
                    // map is enabled, and nobody else is in it.
                    if (main.c_Datos.comprobarMapa(mapa) == false) {
                        j.sendMessage(main.label + ChatColor.RED + "The Map " + ChatColor.AQUA + mapa + ChatColor.RED + " does not exist!");
                        return true;
                    }

                    if (main.jugadores.containsKey(jn)) {
                        j.sendMessage(main.label + ChatColor.RED + "You're already playing map " + ChatColor.AQUA + main.jugadores.get(jn) + ChatColor.RED + "! Finish it or leave to start a new one!");
                        return true;
                    }

                    if (main.editores.containsKey(jn)) {
                        j.sendMessage(main.label + ChatColor.RED + "You're editing map "
                                + ChatColor.AQUA + main.editores.get(jn) + ChatColor.RED + "! Please type '/mtd done' to finish editing if you want to play any map!");
                        return true;
                    }

                    if (main.c_Datos.comprobarEstadoMapa(mapa) == false) {
                        j.sendMessage(main.label + ChatColor.RED + "The Map " + ChatColor.AQUA + mapa + ChatColor.RED + " is disabled!");
                        return true;
                    }

                    // mapas is keyed by map name, so each map hosts at most one game at a time;
                    // the player who started it is recorded in its Objeto_Mapa.
                    if (main.mapas.containsKey(mapa)) {
                        j.sendMessage(main.label + ChatColor.RED + "Map " + ChatColor.AQUA + mapa + ChatColor.RED + " is already being played!");
                        return true;
                    }

                    // Belongings are saved before any state changes, and the player is registered
                    // in jugadores before the teleport and before the game object is created.
                    main.u_InvExp.salvarCosas(j, true, false, true, false);
                    main.jugadores.put(jn, mapa);
                    // obtenerLocCompleja reads the location that /mtd playerstart saved under the
                    // same key.
                    j.teleport(main.c_Datos.obtenerLocCompleja(mapa, "PlayerStart"));
                    j.setGameMode(GameMode.SURVIVAL);
                    // Flight is allowed and switched on at once, so the player hovers over the map
                    // even though the game mode is survival.
                    j.setAllowFlight(true);
                    j.setFlying(true);

                    int monedasBase = main.c_Datos.obtenerMonedasBaseMapa(mapa);
                    int vidas = main.c_Datos.obtenerVidasIniciales(mapa);
                    // For example, a map with 100 base coins and 20 lives produces a game object
                    // holding the player's name, 100, 20, three zeros and the name of the world
                    // the player is in after the teleport.
                    main.mapas.put(mapa, new Objeto_Mapa(j.getName(), monedasBase, vidas, 0, 0, 0, j.getWorld().getName()));

                    // Game items are given only after the game object exists, and then the
                    // scoreboard is built for this player and map.
                    main.m_Generales.darItemsJugador(j);
                    main.m_Generales.crearScoreBoard(j, mapa);

                    j.playSound(j.getLocation(), Sound.LEVEL_UP, 10, 0);
                    j.sendMessage(main.label + ChatColor.GREEN + "You've joined map " + ChatColor.AQUA + mapa + ChatColor.GREEN + "! Launch the 'START!' Firework to start the game!");
                    return true;
                } else if (args[0].equalsIgnoreCase("edit")) {
                    // COMPROBACION SI ES JUGADOR.
                    if (main.u_Goty.esJugador(sender) == false) {
                        return true;
                    }

                    if (main.u_Goty.tienePerm(sender, "mtd.admin") == false) {
                        return true;
                    }

                    Player j = (Player) sender;
                    String mapa = args[1];

                    // Unlike play, editing is allowed on a disabled map, and it does not check
                    // whether someone is currently playing it.
                    if (main.c_Datos.comprobarMapa(mapa) == false) {
                        j.sendMessage(main.label + ChatColor.RED + "The Map " + ChatColor.AQUA + mapa + ChatColor.RED + " does not exist! Please type '/mtd create " + mapa + "' to create it!");
                        return true;
                    }

                    if (main.editores.containsKey(j.getName())) {
                        j.sendMessage(main.label + ChatColor.RED + "You're already editing map "
                                + ChatColor.AQUA + main.editores.get(j.getName()) + ChatColor.RED + "! Please type '/mtd done' to finish editing or edit other map!");
                        return true;
                    }

                    if (main.jugadores.containsKey(j.getName())) {
                        j.sendMessage(main.label + ChatColor.RED + "You're playing map "
                                + ChatColor.AQUA + main.jugadores.get(j.getName()) + ChatColor.RED +"! Finish it or leave to edit any map!");
                        return true;
                    }

                    // Belongings are saved before darItemsEditor hands out the editing items; done
                    // gives them back with cargarCosas.
                    main.u_InvExp.salvarCosas(j, true, false, true, false);

                    // This entry opens the edit session that playerstart, playerexit, reset, ok,
                    // setwave and done all look up.
                    main.editores.put(j.getName(), mapa);
                    main.m_Generales.darItemsEditor(j);

                    j.sendMessage(main.label + ChatColor.GREEN + "Editing Map " + ChatColor.AQUA + mapa + ChatColor.GREEN + "! Please type '/mtd done' to close editing mode and get your stuff back!");
                    return true;
                } else if (args[0].equalsIgnoreCase("reset")) {
                    // COMPROBACION SI ES JUGADOR.
                    if (main.u_Goty.esJugador(sender) == false) {
                        return true;
                    }

                    if (main.u_Goty.tienePerm(sender, "mtd.admin") == false) {
                        return true;
                    }

                    Player j = (Player) sender;
                    String jn = j.getName();

                    // reset needs an open edit session and always targets the map of that session.
                    if (main.editores.containsKey(jn) == false) {
                        j.sendMessage(main.label + ChatColor.RED + "You're not editing any map!");
                        return true;
                    }

                    String mapa = main.editores.get(jn);

                    // The map is checked again because editores only holds the name given when
                    // editing began.
                    if (main.c_Datos.comprobarMapa(mapa) == false) {
                        sender.sendMessage(main.label + ChatColor.RED + "The Map " + ChatColor.AQUA + mapa + ChatColor.RED + " does not exist!");
                        return true;
                    }

                    String datoBorrar = args[1];

                    if (datoBorrar.equalsIgnoreCase("waves")) {
                        // Only records the request, keyed by sender name, which equals jn here.
                        // Nothing is erased until /mtd ok, and a later reset replaces the earlier
                        // pending choice.
                        main.comandoConfirmación.put(sender.getName(), "waves");
                        sender.sendMessage(main.label + ChatColor.GREEN + "Are you sure you want to erase Map " + ChatColor.AQUA + mapa + ChatColor.GREEN + " waves? Please type '/mtd ok' to confirm.");
                        return true;
                    } else if (datoBorrar.equalsIgnoreCase("waypoints")) {
                        main.comandoConfirmación.put(sender.getName(), "waypoints");
                        sender.sendMessage(main.label + ChatColor.GREEN + "Are you sure you want to erase Map " + ChatColor.AQUA + mapa + ChatColor.GREEN + " waypoints? Please type '/mtd ok' to confirm.");
                        return true;
                    } else {
                        sender.sendMessage(main.label + ChatColor.RED + "Invalid parameter! Valid ones are 'waves' and 'waypoints'!");
                        return true;
                    }
                } else if (args[0].equalsIgnoreCase("enable") || args[0].equalsIgnoreCase("disable")) {
                    // COMPROBACION SI ES JUGADOR.
                    if (main.u_Goty.esJugador(sender) == false) {
                        return true;
                    }

                    if (main.u_Goty.tienePerm(sender, "mtd.admin") == false) {
                        return true;
                    }

                    Player j = (Player) sender;
                    String mapa = args[1];

                    if (main.c_Datos.comprobarMapa(mapa) == false) {
                        j.sendMessage(main.label + ChatColor.RED + "The Map " + ChatColor.AQUA + mapa + ChatColor.RED + " does not exist! Please type '/mtd create " + mapa + "' to create it!");
                        return true;
                    }

                    // enable and disable share one branch, so args[0] is tested again to choose
                    // the flag. play refuses any map whose state comprobarEstadoMapa reports as
                    // false.
                    if (args[0].equalsIgnoreCase("enable")) {
                        main.c_Datos.establecerEstadoMapa(mapa, true);
                        j.sendMessage(main.label + ChatColor.GREEN + "Map " + ChatColor.AQUA + mapa + ChatColor.GREEN + " enabled!");
                        return true;
                    } else {
                        main.c_Datos.establecerEstadoMapa(mapa, false);
                        j.sendMessage(main.label + ChatColor.GREEN + "Map " + ChatColor.AQUA + mapa + ChatColor.GREEN + " disabled!");
                        return true;
                    }
                } else if (args[0].equalsIgnoreCase("vida")) {
                    // COMPROBACION SI ES JUGADOR.
                    if (main.u_Goty.esJugador(sender) == false) {
                        return true;
                    }

                    if (main.u_Goty.tienePerm(sender, "mtd.admin") == false) {
                        return true;
                    }

                    // mob must be final so the anonymous Runnable below can read it.
                    final Player j = (Player) sender;
                    // args[1] becomes the name tag without any number check, so any text is
                    // accepted.
                    String vida = args[1];

                    // Takes the block the player looks at within 5 blocks, where the null filter
                    // lets only air be seen through, and spawns the test villager at that block's
                    // location.
                    Location l = j.getTargetBlock(null, 5).getLocation();
                    final Entity mob = j.getWorld().spawnEntity(l, EntityType.VILLAGER);
                    LivingEntity le = (LivingEntity) mob;

                    le.setCustomName(ChatColor.DARK_RED + vida);
                    le.setCustomNameVisible(true);
                    // Both effects last 100 ticks, five seconds at the normal 20 ticks per second,
                    // matching the removal delay. Amplifier 6 is Slowness VII, which keeps the
                    // villager from walking away, and invisibility hides its body so that mostly
                    // the name shows.
                    le.addPotionEffect(new PotionEffect(PotionEffectType.SLOW, 100, 6));
                    le.addPotionEffect(new PotionEffect(PotionEffectType.INVISIBILITY, 100, 0));

                    // The task runs on the main thread after 100 ticks; isValid skips the removal
                    // when the villager has already died or been unloaded.
                    Bukkit.getScheduler().scheduleSyncDelayedTask(main, new Runnable() {
                        @Override
                        public void run() {
                            if (mob.isValid()) {
                                mob.remove();
                            }
                        }
                    }, 100);

                    j.sendMessage(main.label + ChatColor.GREEN + "Probando vida!");
                    return true;
                } else {
                    main.u_Goty.mensajeAyuda(sender);
                    return false;
                }
            } 
            //COMANDOS CON 3 PARAMETROS - MTD.ADMIN.
            else if(args.length == 4){
                //CREATE
                if(args[0].equalsIgnoreCase("create")){
                    //COMPROBACION SI ES JUGADOR.
                    if(main.u_Goty.esJugador(sender) == false){
                        return true;
                    }

                    if(main.u_Goty.tienePerm(sender, "mtd.admin") == false){
                        return true;
                    }

                    Player j = (Player) sender;
                    String mapa = args[1];

                    if(main.c_Datos.comprobarMapa(mapa) == true){
                        j.sendMessage(main.label + ChatColor.RED + "The Map " + ChatColor.AQUA + mapa + ChatColor.RED + " already exists! "
                                + "Please type '/mtd edit "+ mapa + "' to edit it or try to create a new one with a different name!");
                        return true;
                    }

                    // Both numbers pass esInt before Integer.parseInt sees them. Unlike setwave,
                    // this branch checks no lower bound, so zero or negative values are passed to
                    // crearMapa as given.
                    if(main.u_Goty.esInt(args[2]) == false){
                        j.sendMessage(main.label + ChatColor.RED + "Base Coins must be a NUMBER!");
                        return true;
                    }

                    if(main.u_Goty.esInt(args[3]) == false){
                        j.sendMessage(main.label + ChatColor.RED + "Starting Lives must be a NUMBER!");
                        return true;
                    }

                    int monedasBase = Integer.parseInt(args[2]);
                    int vidas = Integer.parseInt(args[3]);

                    // After creation the map still has no waves, waypoints or start location; /mtd
                    // edit is needed to add them.
                    main.c_Datos.crearMapa(mapa, monedasBase, vidas, false);

                    j.sendMessage(main.label + ChatColor.GREEN + "Map " + ChatColor.AQUA + mapa + ChatColor.GREEN + " created! Please type '/mtd edit "+ mapa + "' to edit!");
                    return true;
                }else{
                	main.u_Goty.mensajeAyuda(sender);
                    return false;
                }
            }
            //COMANDOS CON 6 PARAMETROS - MTD.ADMIN.
            else if(args.length == 7){
                // Example: /mtd setwave 2 Zombie 5 10 3 1 stores, for wave 2 of the map being
                // edited, invader Zombie with kill reward 5, amount 10, delay 3 and health gain 1,
                // provided Invaders.Zombie is set in FC.
                if(args[0].equalsIgnoreCase("setwave")){
                    //COMPROBACION SI ES JUGADOR.
                    if(main.u_Goty.esJugador(sender) == false){
                        return true;
                    }

                    if(main.u_Goty.tienePerm(sender, "mtd.admin") == false){
                        return true;
                    }

                    Player j = (Player) sender;
                    String jn = j.getName();

                    if(main.editores.containsKey(jn) == false){
                        j.sendMessage(main.label + ChatColor.RED + "You're not editing any map!");
                        return true;
                    }
                    
                    // The name as typed is both checked under Invaders and stored in the wave,
                    // and the match is case sensitive.
                    String invasor=args[2];
                    // The path Invaders.<name> is tested before any number is parsed, so an
                    // unknown invader stops the command first.
                    if(main.FC.isSet("Invaders." + invasor) == false){
                        j.sendMessage(main.label + ChatColor.RED + "The Invader " + ChatColor.AQUA + invasor + ChatColor.RED + " does not exist! Check the config for defaults or create your own! "
                                + "ALSO REMEMBER: INVADER NAMES ARE CASE SENSITIVE!");
                        return true;
                    }

                    // SI ENTRA AQUI -> PARAMETROS: Oleada, Nombre Invasor, Recompensa Muerte, Cantidad, Delay, Ganancia Vida.
                    if(!main.u_Goty.esInt(args[1]) || !main.u_Goty.esInt(args[3]) || !main.u_Goty.esInt(args[4]) || !main.u_Goty.esInt(args[5]) || !main.u_Goty.esInt(args[6])){
                        j.sendMessage(main.label + ChatColor.RED + "INVALID NUMBER! 'Wave Number', 'Kill Reward', 'Amount', 'Delay' and 'Health Gain' must be set in numbers!");
                        return true;
                    }

                    int oleada = Integer.parseInt(args[1]);

                    // Bounds: wave, amount, delay and health gain must be at least 1 and the
                    // reward at least 0; each failure ends with its own message and true.
                    if(oleada <= 0){
                        j.sendMessage(main.label + ChatColor.RED + "First Wave must be 1!");
                        return true;
                    }

                    int recompensa = Integer.parseInt(args[3]);

                    if(recompensa < 0){
                        j.sendMessage(main.label + ChatColor.RED + "Minimum Kill Reward is 0!");
                        return true;
                    }

                    int cantidad = Integer.parseInt(args[4]);

                    if(cantidad <= 0){
                        j.sendMessage(main.label + ChatColor.RED + "Minimum Amount of Mobs is 1!");
                        return true;
                    }

                    int pausaEntreSpawns = Integer.parseInt(args[5]);

                    if(pausaEntreSpawns <= 0){
                        j.sendMessage(main.label + ChatColor.RED + "Minimum Delay Between Invader Spawns is 1 second!");
                        return true;
                    }

                    int gananciaVida = Integer.parseInt(args[6]);

                    if(gananciaVida <= 0){
                        j.sendMessage(main.label + ChatColor.RED + "Minimum Health Gain is 1!");
                        return true;
                    }

                    // The wave is written to the map of the current edit session, never to one
                    // named in the arguments.
                    String mapa = main.editores.get(jn);

                    // Existence is read before editarOleadaMapa writes, because afterwards the
                    // wave would exist and the message could no longer tell ADDED from EDITED.
                    // Using an existing wave number replaces that wave's values.
                    boolean oleadaExiste = main.c_Datos.comprobarOleada(mapa, oleada);
                    main.c_Datos.editarOleadaMapa(mapa, oleada, invasor,recompensa, cantidad, pausaEntreSpawns, gananciaVida);

                    if(oleadaExiste == true){
                        j.sendMessage(main.label + ChatColor.GREEN + "Wave " + ChatColor.AQUA + oleada + ChatColor.GREEN + " EDITED for Map " + ChatColor.AQUA + mapa + ChatColor.GREEN + "!");
                    }else{
                        j.sendMessage(main.label + ChatColor.GREEN + "Wave " + ChatColor.AQUA + oleada + ChatColor.GREEN + " ADDED to Map " + ChatColor.AQUA + mapa + ChatColor.GREEN + "!");
                    }
                    
                    return true;
                }else{
                	// An unknown seven-argument subcommand gets the help plus Bukkit's usage text.
                	main.u_Goty.mensajeAyuda(sender);
                    return false;
                }
            }else{
            	// Argument counts of 3, 5, 6 and 8 or more land here: no help is sent, only false,
            	// so Bukkit shows the usage text.
            	return false;
            }
        }
        // Reached only when the label is not exactly mtd.
        return false;
    }

}
