/*
 * Bootstraps the Bukkit plugin and holds the state every other part reads: the static `plugin`
 * instance, the loaded configuration `FC` and the chat prefix `tag`. `onEnable` stores the
 * instance, writes the default config and runs `cargarPlugin`. That loads config and language
 * files, registers the `LT` listener and attaches one shared `CMD` executor to each command name,
 * then starts a self-rescheduling task that keeps configured time and weather locks applied. The
 * static helpers set time or weather across lists of worlds, format tick values for display, and
 * resolve the target world for a command.
 */
package com.gmail.josemanuelgassin.TimeAndWeatherGod;

import com.gmail.josemanuelgassin.TimeAndWeatherGod.Enumeradores.ParteDelDia;
import com.gmail.josemanuelgassin.TimeAndWeatherGod.Enumeradores.TipoClima;
import com.gmail.josemanuelgassin.TimeAndWeatherGod.Utils.U_Idiomas;
import com.gmail.josemanuelgassin.TimeAndWeatherGod.Utils.U_Tiempo;
import com.gmail.josemanuelgassin.TimeAndWeatherGod.Utils.U_Versiones;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

public class A extends JavaPlugin
{
  private static final String[] COMANDOS = { "twg" };
  /**
   * One executor instance serves every name in COMANDOS, and a reload reattaches this same object
   * rather than creating a new one.
   */
  private static final CMD comandoEjecutor = new CMD();
  public static final String PRE_TAG = ChatColor.DARK_RED + "[" + ChatColor.GOLD;
  public static final String POS_TAG = ChatColor.DARK_RED + "] " + ChatColor.GREEN;
  /**
   * Every static loader below dereferences this field, so it must be assigned before any of them
   * runs.
   */
  public static A plugin;
  public static FileConfiguration FC;
  public static String tag;
  
  public void onDisable()
  {
    Bukkit.getLogger().info(new StringBuilder().append("<<[ ").append(getDescription().getName()).append(" ]>> ").append(" [ Version ]=[ ").append(getDescription().getVersion()).append(" ] [ Disabled! ]").toString());
  }
  
  public void onEnable() {
    // This assignment has to come before `cargarPlugin`, because `cargarConfig`, `cargarListeners`
    // and `cargarComandos` all read `plugin`.
    plugin = (A)Bukkit.getPluginManager().getPlugin(getDescription().getName());
    saveDefaultConfig();
    if (cargarPlugin()) {
      // The lock task starts only after loading, because its delay is read from FC.
      planificadorDeBloqueos();
      Bukkit.getLogger().info(new StringBuilder().append("<<[ ").append(getDescription().getName()).append(" ]>> ").append(" [ Version ]=[ ").append(getDescription().getVersion()).append(" ] [ Successfully Loaded! ]").toString());
    } else {
      Bukkit.getPluginManager().disablePlugin(this);
    }
  }
  
  public static boolean cargarPlugin()
  {
    cargarConfig();
    cargarListeners();
    cargarComandos();
    return true;
  }
  
  public static void cargarConfig()
  {
    // Reloading before `getConfig` makes FC reflect the file on disk, so a reload picks up edits.
    plugin.reloadConfig();
    FC = plugin.getConfig();
    
    try
    {
      // A failed language-file read is only printed, and the version checks and tag setup still
      // run.
      U_Idiomas.cargarFicheroIdioma();
    } catch (IOException e) {
      e.printStackTrace();
    }
    
    U_Versiones.comprobarVersionConfig();
    U_Versiones.comprobarVersionLenguaje();
    
    // The prefix is rebuilt on each load and is used by the messaging helpers in B.
    tag = ChatColor.DARK_RED + "[ " + ChatColor.GOLD + plugin.getDescription().getName() + ChatColor.DARK_RED + " ]" + ChatColor.WHITE + " - ";
  }
  
  public static void cargarListeners()
  {
    // Clearing existing handlers first means a reload does not leave two LT instances receiving
    // every event.
    if (!HandlerList.getRegisteredListeners(plugin).isEmpty()) HandlerList.unregisterAll(plugin);
    Bukkit.getPluginManager().registerEvents(new LT(), plugin);
  }
  
  public static void cargarComandos()
  {
    // Each name in COMANDOS must be declared in the plugin descriptor, since `getCommand` yields
    // null for an undeclared command.
    for (String comando : COMANDOS) plugin.getCommand(comando).setExecutor(comandoEjecutor);
  }
  
  public static void setTiempo(long ticks, List<World> mundos)
  {
    // A null or empty world list makes this a no-op.
    if ((mundos == null) || (mundos.isEmpty())) return;
    for (World w : mundos) w.setTime(ticks);
  }
  
  public static void setClima(TipoClima tipoClima, List<World> mundos, long duraciónClima)
  {
    if ((mundos == null) || (mundos.isEmpty())) return;
    for (World w : mundos) setClimaMundo(tipoClima, w, duraciónClima);
  }
  
  private static void setClimaMundo(TipoClima tipoClima, World w, long duraciónClima)
  {
    if (w == null) return;
    // THUNDER and THUNDERSTORM set the same flags, and any other type returns early, leaving the
    // world's weather and duration untouched.
    switch (tipoClima) {
    case SUN_SUNNY: 
      w.setStorm(false);
      w.setThundering(false);
      break;
    case STORM_STORMY: 
      w.setStorm(true);
      w.setThundering(false);
      break;
    case THUNDER: 
      w.setStorm(true);
      w.setThundering(true);
      break;
    case THUNDERSTORM: 
      w.setStorm(true);
      w.setThundering(true);
      break;
    default: 
      return;
    }
    // A duration of zero or less becomes 1000000 ticks, which is what the lock task's 0 produces;
    // the value is cast to int.
    w.setWeatherDuration((int)(duraciónClima > 0L ? duraciónClima : 1000000L));
  }
  
  public static String getFormatoTiempo(long ticks)
  {
    // The part-of-day label is appended in parentheses only when `getParteDelDiaByTicks` finds one
    // for these ticks; otherwise only the formatted hour string is returned.
    return U_Tiempo.getHoraFormateadaDeTicks(ticks, "%24H ~ %12H ~ %ticks ticks") + (
      ParteDelDia.getParteDelDiaByTicks(ticks) != null ? new StringBuilder(" (").append(ParteDelDia.getParteDelDiaByTicks(ticks).toString()).append(")").toString() : "");
  }
  

  /**
   * An explicit world name wins over the sender's own world, and a console sender must supply one.
   * On failure the sender gets an error plus the syntax line and the method returns null, so
   * callers must check for null.
   */
  public static World getMundoDeCommandSenderParaComandos(CommandSender cs, String nMundo, String sintaxis)
  {
    World w = null;
    if ((nMundo != null) && (!nMundo.isEmpty()))
    {
      w = Bukkit.getWorld(nMundo);
      if (w == null) {
        U_Idiomas.mensajear(cs, tag, "COMMAND.INVALID_ARG.NONEXISTING_WORLD", "");
        U_Idiomas.mensajear(cs, "", "CORRECT.SYNTAX", sintaxis);
      }
    } else {
      if ((cs instanceof Player)) {
        w = ((Player)cs).getWorld();
      } else {
        U_Idiomas.mensajear(cs, tag, "COMMAND.MISSING_ARG.WORLD", "");
        U_Idiomas.mensajear(cs, "", "CORRECT.SYNTAX", sintaxis);
      }
    }
    
    return w;
  }
  

  // Reapplies the configured time and weather locks, then schedules itself again
  private void planificadorDeBloqueos()
  {
    // Each run schedules a fresh one-shot task, so the delay `Time.Lock_Timing` is read again
    // every cycle from whatever FC holds after a reload.
    new BukkitRunnable()
    {
      public void run()
      {
        long ticksServidor = EFC.getBloqueoTiempoServidor();
        TipoClima tipoClimaServidor = EFC.getBloqueoClimaServidor();
        // A negative server time means there is no server-wide lock, so each world's own lock
        // applies, and only when that is zero or more.
        if (ticksServidor < 0L) {
          for (World w : Bukkit.getWorlds()) {
            long ticksW = EFC.getBloqueoTiempoMundo(w.getName());
            if (ticksW >= 0L) A.setTiempo(ticksW, Arrays.asList(new World[] { w }));
          }
        } else {
          A.setTiempo(ticksServidor, Bukkit.getWorlds());
        }
        // A null server weather likewise falls back to per-world locks; the duration 0 becomes
        // 1000000 ticks in `setClimaMundo`.
        if (tipoClimaServidor == null) {
          for (World w : Bukkit.getWorlds()) {
            TipoClima tipoClimaW = EFC.getBloqueoClimaMundo(w.getName());
            if (tipoClimaW != null) A.setClima(tipoClimaW, Arrays.asList(new World[] { w }), 0L);
          }
        } else {
          A.setClima(tipoClimaServidor, Bukkit.getWorlds(), 0L);
        }
        // This is not stack recursion: it only queues the next delayed run.
        A.this.planificadorDeBloqueos();
      }
    }
    .runTaskLater(this, FC.getInt("Time.Lock_Timing"));
  }
}
