package com.gmail.josemanuelgassin.MayhemTowerDefense;

import com.gmail.josemanuelgassin.MayhemTowerDefense.Enumeradores.DatoReseteable;
import com.gmail.josemanuelgassin.MayhemTowerDefense.Metodos.M_DisparoTorretas;
import com.gmail.josemanuelgassin.MayhemTowerDefense.Metodos.M_Generales;
import com.gmail.josemanuelgassin.MayhemTowerDefense.Metodos.M_ScoreBoard;
import com.gmail.josemanuelgassin.MayhemTowerDefense.Objetos.Mapa;
import com.gmail.josemanuelgassin.MayhemTowerDefense.Utiles.U_Idiomas;
import com.gmail.josemanuelgassin.MayhemTowerDefense.Utiles.U_InvExp;

import java.util.UUID;

import org.bukkit.GameMode;
import org.bukkit.Sound;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Handles every /mtd subcommand. It picks a branch first by argument count, then by the first
 * argument, ignoring case. Player subcommands check soloJugadores before tienePerm, so the cast to
 * Player further down never meets a console sender.
 */
public class CMD
implements CommandExecutor
{
    @Override
    public boolean onCommand(final CommandSender cs, final Command cmd, final String comando, final String[] args)
    {
        // This compares the label that was typed, not cmd.getName(). Any other label skips
        // everything and returns false at the end.
        if (comando.equalsIgnoreCase("mtd")) {
            // Sintaxis: /mtd
            if (args.length == 0) {
                // With no arguments, the command shows the same list as /mtd help and needs the
                // same admin permission.
                if (!A.tienePerm(cs, "mtd.admin")) return true;

                A.listaComandos(cs);
                return true;
            }

            // Every branch for one argument returns, so control never falls through to the checks
            // for other counts.
            if (args.length == 1) {
                // Sintaxis: /mtd reload
                if (args[0].equalsIgnoreCase("reload")) {
                    if (!A.tienePerm(cs, "mtd.admin")) return true;

                    // Recargamos plugin.
                    A.recargarPlugin(cs);
                    return true;
                }

                // Sintaxis: /mtd help
                else if (args[0].equalsIgnoreCase("help")) {
                    if (!A.tienePerm(cs, "mtd.admin")) return true;

                    // Mostramos comandos al jugador.
                    A.listaComandos(cs);
                    return true;
                }

                // Sintaxis: /mtd ok
                else if (args[0].equalsIgnoreCase("ok")) {
                    // Solo puede usarse desde el juego.
                    if (!A.soloJugadores(cs)) return true;
                    if (!A.tienePerm(cs, "mtd.admin")) return true;
                    // This cast is reached only for players, because soloJugadores was checked
                    // first.
                    final Player p = (Player) cs;
                    final UUID pd = p.getUniqueId();

                    // El usuario debe estar editando el mapa para usar el comando.
                    if (!A.editores.containsKey(pd)){
                        p.sendMessage(A.tag + U_Idiomas.getLínea("COMMAND.ERROR.NOT_EDITING_MAP"));
                        return true;
                    }

                    // El usuario debe tener una orden pendiente de confirmar para usar el comando.
                    if (!A.comandoConfirmacion.containsKey(pd)){
                        p.sendMessage(A.tag + U_Idiomas.getLínea("COMMAND.ERROR.OK"));
                        return true;
                    }

                    // The map name comes from the editing state, not from the arguments, so /mtd
                    // ok always acts on the map being edited.
                    final String nMapa = A.editores.get(pd);
                    final DatoReseteable dr = A.comandoConfirmacion.get(pd);
                    // The pending order is removed before it is carried out, so each reset needs
                    // exactly one ok. Running ok again reports that nothing is pending.
                    A.comandoConfirmacion.remove(pd);

                    // Borramos las oleadas del mapa y lo informamos.
                    if (dr == DatoReseteable.OLEADAS) {
                        // Deletion happens only here. /mtd reset only records which data to
                        // delete.
                        EFC.borrarOleadas(nMapa);
                        p.sendMessage(A.tag + U_Idiomas.getLínea("COMMAND.SUCCESS.OK.RESET_WAVES").replace("%map", nMapa));
                    }

                    // Borramos los waypoints del mapa y lo informamos.
                    else if (dr == DatoReseteable.WAYPOINTS) {
                        EFC.borrarWaypoints(nMapa);
                        p.sendMessage(A.tag + U_Idiomas.getLínea("COMMAND.SUCCESS.OK.RESET_WAYPOINTS").replace("%map", nMapa));
                    }
                    return true;
                }

                // Sintaxis: /mtd done
                else if (args[0].equalsIgnoreCase("done")) {
                    // Solo puede usarse desde el juego.
                    if (!A.soloJugadores(cs)) return true;
                    if (!A.tienePerm(cs, "mtd.admin")) return true;
                    final Player p = (Player) cs;
                    final UUID pd = p.getUniqueId();

                    // El usuario debe estar editando el mapa para usar el comando.
                    if (!A.editores.containsKey(pd)){
                        p.sendMessage(A.tag + U_Idiomas.getLínea("COMMAND.ERROR.NOT_EDITING_MAP"));
                        return true;
                    }

                    // Cerramos la edición y devolvemos el inventario.
                    final String nMapa = A.editores.get(pd);
                    // The player leaves editing mode first, then the inventory saved by /mtd edit
                    // is restored. The flags match the ones passed to salvar when editing began.
                    A.editores.remove(pd);
                    A.comandoConfirmacion.remove(pd);
                    U_InvExp.cargar(p, true, true, false);
                    p.sendMessage(A.tag + U_Idiomas.getLínea("COMMAND.SUCCESS.DONE").replace("%map", nMapa));
                    return true;
                }

                // Sintaxis: /mtd playerstart
                else if (args[0].equalsIgnoreCase("playerstart")) {
                    // Solo puede usarse desde el juego.
                    if (!A.soloJugadores(cs)) return true;
                    if (!A.tienePerm(cs, "mtd.admin")) return true;
                    final Player p = (Player) cs;
                    final UUID pd = p.getUniqueId();

                    // El usuario debe estar editando el mapa para usar el comando.
                    if (!A.editores.containsKey(pd)){
                        p.sendMessage(A.tag + U_Idiomas.getLínea("COMMAND.ERROR.NOT_EDITING_MAP"));
                        return true;
                    }

                    // Guardamos la posición de inicio del jugador.
                    final String nMapa = A.editores.get(pd);
                    // /mtd play uses this saved location as the teleport target when a game
                    // starts.
                    EFC.guardarLocCompleja(p.getLocation(), nMapa, "PlayerStart");
                    p.sendMessage(A.tag + U_Idiomas.getLínea("COMMAND.SUCCESS.PLAYERSTART").replace("%map", nMapa));
                    return true;
                }

                // Sintaxis: /mtd playerexit
                else if (args[0].equalsIgnoreCase("playerexit")) {
                    // Solo puede usarse desde el juego.
                    if (!A.soloJugadores(cs)) return true;
                    if (!A.tienePerm(cs, "mtd.admin")) return true;
                    final Player p = (Player) cs;
                    final UUID pd = p.getUniqueId();

                    // El usuario debe estar editando el mapa para usar el comando.
                    if (!A.editores.containsKey(pd)){
                        p.sendMessage(A.tag + U_Idiomas.getLínea("COMMAND.ERROR.NOT_EDITING_MAP"));
                        return true;
                    }

                    // Guardamos la posición de salida del jugador.
                    final String nMapa = A.editores.get(pd);
                    EFC.guardarLocCompleja(p.getLocation(), nMapa, "PlayerExit");
                    p.sendMessage(A.tag + U_Idiomas.getLínea("COMMAND.SUCCESS.PLAYEREXIT").replace("%map", nMapa));
                    return true;
                }

                // Sintaxis: /mtd leave
                else if (args[0].equalsIgnoreCase("leave")) {
                    // Solo puede usarse desde el juego.
                    if (!A.soloJugadores(cs)) return true;
                    if (!A.tienePerm(cs, "mtd.user")) return true;
                    final Player p = (Player) cs;
                    final UUID pd = p.getUniqueId();

                    // El usuario debe estar jugando en el mapa para usar el comando.
                    if (!A.jugadores.containsKey(pd)){
                        // No está en ninguna party.
                        p.sendMessage(A.tag + U_Idiomas.getLínea("COMMAND.ERROR.LEAVE"));
                        return true;
                    }

                    // El usuario abandona su party
                    final String nMapa = A.jugadores.get(pd);
                    // Leaving resets the whole map by name, not just this player. A map holds a
                    // single game, started by one player.
                    M_Generales.resetearMapa(nMapa);
                    p.sendMessage(A.tag + U_Idiomas.getLínea("COMMAND.SUCCESS.LEAVE").replace("%map", nMapa));
                }
                else {
                    // An unknown single-word subcommand shows the help and returns false, so
                    // Bukkit also sends the usage text.
                    A.mensajeAyuda(cs);
                    return false;
                }
                return true;
            }

            // Every branch for two arguments returns.
            if (args.length == 2) {
                // Sintaxis: /mtd play <nombre>
                if (args[0].equalsIgnoreCase("play")) {
                    // Solo puede usarse desde el juego.
                    if (!A.soloJugadores(cs)) return true;
                    if (!A.tienePerm(cs, "mtd.user")) return true;
                    final Player p = (Player) cs;
                    final UUID pd = p.getUniqueId();
                    // The name is used exactly as typed. It is used both to look up the map and to
                    // build the permission node mtd.play.<name>.
                    final String nMapa = args[1];

                    // El mapa q quiere jugar debe existir.
                    if (!EFC.existeMapa(nMapa)) {
                        p.sendMessage(A.tag + U_Idiomas.getLínea("COMMAND.ERROR.NONEXISTING_MAP").replace("%map", nMapa));
                        return true;
                    }

                    // El mapa q quiere jugar debe tener permiso o la op --> mtd.play || mtd.play.<map>
                    if (!p.hasPermission("mtd.play") && !p.hasPermission("mtd.play." + nMapa)) {
                        p.sendMessage(A.tag + U_Idiomas.getLínea("COMMAND.ERROR.PLAY0").replace("%map", nMapa));
                        return true;
                    }

                    // El usuario no debe jugar ya en otro mapa.
                    if (A.jugadores.containsKey(pd)) {
                        // PLAY1 and PLAY2 name the map the player is already in, not the one they
                        // asked for.
                        p.sendMessage(A.tag + U_Idiomas.getLínea("COMMAND.ERROR.PLAY1").replace("%map", A.jugadores.get(pd)));
                        return true;
                    }

                    // El usuario no debe editar ya un mapa.
                    if (A.editores.containsKey(pd)) {
                        p.sendMessage(A.tag + U_Idiomas.getLínea("COMMAND.ERROR.PLAY2").replace("%map", A.editores.get(pd)));
                        return true;
                    }

                    // El mapa debe estar habilitado.
                    if (!EFC.estaMapaHabilitado(nMapa)) {
                        p.sendMessage(A.tag + U_Idiomas.getLínea("COMMAND.ERROR.PLAY3").replace("%map", nMapa));
                        return true;
                    }

                    // El mapa no debe estar ya en juego.
                    if (A.mapas.containsKey(nMapa)) {
                        p.sendMessage(A.tag + U_Idiomas.getLínea("COMMAND.ERROR.PLAY4").replace("%map", nMapa));
                        return true;
                    }

                    // Guaramos el inventario del jugador y damos uno para jugar.
                    U_InvExp.salvar(p, true, true, false);
                    U_InvExp.borrar(p, true, true, false, false);

                    // Comenzamos la party, teletransportamos y seteamos permisos de vuelo/gamemode.
                    A.jugadores.put(pd, nMapa);
                    p.teleport(EFC.getLocCompleja(nMapa, "PlayerStart"));
                    p.setGameMode(GameMode.SURVIVAL);
                    p.setAllowFlight(true);
                    p.setFlying(true);

                    // Inicializamos el mapa.
                    final int monedasBase = EFC.getMonedasBaseMapa(nMapa);
                    final int vidas = EFC.getVidasIniciales(nMapa);
                    // The game starts with the coins and lives stored for the map, under the
                    // starting player's UUID. The remaining numeric fields start at 0.
                    A.mapas.put(nMapa, new Mapa(pd, monedasBase, vidas, 0, 0, 0, p.getWorld().getName()));

                    // Le damos al jugador los items para jugar en el mapa.
                    M_Generales.darItemsJugador(p);

                    //Creación del ScoreBoard y preferencias
                    M_ScoreBoard.crearScoreBoard(p, nMapa);

                    // Iniciamos bucle disparo de torretas.
                    M_DisparoTorretas.planificadorDeDisparoDeTorretas();

                    // Avisamos al jugador del comienzo de la party.
                    p.playSound(p.getLocation(), Sound.LEVEL_UP, 10.0F, 0.0F);
                    p.sendMessage(A.tag + U_Idiomas.getLínea("COMMAND.SUCCESS.PLAY").replace("%map", nMapa));
                    return true;
                }

                // Sintaxis: /mtd edit <nombre>
                else if (args[0].equalsIgnoreCase("edit")) {
                    // Solo puede usarse desde el juego.
                    if (!A.soloJugadores(cs)) return true;
                    if (!A.tienePerm(cs, "mtd.admin")) return true;
                    final Player p = (Player) cs;
                    final UUID pd = p.getUniqueId();
                    final String nMapa = args[1];

                    // El mapa a editar debe existir.
                    if (!EFC.existeMapa(nMapa)) {
                        p.sendMessage(A.tag + U_Idiomas.getLínea("COMMAND.ERROR.EDIT1").replace("%map", nMapa));
                        return true;
                    }

                    // El usuario no debe ya estar editando otro mapa.
                    if (A.editores.containsKey(pd)) {
                        p.sendMessage(A.tag + U_Idiomas.getLínea("COMMAND.ERROR.EDIT2").replace("%map", A.editores.get(pd)));
                        return true;
                    }

                    // El usuario no debe estar jugando en un mapa.
                    if (A.jugadores.containsKey(pd)) {
                        p.sendMessage(A.tag + U_Idiomas.getLínea("COMMAND.ERROR.EDIT3").replace("%map", A.jugadores.get(pd)));
                        return true;
                    }

                    // Guaramos el inventario del jugador y damos uno para editar.
                    U_InvExp.salvar(p, true, true, false);
                    U_InvExp.borrar(p, true, true, false, false);

                    // Comenzamos la edición.
                    A.editores.put(pd, nMapa);
                    M_Generales.darItemsEditor(p);
                    p.sendMessage(A.tag + U_Idiomas.getLínea("COMMAND.SUCCESS.EDIT").replace("%map", nMapa));
                    return true;
                }

                // Sintaxis: /mtd reset <dato>
                else if (args[0].equalsIgnoreCase("reset")) {
                    // Solo puede usarse desde el juego.
                    if (!A.soloJugadores(cs)) return true;
                    if (!A.tienePerm(cs, "mtd.admin")) return true;
                    final Player p = (Player) cs;
                    final UUID pd = p.getUniqueId();

                    // El usuario debe estar editando el mapa para usar el comando.
                    if (!A.editores.containsKey(pd)){
                        p.sendMessage(A.tag + U_Idiomas.getLínea("COMMAND.ERROR.NOT_EDITING_MAP"));
                        return true;
                    }

                    // El mapa a editar debe existir.
                    final String nMapa = A.editores.get(pd);
                    // The map is checked again because the name comes from the editing state, not
                    // from the arguments.
                    if (!EFC.existeMapa(nMapa)) {
                        p.sendMessage(A.tag + U_Idiomas.getLínea("COMMAND.ERROR.NONEXISTING_MAP").replace("%map", nMapa));
                        return true;
                    }

                    // Reseteamos
                    final DatoReseteable dr = DatoReseteable.getByNombre(args[1]);
                    // Datos mal introducidos.
                    if (dr == null) {
                        p.sendMessage(A.tag + U_Idiomas.getLínea("COMMAND.ERROR.RESET"));
                    }

                    // Pedimos confirmación para borrar las oleadas.
                    else if (dr == DatoReseteable.OLEADAS) {
                        A.comandoConfirmacion.put(pd, dr);
                        p.sendMessage(A.tag + U_Idiomas.getLínea("COMMAND.SUCCESS.RESET_CONFIRM1").replace("%map", nMapa));
                    }

                    // Pedimos confirmación para borrar los waypoints.
                    else if (dr == DatoReseteable.WAYPOINTS) {
                        A.comandoConfirmacion.put(pd, dr);
                        p.sendMessage(A.tag + U_Idiomas.getLínea("COMMAND.SUCCESS.RESET_CONFIRM2").replace("%map", nMapa));
                    }
                    return true;
                }

                // Sintaxis: /mtd enable <nombre>
                // Sintaxis: /mtd disable <nombre>
                else if (args[0].equalsIgnoreCase("enable") || args[0].equalsIgnoreCase("disable")) {
                    // Solo puede usarse desde el juego.
                    if (!A.soloJugadores(cs)) return true;
                    if (!A.tienePerm(cs, "mtd.admin")) return true;
                    final Player p = (Player) cs;
                    final String nMapa = args[1];

                    // Enable and disable need only an existing map. The player does not have to be
                    // editing it.
                    if (!EFC.existeMapa(nMapa)) {
                        p.sendMessage(A.tag + U_Idiomas.getLínea("COMMAND.ERROR.NONEXISTING_MAP").replace("%map", nMapa));
                        return true;
                    }

                    // Si usó enable habilitamos el mapa.
                    if (args[0].equalsIgnoreCase("enable")) {
                        // Only enabled maps can be started with /mtd play.
                        EFC.setEstadoMapa(nMapa, true);
                        p.sendMessage(A.tag + U_Idiomas.getLínea("COMMAND.SUCCESS.ENABLE").replace("%map", nMapa));
                    }

                    // Si no se deshabilita el mapa.
                    else {
                        EFC.setEstadoMapa(nMapa, false);
                        p.sendMessage(A.tag + U_Idiomas.getLínea("COMMAND.SUCCESS.DISABLE").replace("%map", nMapa));
                    }
                    return true;
                }
                else {
                    A.mensajeAyuda(cs);
                    return false;
                }
            }

            // This count is used only by create. Every branch returns.
            if (args.length == 4) {
                // Sintaxis: /mtd create <nombre> <monedasIniciales> <vidasIniciales>
                if (args[0].equalsIgnoreCase("create")) {
                    // Solo puede usarse desde el juego.
                    if (!A.soloJugadores(cs)) return true;
                    if (!A.tienePerm(cs, "mtd.admin")) return true;
                    final Player p = (Player) cs;
                    final String nMapa = args[1];

                    // El mapa a crear no debe existir.
                    if (EFC.existeMapa(nMapa)) {
                        p.sendMessage(A.tag + U_Idiomas.getLínea("COMMAND.ERROR.CREATE1").replace("%map", nMapa));
                        return true;
                    }

                    // El argumento 2 debe ser un número entero.
                    if(!A.esInt(args[2])) {
                        p.sendMessage(A.tag + U_Idiomas.getLínea("COMMAND.ERROR.CREATE2"));
                        return true;
                    }

                    // El argumento 3 debe ser un número entero.
                    if(!A.esInt(args[3])) {
                        p.sendMessage(A.tag + U_Idiomas.getLínea("COMMAND.ERROR.CREATE3"));
                        return true;
                    }

                    // Creamos el mapa (monedas iniciales, vidas iniciales, desactivado).
                    final int monedasBase = Integer.parseInt(args[2]);
                    final int vidas = Integer.parseInt(args[3]);
                    // New maps start disabled, so play refuses them (PLAY3) until /mtd enable is
                    // run.
                    EFC.crearMapa(nMapa, monedasBase, vidas, false);
                    p.sendMessage(A.tag + U_Idiomas.getLínea("COMMAND.SUCCESS.CREATE").replace("%map", nMapa));
                    return true;
                }

                else {
                    A.mensajeAyuda(cs);
                    return false;
                }
            }

            // Example: "/mtd setwave 3 X 10 20 1 5 50" gives wave 3 of invader X: 10 invaders, a
            // pause of 20 between spawns, a life gain of 1, 5 per invader and 50 for the wave.
            if (args.length == 8) {
                // Sintaxis: /mtd setwave <oleada> <invasor> <cantidad> <tiempoEntreSpawns> <gananciaVida> <recompensaPorInvasor> <recompensaPorOleada>
                if (args[0].equalsIgnoreCase("setwave")) {
                    // Solo puede usarse desde el juego.
                    if (!A.soloJugadores(cs)) return true;
                    if (!A.tienePerm(cs, "mtd.admin")) return true;
                    final Player p = (Player) cs;
                    final UUID pd = p.getUniqueId();

                    // El usuario debe estar editando el mapa para usar el comando.
                    if (!A.editores.containsKey(pd)){
                        p.sendMessage(A.tag + U_Idiomas.getLínea("COMMAND.ERROR.NOT_EDITING_MAP"));
                        return true;
                    }

                    // El nombre de invasores debe ser correcto
                    final String invasor = args[2];
                    // The invader must be defined in the plugin config at Invaders.<name>.Type.
                    // Config paths are case-sensitive.
                    if (!A.FC.isSet("Invaders." + invasor + ".Type")) {
                        p.sendMessage(A.tag + U_Idiomas.getLínea("COMMAND.ERROR.SETWAVE1").replace("%invader", invasor));
                        return true;
                    }

                    // Decimos q todos los parametros numericos deben ser enteros.
                    if(!A.esInt(args[1]) || !A.esInt(args[3]) || !A.esInt(args[4]) || !A.esInt(args[5]) || !A.esInt(args[6]) || !A.esInt(args[7])) {
                        p.sendMessage(A.tag + U_Idiomas.getLínea("COMMAND.ERROR.SETWAVE2"));
                        return true;
                    }

                    //número de oleada debe ser positiva
                    final int númeroOleada = Integer.parseInt(args[1]);
                    // Allowed ranges: wave, count, pause and life gain must be at least 1, and
                    // both rewards must be at least 0.
                    if (númeroOleada <= 0) {
                        p.sendMessage(A.tag + U_Idiomas.getLínea("COMMAND.ERROR.SETWAVE3"));
                        return true;
                    }

                    // la cant de invasores por oleada debe ser positiva
                    final int cantidadInvasores = Integer.parseInt(args[3]);
                    if (cantidadInvasores <= 0) {
                        p.sendMessage(A.tag + U_Idiomas.getLínea("COMMAND.ERROR.SETWAVE4"));
                        return true;
                    }

                    // la pausa entre spawns debe ser positiva
                    final int pausaEntreSpawns = Integer.parseInt(args[4]);
                    if (pausaEntreSpawns <= 0) {
                        p.sendMessage(A.tag + U_Idiomas.getLínea("COMMAND.ERROR.SETWAVE5"));
                        return true;
                    }

                    // la ganancia de vida debe ser positiva
                    final int gananciaVida = Integer.parseInt(args[5]);
                    if (gananciaVida <= 0) {
                        p.sendMessage(A.tag + U_Idiomas.getLínea("COMMAND.ERROR.SETWAVE6"));
                        return true;
                    }

                    // la recompensa no debe ser negativa
                    final int recompensaKill = Integer.parseInt(args[6]);
                    if (recompensaKill < 0) {
                        p.sendMessage(A.tag + U_Idiomas.getLínea("COMMAND.ERROR.SETWAVE7"));
                        return true;
                    }

                    // la recompensa por oleada no debe ser negativa
                    final int recompensaOleada = Integer.parseInt(args[7]);
                    if (recompensaOleada < 0) {
                        p.sendMessage(A.tag + U_Idiomas.getLínea("COMMAND.ERROR.SETWAVE8"));
                        return true;
                    }

                    // Vemos si la oleada existe o se está creando, y configuramos la oleada.
                    final String nMapa = A.editores.get(pd);
                    // This must be read before editarOleadaMapa, which creates the wave if it is
                    // missing. Reading it afterwards would always report an existing wave.
                    final boolean oleadaExiste = EFC.existeOleada(nMapa, númeroOleada);
                    EFC.editarOleadaMapa(nMapa, númeroOleada, invasor, cantidadInvasores, pausaEntreSpawns, gananciaVida, recompensaKill, recompensaOleada);
                    if (oleadaExiste){
                        // %wave is replaced with the number as text, for example 3 becomes "3".
                        p.sendMessage(A.tag + U_Idiomas.getLínea("COMMAND.SUCCESS.SETWAVE1").replaceAll("%wave", númeroOleada+"").replace("%map", nMapa));
                    }

                    // La oleada era nueva y se creó.
                    else {
                        p.sendMessage(A.tag + U_Idiomas.getLínea("COMMAND.SUCCESS.SETWAVE2").replaceAll("%wave", númeroOleada+"").replace("%map", nMapa));
                    }
                    return true;
                }
                else {
                    A.mensajeAyuda(cs);
                    return false;
                }
            }
            else {
                // This catches 3, 5, 6 and 7 arguments and any count above 8, since the earlier
                // count checks have no else.
                A.mensajeAyuda(cs);
                return false;
            }
        }
        // Reached only when the label is not "mtd". Returning false makes Bukkit show the usage
        // text.
        return false;
    }
}
