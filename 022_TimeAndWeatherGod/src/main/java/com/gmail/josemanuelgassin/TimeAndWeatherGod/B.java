/*
 * Static helpers used by command handling. They translate '&' colour codes to and from
 * section-sign codes, look up player names and UUIDs online first and then offline, and check
 * permissions and sender type. The check helpers themselves send the localized refusal message
 * through `U_Idiomas` with `A.tag`, so a caller only needs to act on the boolean. Reload and help
 * output also go through `U_Idiomas` and depend on A having loaded.
 */
package com.gmail.josemanuelgassin.TimeAndWeatherGod;

import com.gmail.josemanuelgassin.TimeAndWeatherGod.Utils.U_Idiomas;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class B
{
  public static String colorizarString(String s)
  {
    // Null or empty input yields "" rather than null.
    return (s == null) || (s.isEmpty()) ? "" : ChatColor.translateAlternateColorCodes('&', s);
  }
  
  public static List<String> colorizarStringList(List<String> l)
  {
    // Non-empty lists are rewritten in place and the same instance is returned, so the caller's
    // list must support `set`.
    if ((l == null) || (l.isEmpty())) return new ArrayList();
    ListIterator<String> it = l.listIterator();
    while (it.hasNext()) it.set(colorizarString(it.next()));
    return l;
  }
  
  public static String decolorizarString(String s, boolean strip)
  {
    // The strip branch removes formatting. Otherwise each section sign becomes '&', reversing
    // `colorizarString`; for example "§aHi" becomes "&aHi", and a null string throws here.
    return strip ? ChatColor.stripColor(s) : s.replaceAll("§", "&");
  }
  
  public static List<String> decolorizarStringList(List<String> l, boolean strip)
  {
    // Unlike `colorizarStringList`, this builds a new list and leaves the input unchanged; a null
    // list throws.
    List<String> resultado = new ArrayList();
    for (String s : l) resultado.add(decolorizarString(s, strip));
    return resultado;
  }
  
  public static String getNombreJugador(String s)
  {
    Player p = Bukkit.getPlayer(s);
    if (p != null) return p.getName();
    OfflinePlayer op = Bukkit.getOfflinePlayer(s);
    if (op != null) return op.getName();
    return null;
  }
  
  public static UUID getUUIDJugador(String s)
  {
    Player p = Bukkit.getPlayer(s);
    if (p != null) return p.getUniqueId();
    OfflinePlayer op = Bukkit.getOfflinePlayer(s);
    if (op != null) return op.getUniqueId();
    return null;
  }
  
  public static boolean tienePerm(CommandSender cs, String perm)
  {
    // On refusal the missing-permission message is sent here, so callers just return.
    if (cs.hasPermission(perm)) return true;
    U_Idiomas.mensajear(cs, A.tag, "COMMAND.MISSING.PERMISSION", "");
    return false;
  }
  
  public static void recargarPlugin(CommandSender cs)
  {
    // Runs the same three loaders as `cargarPlugin` but does not start another lock task; the
    // running one reads the new FC on its next cycle.
    A.cargarConfig();
    A.cargarListeners();
    A.cargarComandos();
    U_Idiomas.mensajear(cs, A.tag, "CONFIG.RELOADED", "");
  }
  
  public static void mensajeAyuda(CommandSender cs)
  {
    U_Idiomas.mensajear(cs, A.tag, "HELP.COMMAND.ADVICE", "");
  }
  
  public static void listaComandos(CommandSender cs)
  {
    U_Idiomas.mensajear(cs, A.tag, "COMMAND.HELP.HEADER", "");
    U_Idiomas.mensajear(cs, "COMMAND.HELP.TIPS");
    
    // Each help line is sent as a prefix built from number, syntax and "&7=> &2", paired with the
    // language key for its description.
    U_Idiomas.mensajear(cs, new StringBuilder().append(A.PRE_TAG).append(" 1 ").append(A.POS_TAG).append("/twg reload").append(" &7=> &2").toString(), "HELP.RELOAD", "");
    U_Idiomas.mensajear(cs, new StringBuilder().append(A.PRE_TAG).append(" 2 ").append(A.POS_TAG).append("/twg settime <ticks|day part> <world|server> [world]").append(" &7=> &2").toString(), "HELP.SETTIME", "");
    U_Idiomas.mensajear(cs, new StringBuilder().append(A.PRE_TAG).append(" 3 ").append(A.POS_TAG).append("/twg setweather <weather> <world|server> <duration> [world]").append(" &7=> &2").toString(), "HELP.SETWEATHER", "");
    U_Idiomas.mensajear(cs, new StringBuilder().append(A.PRE_TAG).append(" 4 ").append(A.POS_TAG).append("/twg locktime <ticks|day part> <world|server> [world]").append(" &7=> &2").toString(), "HELP.LOCKTIME", "");
    U_Idiomas.mensajear(cs, new StringBuilder().append(A.PRE_TAG).append(" 5 ").append(A.POS_TAG).append("/twg lockweather <weather> <world|server> [world]").append(" &7=> &2").toString(), "HELP.LOCKWEATHER", "");
    U_Idiomas.mensajear(cs, new StringBuilder().append(A.PRE_TAG).append(" 6 ").append(A.POS_TAG).append("/twg unlocktime <world|server> [world]").append(" &7=> &2").toString(), "HELP.UNLOCKTIME", "");
    U_Idiomas.mensajear(cs, new StringBuilder().append(A.PRE_TAG).append(" 7 ").append(A.POS_TAG).append("/twg unlockweather <world|server> [world]").append(" &7=> &2").toString(), "HELP.UNLOCKWEATHER", "");
  }
  
  public static boolean soloJugadores(CommandSender cs)
  {
    if (esJugador(cs)) return true;
    U_Idiomas.mensajear(cs, A.tag, "COMMAND.RESTRICTED.TO_PLAYERS", "");
    return false;
  }
  
  public static boolean soloConsola(CommandSender cs)
  {
    if (!esJugador(cs)) return true;
    U_Idiomas.mensajear(cs, A.tag, "COMMAND.RESTRICTED.TO_CONSOLE", "");
    return false;
  }
  
  public static boolean esJugador(Object o)
  {
    // A String counts as a player only when an online player has that name.
    return ((o instanceof Player)) || (((o instanceof String)) && (Bukkit.getPlayer(o.toString()) != null));
  }
  
  public static boolean esInt(String s)
  {
    // Accepts an optional minus sign followed by digits and checks no range, so "99999999999"
    // matches although it exceeds int; "" does not match, and null throws.
    return s.matches("-?\\d+");
  }
}
