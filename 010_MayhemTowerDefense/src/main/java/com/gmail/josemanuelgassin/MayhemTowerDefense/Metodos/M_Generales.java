/*
 * Static helpers that run a wave-based game on Bukkit: they apply turret abilities to invaders,
 * read per-wave and per-map values, drive the gap between waves and the launch of the next wave,
 * build and remove turret blocks, make menu items and icons, and tear a map down. They share state
 * through static collections on A: mapas keyed by map name, torretas lists per map, invasores
 * mapping entity UUIDs to map names, baseTorretaEditar for pending builds and
 * invasoresMarcadosSilverMark hit counters. After a wave, the flow is
 * comprobarInvasoresRestantesMapa, then cuentaAtrasOleada, then contadorOleada. From there
 * segundoDeContador re-schedules itself once per second until lanzarOleada starts the next wave.
 * When no wave is left, resetearMapa runs instead. resetearMapa clears the player, towers and
 * invaders before it drops the map entry, because those steps still read A.mapas.
 */
package com.gmail.josemanuelgassin.MayhemTowerDefense.Metodos;

import com.gmail.josemanuelgassin.MayhemTowerDefense.A;
import com.gmail.josemanuelgassin.MayhemTowerDefense.EFC;
import com.gmail.josemanuelgassin.MayhemTowerDefense.Enumeradores.CampoSB;
import com.gmail.josemanuelgassin.MayhemTowerDefense.Enumeradores.DatoMapa;
import com.gmail.josemanuelgassin.MayhemTowerDefense.Enumeradores.DatoOleada;
import com.gmail.josemanuelgassin.MayhemTowerDefense.Enumeradores.HabilidadTorreta;
import com.gmail.josemanuelgassin.MayhemTowerDefense.Enumeradores.TipoIconoMTD;
import com.gmail.josemanuelgassin.MayhemTowerDefense.Enumeradores.TipoObjetoMTD;
import com.gmail.josemanuelgassin.MayhemTowerDefense.Objetos.Mapa;
import com.gmail.josemanuelgassin.MayhemTowerDefense.Objetos.StackObjeto;
import com.gmail.josemanuelgassin.MayhemTowerDefense.Objetos.Torreta;
import com.gmail.josemanuelgassin.MayhemTowerDefense.Utiles.U_Idiomas;
import com.gmail.josemanuelgassin.MayhemTowerDefense.Utiles.U_InvExp;
import com.gmail.josemanuelgassin.MayhemTowerDefense.Utiles.U_ItemStack;
import com.gmail.josemanuelgassin.MayhemTowerDefense.Utiles.U_ScoreBoards;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;

public class M_Generales {

    /**
     * Parses a colon-separated ability string whose first field names the ability; the meaning of
     * the other fields depends on that ability. Only ARCANE and SILVER_MARK return extra damage
     * for the caller to add. The other branches apply their effect directly and return 0. A
     * missing or non-numeric field throws from split indexing or parseInt. A null entidad skips
     * the entity-based abilities.
     */
    public static double ejecutarHabilidad(String datosHabilidadFormateados, LivingEntity entidad, Projectile proyectil, Location localizacion){
        String[] datosHabilidad = datosHabilidadFormateados.split(":");

        String nHabilidadTorreta = datosHabilidad[0];
        HabilidadTorreta habilidadTorreta = HabilidadTorreta.getByNombre(nHabilidadTorreta);

        double dañoHabilidad = 0D;

        if(habilidadTorreta == HabilidadTorreta.ARCANE && entidad != null){
            int probabilidad = Integer.parseInt(datosHabilidad[1]);
            if(A.superaProbabilidad(probabilidad)){
                double porcentajeVidaActualADañar = Double.parseDouble(datosHabilidad[2]);
                // The damage is based on current health, so it shrinks as the target weakens:
                // health 30 with a field of 10 gives 3.0 extra damage.
                double dañoArcane = entidad.getHealth() * porcentajeVidaActualADañar / 100;
                return dañoArcane;
            }
        }else if(habilidadTorreta == HabilidadTorreta.POISON && entidad != null){
            int probabilidad = Integer.parseInt(datosHabilidad[1]);
            if(A.superaProbabilidad(probabilidad)){
                int nivelEfecto = Integer.parseInt(datosHabilidad[2]);
                int duraciónEfecto = Integer.parseInt(datosHabilidad[3]);

                // Negative amplifiers are raised to 0. Duration is given in seconds and converted
                // to ticks, so "POISON:25:1:5" gives amplifier 1 for 100 ticks if the 25 chance
                // passes.
                if(nivelEfecto < 0){
                    nivelEfecto = 0;
                }

                entidad.addPotionEffect(new PotionEffect(PotionEffectType.POISON, duraciónEfecto * 20, nivelEfecto, true));
            }
        }else if(habilidadTorreta == HabilidadTorreta.SLOW && entidad != null){
            int probabilidad = Integer.parseInt(datosHabilidad[1]);
            if(A.superaProbabilidad(probabilidad)){
                int nivelEfecto = Integer.parseInt(datosHabilidad[2]);
                int duraciónEfecto = Integer.parseInt(datosHabilidad[3]);

                if(nivelEfecto < 0){
                    nivelEfecto = 0;
                }

                // The amplifier is clamped to the range 0..6, so a configured 9 applies amplifier
                // 6.
                if(nivelEfecto > 6){
                    nivelEfecto = 6;
                }

                entidad.addPotionEffect(new PotionEffect(PotionEffectType.SLOW, duraciónEfecto * 20, nivelEfecto, true));
            }
        }else if(habilidadTorreta == HabilidadTorreta.SILVER_MARK && entidad != null){
            // This ability has no chance roll: field 1 is the number of marks needed and field 2
            // is a percentage of max health. A target's first hit only stores a count of 1 and can
            // never trigger. With 3 needed, hits one and two store 1 and 2. Hit three reaches 3,
            // returns for example 40 max health × 25 / 100 = 10, and deletes the entry so counting
            // restarts.
            int marcasAcumululadasNecesarias = Integer.parseInt(datosHabilidad[1]);
            double porcentajeVidaMáximaDañar = Double.parseDouble(datosHabilidad[2]);
            UUID uuid = entidad.getUniqueId();
            if(A.invasoresMarcadosSilverMark.containsKey(uuid)){
                int marcasAcumuladas = A.invasoresMarcadosSilverMark.get(uuid) + 1;
                if(marcasAcumuladas >= marcasAcumululadasNecesarias){
                    double dañoSilverMark = entidad.getMaxHealth() * porcentajeVidaMáximaDañar / 100;
                    A.invasoresMarcadosSilverMark.remove(uuid);
                    return dañoSilverMark;
                }else{
                    A.invasoresMarcadosSilverMark.put(uuid, marcasAcumuladas);
                }
            }else{
                A.invasoresMarcadosSilverMark.put(uuid, 1);
            }
        }else if(habilidadTorreta == HabilidadTorreta.EXPLOSION && proyectil != null && localizacion != null){
            // Needs both a projectile and an impact location. The inner radius uses integer
            // division, so radius 5 gives inner 2. Damage field 7 gives 7 inside the inner radius
            // and 3 in the outer ring.
            int probabilidad = Integer.parseInt(datosHabilidad[1]);
            if(A.superaProbabilidad(probabilidad)){
                int radioExplosión = Integer.parseInt(datosHabilidad[2]);
                int radioExplosiónInterna = radioExplosión / 2;
                int dañoExplosiónInterna = Integer.parseInt(datosHabilidad[3]);
                int dañoExplosiónReducido = dañoExplosiónInterna / 2;

                // Radius 0 or 1 uses explosion power 1, and anything larger uses 2. The visual
                // blast is created with setFire and breakBlocks both false.
                float potenciaExplosión = 2F;

                if(radioExplosión < 2){
                    potenciaExplosión = 1F;
                }

                proyectil.getWorld().createExplosion(localizacion.getX(), localizacion.getY(), localizacion.getZ(), potenciaExplosión, false, false);

                proyectil.remove();

                // The inner list is always a subset of the outer one, so each invader in range is
                // hit exactly once, at full or reduced damage. Damage is applied here, and 0 is
                // returned so the caller adds nothing on top.
                List<Entity> invasoresEnRadio = getInvasoresEnRadio(localizacion, radioExplosión);
                List<Entity> invasoresEnRadioInterno = getInvasoresEnRadio(localizacion, radioExplosiónInterna);

                for(Entity enI : invasoresEnRadio){
                    if(enI instanceof LivingEntity){
                        LivingEntity leI = (LivingEntity)enI;
                        double dañoRecibido = invasoresEnRadioInterno.contains(enI) ? dañoExplosiónInterna : dañoExplosiónReducido;
                        leI.damage(dañoRecibido);
                    }
                }

                return dañoHabilidad;
            }
        }else if(habilidadTorreta == HabilidadTorreta.NAPALM && localizacion != null){
            // Napalm covers a 3×3 square at the impact height. For impact (10.5, 64, 20.5),
            // corners (9.5, 64, 19.5) and (11.5, 64, 21.5) give blocks x 9..11, z 19..21, y 64.
            int probabilidad = Integer.parseInt(datosHabilidad[1]);
            if(A.superaProbabilidad(probabilidad)){
                int radioFuego = 1;
                int duraciónFuego = Integer.parseInt(datosHabilidad[2]);

                World mundo = localizacion.getWorld();
                Location l1 = new Location(mundo, localizacion.getX() - radioFuego, localizacion.getY(), localizacion.getZ() - radioFuego);
                Location l2 = new Location(mundo, localizacion.getX() + radioFuego, localizacion.getY(), localizacion.getZ() + radioFuego);

                // With excluirMats false, only blocks that are AIR are kept, so solid blocks are
                // never replaced by fire.
                List<Block> bloquesAfectados = new ArrayList<>(getBloquesDeLocALoc3D(l1, l2, false, Arrays.asList(Material.AIR)));

                for(Block b : bloquesAfectados){
                    b.setType(Material.FIRE);
                    // Each fire block is scheduled to become air after the configured number of
                    // seconds.
                    borrarBloqueConRetraso(b, duraciónFuego);
                }

                return dañoHabilidad;
            }
        }

        return dañoHabilidad;
    }

    /**
     * Reads the current wave's entry, in the form
     * invader:count:spawnPause:lifeGain:killReward:waveReward. The name is returned as a String
     * and every other field as an Integer, so callers cast the Object. The map must be in A.mapas,
     * because its current wave number picks the entry.
     */
    public static Object getDatosOleada(String nMapa, DatoOleada datoOleada){
        int oleada = A.mapas.get(nMapa).getOleada();
        String oleadaFormateada = EFC.getOleadaMapa(nMapa, oleada);
        String[] datosOleada = oleadaFormateada.split(":");

        switch (datoOleada){
            case NOMBRE_INVASOR:
                return datosOleada[0];
            case CANTIDAD_INVASORES:
                return Integer.parseInt(datosOleada[1]);
            case PAUSA_ENTRE_SPAWNS:
                return Integer.parseInt(datosOleada[2]);
            case GANANCIA_VIDA:
                return Integer.parseInt(datosOleada[3]);
            case RECOMPENSA_KILL:
                return Integer.parseInt(datosOleada[4]);
            case RECOMPENSA_OLEADA:
                return Integer.parseInt(datosOleada[5]);
            default:
                return null;
        }
    }

    /**
     * NOMBRE_JUGADOR returns the player's UUID, not a name. JUGADOR resolves it with
     * Bukkit.getPlayer, which yields null when that player is offline.
     */
    public static Object getDatoMapa(String nMapa, DatoMapa datoMapa){
        Mapa mapa = A.mapas.get(nMapa);

        switch (datoMapa){
            case NOMBRE_JUGADOR:
                return mapa.getUUIDJugador();
            case JUGADOR:
                return Bukkit.getPlayer(mapa.getUUIDJugador());
            case MONEDAS:
                return mapa.getMonedas();
            case VIDAS:
                return mapa.getVidas();
            case OLEADA:
                return mapa.getOleada();
            case CONTADOR:
                return mapa.getContador();
            default:
                return null;
        }
    }

    /**
     * Writes are ignored when the map is not active. Fields without a setter here, such as
     * NOMBRE_JUGADOR and JUGADOR, fall through to default and change nothing.
     */
    public static void editarDatosMapa(String nMapa, DatoMapa datoMapa, int valor){
        if(estaMapaActivo(nMapa)){
            Mapa mapa = A.mapas.get(nMapa);

            switch (datoMapa){
                case MONEDAS:
                    mapa.setMonedas(valor);
                    break;
                case VIDAS:
                    mapa.setVidas(valor);
                    break;
                case OLEADA:
                    mapa.setOleada(valor);
                    break;
                case INVASORES_RESTANTES:
                    mapa.setInvasoresRestantes(valor);
                    break;
                case CONTADOR:
                    mapa.setContador(valor);
                    break;
                default:
                    break;
            }
        }
    }

    public static void comprobarInvasoresRestantesMapa(String nMapa){
        // Zero or a negative remaining count both count as a cleared wave and start the next-wave
        // logic.
        if(A.mapas.get(nMapa).getInvasoresRestantes() <= 0){
            cuentaAtrasOleada(nMapa);
        }
    }

    /**
     * Decides between finishing the game and scheduling the next wave. Both the player and the
     * cleared wave number are read before resetearMapa can remove the map entry that getDatoMapa
     * depends on.
     */
    public static void cuentaAtrasOleada(String nMapa){
        Player p = (Player)getDatoMapa(nMapa, DatoMapa.JUGADOR);
        int oleadaPasada = (Integer)getDatoMapa(nMapa, DatoMapa.OLEADA);

        int oleadaQueToca = oleadaPasada + 1;

        boolean quedanOleadas = EFC.existeOleada(nMapa, oleadaQueToca);
        if(!quedanOleadas){
            // The map is reset before rewards are handed out, so reward items go into the
            // inventory restored by sacarJugadorMapa.
            resetearMapa(nMapa);

            if(A.FC.getBoolean("Default_Reward.Enable")){
                for(String comando : A.FC.getStringList("Default_Reward.Commands")){
                    // Each configured command runs as the console, with %player replaced by the
                    // player name and %map by the map name.
                    Bukkit.dispatchCommand(Bukkit.getConsoleSender(), comando.replaceAll("%player", p.getName()).replace("%map", nMapa));
                }
                U_ItemStack.agregarItemStacksAInventarioDeConfig("Default_Reward.ItemStacks", p.getInventory(), null, false, true, true, true, true, true, true, null);
            }
            // Map-specific rewards are checked separately from the default ones, so a map with its
            // own section grants both sets.
            if(A.FC.isSet("Specific_Rewards." + nMapa)){
                for(String comando : A.FC.getStringList("Specific_Rewards." + nMapa + ".Commands")){
                    Bukkit.dispatchCommand(Bukkit.getConsoleSender(), comando.replaceAll("%player", p.getName()).replace("%map", nMapa));
                }
                U_ItemStack.agregarItemStacksAInventarioDeConfig("Specific_Rewards." + nMapa + ".ItemStacks", p.getInventory(), null, false, true, true, true, true, true, true, null);
            }

            p.playSound(p.getLocation(), Sound.LEVEL_UP, 10, 0);
            p.sendMessage(A.tag + U_Idiomas.getLínea("MAP.WINNER_MESSAGE").replace("%map", nMapa));
        }else{
            // OLEADA still holds the wave just cleared, so the reward comes from that wave's
            // entry, not the next one.
            int recompensaOleada = (Integer)getDatosOleada(nMapa, DatoOleada.RECOMPENSA_OLEADA);
            Mapa.editarBalance(nMapa, p, recompensaOleada);

            p.playSound(p.getLocation(), Sound.LEVEL_UP, 10, 0);
            p.sendMessage(A.tag + U_Idiomas.getLínea("MAP.WAVE_CLEARED").replaceAll("%wave", oleadaPasada + "").replaceAll("%reward", recompensaOleada + ""));

            contadorOleada(p, nMapa, oleadaQueToca);
        }
    }

    public static void contadorOleada(Player p, String nMapa, int oleadaQueToca){
        // One is added because each step subtracts one before showing the value. A setting of 3
        // becomes 4, the board then shows 3, 2, 1, 0 at one-second steps, and the wave launches on
        // the 0 step, 4 seconds after the call.
        int contador = A.FC.getInt("Time_Between_Waves") + 1;
        segundoDeContador(p, nMapa, oleadaQueToca, contador);
    }

    /**
     * Each call schedules a single task 20 ticks (one second) later instead of a repeating timer.
     * If the map is reset in the meantime, the check fails, the chain stops and no wave is
     * launched. contadorMenosUno is computed outside the runnable so the task captures a fixed
     * value.
     */
    public static void segundoDeContador(Player p, String nMapa, int oleadaQueToca, int contador){
        int contadorMenosUno = contador - 1;

        new BukkitRunnable(){
            @Override
            public void run(){
                if(estaMapaActivo(nMapa)){
                    M_Generales.editarDatosMapa(nMapa, DatoMapa.CONTADOR, contadorMenosUno);
                    M_ScoreBoard.actualizarScoreBoard(p, nMapa, CampoSB.TEMPORIZADOR);

                    if(contadorMenosUno == 0){
                        M_Generales.lanzarOleada(p, nMapa, oleadaQueToca);
                    }else{
                        M_Generales.segundoDeContador(p, nMapa, oleadaQueToca, contadorMenosUno);
                    }
                }
            }
        }.runTaskLater(A.plugin, 20);
    }

    /**
     * The new wave number is stored before the scoreboard update and the spawn start. Wave 1 sends
     * the game-start message, and later waves send the wave-started message with the number.
     */
    public static void lanzarOleada(Player p, String nMapa, int numOleada){
        M_Generales.editarDatosMapa(nMapa, DatoMapa.OLEADA, numOleada);
        M_ScoreBoard.actualizarScoreBoard(p, nMapa, CampoSB.OLEADA);
        M_RutaMobs.iniciarOleada(nMapa, p.getWorld());
        p.playSound(p.getLocation(), Sound.WITHER_SPAWN, 10, 0);

        if(numOleada == 1){
            p.sendMessage(A.tag + U_Idiomas.getLínea("MAP.GAME_STARTED").replace("%map", nMapa));
        }else{
            p.sendMessage(A.tag + U_Idiomas.getLínea("MAP.WAVE_STARTED").replaceAll("%wave", numOleada + ""));
        }
    }

    /**
     * Uses the location stored for this player in A.baseTorretaEditar and removes it at the end,
     * so each stored location is consumed by one build. Block specs are "id:data" strings, with
     * the top block placed one above the base and physics off. Only new towers are added to
     * A.torretas; for an upgrade, only the blocks are replaced. With tower "Cannon" and level 2,
     * the path prefix is "Custom_Towers.Cannon.Level_2.".
     */
    public static void construirTorreta(String nMapa, UUID uuidJugador, String nTorre, int nivel, boolean esTorreNueva){
        String rutaTorre = "Custom_Towers." + nTorre + ".Level_" + nivel + ".";
        Location lBaseTorre = A.baseTorretaEditar.get(uuidJugador);

        String bBase = A.FC.getString(rutaTorre + "Tower_Blocks.Base");
        String[] IDyDatabBase = bBase.split(":");
        int bBaseID = Integer.parseInt(IDyDatabBase[0]);
        byte bBaseData = Byte.parseByte(IDyDatabBase[1]);

        String bTop = A.FC.getString(rutaTorre + "Tower_Blocks.Top");
        String[] IDyDatabTop = bTop.split(":");
        int bTopID = Integer.parseInt(IDyDatabTop[0]);
        byte bTopData = Byte.parseByte(IDyDatabTop[1]);

        lBaseTorre.getBlock().setTypeIdAndData(bBaseID, bBaseData, false);
        lBaseTorre.clone().add(0, 1, 0).getBlock().setTypeIdAndData(bTopID, bTopData, false);

        if(esTorreNueva){
            // An existing list for the map is reused and appended to. A fresh list is made only
            // for a map's first tower, and put stores either one back.
            List<Torreta> listaTorretas = new ArrayList<>();
            if(A.torretas.containsKey(nMapa)){
                listaTorretas = A.torretas.get(nMapa);
            }
            listaTorretas.add(new Torreta(nTorre, nivel, rutaTorre, lBaseTorre));
            A.torretas.put(nMapa, listaTorretas);
        }

        lBaseTorre.getWorld().playSound(lBaseTorre, Sound.ANVIL_USE, 10, 0);

        A.baseTorretaEditar.remove(uuidJugador);
    }

    /**
     * Builds the fixed-purpose items from names and lore held on A. Unhandled types return null.
     */
    public static ItemStack generarObjetoMTD(TipoObjetoMTD tipoObjetoMTD){
        switch (tipoObjetoMTD){
            case CONSTRUCTOR:
                return new StackObjeto(Material.ANVIL, (short)0, 1, A.NOMBRE_IS_CONSTRUCTOR, Arrays.asList(A.LORE_IS_CONSTRUCTOR));
            case INICIADOR:
                return new StackObjeto(Material.FIREWORK, (short)0, 1, A.NOMBRE_IS_INICIADOR, Arrays.asList(A.LORE_IS_INICIADOR));
            case EDITOR_SPAWN_INVASORES:
                return new StackObjeto(Material.DIAMOND_PICKAXE, (short)0, 1, A.NOMBRE_IS_EDITOR_SPAWN_INVASORES, Arrays.asList(A.LORE_IS_SPAWN_EDITOR_INVASORES));
            case EDITOR_WAYPOINTS_INVASORES:
                return new StackObjeto(Material.GOLD_AXE, (short)0, 1, A.NOMBRE_IS_EDITOR_WAYPOINTS_INVASORES, Arrays.asList(A.LORE_IS_EDITOR_WAYPPOINTS_INVASORES));
            default:
                return null;
        }
    }

    /**
     * The meaning of args depends on the icon type. Config-based cases treat args[0] as a path
     * prefix to which "ID_DATA", "Name" or "Description" is appended, and ID_DATA is an "id:data"
     * string split into item id and damage value.
     */
    public static ItemStack generarIconoMTD(TipoIconoMTD tipoIconoMTD, String[] args){
        switch (tipoIconoMTD){
            case TORRE_DE_CONFIG:
                // Ruta torre, nivel torre
                return new StackObjeto(Integer.parseInt(A.FC.getString(args[0] + "ID_DATA").split(":")[0]), Short.parseShort(A.FC.getString(args[0] + "ID_DATA").split(":")[1]),
                        1, A.FC.getString(args[0] + "Name") + A.FORMATO_NIVEL.replaceAll("%level", args[1]),
                        A.FC.getStringList(args[0] + "Description"));
            case TORRE_NO_TIENE_MAS_UPGRADES:
                return new StackObjeto(Material.BARRIER, (short)0, 1, A.NOMBRE_ICONO_TORRE_NO_TIENE_MAS_UPGRADES, null);
            case TORRE_MAX_NIVEL_ALCANZADO:
                return new StackObjeto(Material.BARRIER, (short)0, 1, A.NOMBRE_ICONO_TORRE_MAX_NIVEL_ALCANZADO, null);
            case VENDER_TORRE:
                // args[0] is the sale amount and is inserted in place of %monedasVenta.
                return new StackObjeto(Material.GOLD_INGOT, (short)0, 1, A.NOMBRE_ICONO_VENDER_TORRE.replaceAll("%monedasVenta", args[0]), null);
            // The lore shows the current level and the next one, computed as args[2] + 1, so level
            // "2" produces texts for 2 and 3. args[3] fills the cost.
            case LEVEAR_TORRE:
                // Ruta torre, nombre torre, nivel torre, coste upgrade
                return new StackObjeto(Integer.parseInt(A.FC.getString(args[0] + "ID_DATA").split(":")[0]), Short.parseShort(A.FC.getString(args[0] + "ID_DATA").split(":")[1]),
                        1, A.NOMBRE_ICONO_LEVEAR_TORRE,
                        Arrays.asList(A.LORE_ICONO_LEVEAR_TORRE[0].replaceAll("%coste", args[3]),
                                A.reemplazarCadenasEnCadena(A.LORE_ICONO_LEVEAR_TORRE[1], new String[]{"%nTorre", "%formatoNivel", "%formatoSiguienteNivel"},
                                        new String[]{args[1], A.colorizarString(A.FORMATO_NIVEL.replaceAll("%level", args[2])), A.colorizarString(A.FORMATO_NIVEL.replaceAll("%level", (Integer.parseInt(args[2]) + 1) + ""))})));
            // Always shows level 1, because it offers a tower not yet built.
            case UPGRADEAR_TORRE:
                // Ruta torre
                return new StackObjeto(Integer.parseInt(A.FC.getString(args[0] + "ID_DATA").split(":")[0]), Short.parseShort(A.FC.getString(args[0] + "ID_DATA").split(":")[1]),
                        1, A.colorizarString(A.FC.getString(args[0] + "Name") + A.FORMATO_NIVEL.replaceAll("%level", "1")),
                        A.colorizarStringList(A.FC.getStringList(args[0] + "Description")));
            case SEPARADOR_GUI_TORRE:
                return new StackObjeto(Material.RAILS, (short)0, 1, A.NOMBRE_ICONO_SEPARADOR_GUI_TORRE, null);
            default:
                return null;
        }
    }

    /**
     * Overwrites hotbar slots 0 and 1 with the two route-editing tools, whatever was there before.
     */
    public static void darItemsEditor(Player p){
        p.getInventory().setItem(0, generarObjetoMTD(TipoObjetoMTD.EDITOR_SPAWN_INVASORES));
        p.getInventory().setItem(1, generarObjetoMTD(TipoObjetoMTD.EDITOR_WAYPOINTS_INVASORES));
    }

    /**
     * Overwrites hotbar slots 0 and 1 with the build and start items.
     */
    public static void darItemsJugador(Player p){
        p.getInventory().setItem(0, generarObjetoMTD(TipoObjetoMTD.CONSTRUCTOR));
        p.getInventory().setItem(1, generarObjetoMTD(TipoObjetoMTD.INICIADOR));
    }

    /**
     * Matches on exact coordinates only, without comparing worlds, and returns the first turret
     * whose base equals the location. Returns null when the map has no list or nothing matches.
     */
    public static Torreta getTorretaPorLocalización(String nMapa, Location localizacion){
        if(A.torretas.containsKey(nMapa)){
            for(Torreta torreta : A.torretas.get(nMapa)){
                Location lBaseTorre = torreta.getBaseTorre();
                if(lBaseTorre.getX() == localizacion.getX() && lBaseTorre.getY() == localizacion.getY() && lBaseTorre.getZ() == localizacion.getZ()){
                    return torreta;
                }
            }
        }

        return null;
    }

    /**
     * Scans every entity in the location's world and keeps those whose UUID is a key in
     * A.invasores, from any map, within a straight-line distance that is less than or equal to the
     * radius.
     */
    public static List<Entity> getInvasoresEnRadio(Location localizacion, int radio){
        List<Entity> invasores = new ArrayList<>();

        for(Entity en : localizacion.getWorld().getEntities()){
            if(A.invasores.containsKey(en.getUniqueId())){
                double distancia = en.getLocation().distance(localizacion);
                if(distancia <= radio){
                    invasores.add(en);
                }
            }
        }

        return invasores;
    }

    /**
     * Walks the inclusive block box between the two corners in loc1's world. An empty mats list
     * keeps every block. Otherwise excluirMats true keeps blocks not listed, and false keeps only
     * listed ones. Corners (0,0,0) and (1,0,1) visit 4 blocks.
     */
    public static List<Block> getBloquesDeLocALoc3D(Location loc1 ,Location loc2, boolean excluirMats, List<Material> mats){
        int minX = Math.min(loc1.getBlockX(), loc2.getBlockX());
        int minY = Math.min(loc1.getBlockY(), loc2.getBlockY());
        int minZ = Math.min(loc1.getBlockZ(), loc2.getBlockZ());

        int maxX = Math.max(loc1.getBlockX(), loc2.getBlockX());
        int maxY = Math.max(loc1.getBlockY(), loc2.getBlockY());
        int maxZ = Math.max(loc1.getBlockZ(), loc2.getBlockZ());

        List<Block> listaBloques = new ArrayList<>();

        for(int x = minX; x <= maxX; x++){
            for(int y = minY; y <= maxY; y++){
                for(int z = minZ; z <= maxZ; z++){
                    Block b = loc1.getWorld().getBlockAt(x, y, z);
                    Material mat = b.getType();

                    if(!mats.isEmpty()){
                        if(excluirMats && !mats.contains(mat)){
                            listaBloques.add(b);
                        }else if(!excluirMats && mats.contains(mat)){
                            listaBloques.add(b);
                        }
                    }else{
                        listaBloques.add(b);
                    }
                }
            }
        }

        return listaBloques;
    }

    /**
     * The delay is seconds × 20 ticks. At that time the block becomes air whatever it then holds,
     * not only if it is still the block set earlier.
     */
    public static void borrarBloqueConRetraso(final Block b, int segundos){
        new BukkitRunnable(){
            @Override
            public void run(){
                if(b.getType() != Material.AIR){
                    b.setType(Material.AIR);
                }
            }
        }.runTaskLater(A.plugin, segundos * 20L);
    }

    public static void reiniciarTodo(){
        // Copia de las claves: resetearMapa elimina entradas de A.mapas
        for(String nMapa : new ArrayList<>(A.mapas.keySet())){
            resetearMapa(nMapa);
        }
    }

    /**
     * The map entry is removed last, because sacarJugadorMapa and borrarInvasoresMapa both read
     * A.mapas for this map.
     */
    public static void resetearMapa(String nMapa){
        sacarJugadorMapa(nMapa);
        borrarTorresMapa(nMapa);
        borrarInvasoresMapa(nMapa);

        A.mapas.remove(nMapa);
    }

    /**
     * Clears then reloads the player's stored inventory through U_InvExp, removes them from
     * A.jugadores, and sends them to the map's PlayerExit location. It also turns off flight and
     * closes their scoreboard.
     */
    public static void sacarJugadorMapa(String nMapa){
        Player p = (Player)getDatoMapa(nMapa, DatoMapa.JUGADOR);

        U_InvExp.borrar(p, true, true, false, false);
        U_InvExp.cargar(p, true, true, false);

        A.jugadores.remove(p.getUniqueId());

        p.addPotionEffect(new PotionEffect(PotionEffectType.JUMP, 20, 255), true);
        p.teleport(EFC.getLocCompleja(nMapa, "PlayerExit"));
        p.setAllowFlight(false);
        p.setFlying(false);

        U_ScoreBoards.cerrarScoreBoard(p);
    }
    
    /**
     * Turns both turret blocks (base and the block above) into air for each turret, then drops the
     * map's turret list.
     */
    public static void borrarTorresMapa(String nMapa){
        if(A.torretas.containsKey(nMapa)){
            for(Torreta torreta : A.torretas.get(nMapa)){
                Location lBaseTorre = torreta.getBaseTorre();

                lBaseTorre.getBlock().setType(Material.AIR);
                lBaseTorre.clone().add(0, 1, 0).getBlock().setType(Material.AIR);
            }
            A.torretas.remove(nMapa);
        }
    }

    /**
     * UUIDs are collected first and removed after the loop, so the key set is not changed while it
     * is being iterated. Entities are looked up in the world named by the map entry, so this must
     * run while the map is still in A.mapas.
     */
    public static void borrarInvasoresMapa(String nMapa){
        List<UUID> invasoresBorrar = new ArrayList<>();
        
        for(UUID uuid : A.invasores.keySet()){
            if(A.invasores.get(uuid).equals(nMapa)){
                invasoresBorrar.add(uuid);
                for(Entity en : Bukkit.getWorld(A.mapas.get(nMapa).getNombreMundo()).getEntities()){
                    if(en.getUniqueId().equals(uuid)){
                        en.remove();
                    }
                }
            }
        }

        for(UUID uuid : invasoresBorrar){
            A.invasores.remove(uuid);
        }
    }

    /**
     * Works on a copy of the list, removes the turret and stores the copy in its place. World
     * blocks are left untouched.
     */
    public static void borrarTorreDeMemoria(String nMapa, Torreta torreta){
        if(A.torretas.containsKey(nMapa)){
            List<Torreta> listaTorretasMapa = new ArrayList<>(A.torretas.get(nMapa));
            if(listaTorretasMapa.contains(torreta)){
                listaTorretasMapa.remove(torreta);

                A.torretas.put(nMapa, listaTorretasMapa);
            }
        }
    }

    public static boolean estaMapaActivo(String mapa){
        return A.mapas.containsKey(mapa);
    }

    /**
     * Starts a repeating task that keeps the invader spawn chunk and every waypoint chunk loaded
     * for each active map. The period is Refresh_Ratio seconds converted to ticks.
     */
    public static void recargaDeChunks(){
        new BukkitRunnable(){
            @Override
            public void run(){
                // This runs every Refresh_Ratio seconds, the first time one period after the call.
                // Waypoints are read from 0 upward and stop at the first missing index.
                for(String mapa : A.mapas.keySet()){
                    Location lSpawn = EFC.getLocSimple(mapa, "Invader_Spawn");
                    asegurarChunkCargado(lSpawn);

                    for(int i = 0; i < Integer.MAX_VALUE; i++){
                        boolean quedanPuntosRuta = EFC.existeLoc(mapa, "WayPoints." + i);
                        if(!quedanPuntosRuta){
                            break;
                        }
                        Location lWaypoint = EFC.getLocSimple(mapa, "WayPoints." + i);
                        asegurarChunkCargado(lWaypoint);
                    }
                }
            }
        }.runTaskTimer(A.plugin, A.FC.getInt("Chunk_Refresh.Refresh_Ratio") * 20, A.FC.getInt("Chunk_Refresh.Refresh_Ratio") * 20);
    }

    /**
     * Chunk.load(true) may generate the chunk. If it reports failure, the same location is retried
     * 20 ticks later, with no limit on the number of retries.
     */
    public static void asegurarChunkCargado(final Location localizacion){
        Chunk chunk = localizacion.getWorld().getChunkAt(localizacion);
        boolean chunkCargado = chunk.load(true);
        
        if(!chunkCargado){
            new BukkitRunnable(){
                @Override
                public void run(){
                    asegurarChunkCargado(localizacion);
                }
            }.runTaskLater(A.plugin, 20L);
        }
    }

}
