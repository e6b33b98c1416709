/*
 * Plugin entry point that holds the shared reading state and answers the /rules command. A name in
 * NumLeidas marks a player who must still read pages; PlayerListener blocks that player and
 * PlayerHandler reminds them. Each /rules <n> read raises the count, records the page and starts a
 * cooldown. Once the count reaches the number of pages in rules.yml, all state for that player is
 * dropped.
 */
package com.gmail.josemanuelgassin;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class ServerLaws extends JavaPlugin {
	
	public final Logger logger = Logger.getLogger("Minecraft");
	PluginDescriptionFile pdfFile;
	public ServerLaws main = this;
	RulesConfig rc = new RulesConfig(main);
	CVCheck vc = new CVCheck(main);
	SelectorIdiomas si = new SelectorIdiomas(main);
	PlayerHandler ph = new PlayerHandler(main);
	
	String label = ChatColor.DARK_RED +"["+ ChatColor.GOLD +" Server Laws "+ ChatColor.DARK_RED +"]"+ ChatColor.WHITE +" - ";
	String prel = ChatColor.DARK_RED +"["+ ChatColor.GOLD;
	String posl = ChatColor.DARK_RED +"]"+ ChatColor.WHITE +" - "+ ChatColor.GREEN;

    /**
     * Player name to pages read so far; the presence of a key is what marks a player as still
     * restricted.
     */
    public HashMap<String, Integer> NumLeidas = new HashMap<String, Integer>();
    /**
     * Player name to pages already read, stored as the typed argument strings and used to refuse
     * rereading a page.
     */
    public HashMap<String, ArrayList<String>> ListaLeidas = new HashMap<String, ArrayList<String>>();
    
    List<String> comandos = new ArrayList<String>();
	/**
	 * Names that must wait before reading the next page; CoolDown removes them after the Wait
	 * delay.
	 */
	List<String> cooldown = new ArrayList<String>();

	public void onDisable(){
		PluginDescriptionFile pdfFile = this.getDescription();
		logger.info(pdfFile.getName()+" Ha sido Deshabilitado!");
	}

	public void onEnable(){
		this.saveDefaultConfig();
		this.getConfig().options().copyDefaults(true);
		this.rc.SaveDefaultRulesConfig();
		this.rc.ReloadRulesConfig();
		this.pdfFile = this.getDescription();
		// Runs before the language read because it may replace config.yml, and the Language key
		// comes from the config.
		vc.versionChecker(pdfFile);
	    try {
			si.leerFichero(pdfFile);
		} catch (IOException e) {
			e.printStackTrace();
			this.getServer().getPluginManager().disablePlugin(this);
			return;
		}
		PluginManager pm = this.getServer().getPluginManager();
		pm.registerEvents(new PlayerHandler(this), this);
		pm.registerEvents(new PlayerListener(this), this);
		// PlayerListener reads this list, so it is set here and set again in reload.
		this.comandos = this.getConfig().getStringList("Enabled_Commands");
        logger.info("<<[ "+pdfFile.getName()+" ]>> "+" [ Version ]=[ "+pdfFile.getVersion()+" ] [ Cargada Correctamente ]");
    }

	public boolean onCommand(CommandSender sender,Command cmd,String comando,String[] args){
		// A bare /rules shows the help, and a single argument is either reload or a page number;
		// any other argument count returns false.
		if (comando.equalsIgnoreCase("rules")){
			if (args.length==0){
				// noPerm returns true when the sender holds the permission, so this returns early
				// only when the permission is missing.
				if (!noPerm(sender, "serverlaws.user.commands")) {return true;}
				ayuda(sender);
				return true;
			}else
			if (args.length==1){
				if (args[0].equalsIgnoreCase("reload")){
					if (!noPerm(sender,"serverlaws.admin.commands")) {return true;}
					reload(sender);
					return true;
				}else
				if (!esInt(args[0])){
					sender.sendMessage(label + si.entradas_idioma.get("Invalid.Page.Number").replaceAll("&", "§"));
					return true;
				}else
				if (!esJugador(sender)){return true;}
				if (!noPerm(sender, "serverlaws.user.commands")) {return true;}
				Player j = (Player)sender;
				// COMPROBAR LISTA SI EXISTE LECTURA
				if (ListaLeidas.containsKey(j.getName())){
						if ((ListaLeidas.get(j.getName()).contains(args[0]))){
						j.sendMessage(label + si.entradas_idioma.get("Already.Read.Page").replaceAll("&", "§"));
						return true;
					}
				}
				if (cooldown.contains(j.getName())){
					j.sendMessage(label + si.entradas_idioma.get("Rules.Cooldown").replaceAll("&", "§").replaceAll("%time",""+this.getConfig().getInt("Wait")+""));
					return true;
				}
				String pagina = "Page_"+args[0];
				// Counts pages by probing Page_1, Page_2 and so on until a Tittle is missing; with
				// three pages the loop stops at 4 and the decrement gives 3. Pages after a gap are
				// not counted.
				int numPags = 1;
				String paginas = rc.GetRulesConfig().getString("Page_"+numPags+".Tittle");
				while (paginas != null){
					numPags++;
					paginas = rc.GetRulesConfig().getString("Page_"+numPags+".Tittle");
				}
				numPags--;
				String titulo = rc.GetRulesConfig().getString(pagina+".Tittle");
				// A number with no page, such as "0" or "-1", ends here with the requested number
				// in the message.
				if (titulo == null){
					j.sendMessage(label + si.entradas_idioma.get("Inexistent.Page").replaceAll("&", "§").replaceAll("%page","" + args[0] + ""));
					return true;
				}
				final String cabecera = ChatColor.DARK_RED +"-----------[" + ChatColor.GOLD + " Server Laws " + ChatColor.DARK_RED +"]---[ "
							  + si.entradas_idioma.get("Page").replaceAll("&", "§") + " "+ ChatColor.DARK_AQUA+ args[0] + ChatColor.AQUA + " / " + ChatColor.DARK_AQUA + numPags + ChatColor.DARK_RED + " ]-----------";
				j.sendMessage(cabecera);
				titulo = titulo.replaceAll("&", "§");
				j.sendMessage(titulo);
				List<String> texto = rc.GetRulesConfig().getStringList(pagina+".Text");
					for(String linea : texto){
						linea = linea.replaceAll("&", "§");
						j.sendMessage(linea);
					}
					// Only pending players advance; an accepted player just sees the page. With
					// three pages, the reads raise the count from 0 to 1 to 2, leaving 2 and then
					// 1 pages, and the third read reaches 0 and accepts the player.
					if (NumLeidas.containsKey(j.getName())){					
					int leidasPags = NumLeidas.get(j.getName());
					leidasPags++;
					int restantesPags = numPags - leidasPags;
					
					if (restantesPags>0){	
						cooldown.add(j.getName());
						ph.CoolDown(j.getName());
						NumLeidas.put(j.getName(), leidasPags);
						// AÑADIR LISTA DE LECTURAS
						
						try {
					        // On the first page read no list exists yet, so get returns null and
					        // add throws; the catch creates the list and adds the page.
					        ListaLeidas.get(j.getName()).add(args[0]);
					    } catch(NullPointerException ex) { 
					   		ListaLeidas.put(j.getName(), new ArrayList<String>());
					    	j.sendMessage("ListaLeidas = " + ListaLeidas.get(j.getName()));
					    	ListaLeidas.get(j.getName()).add(args[0]);
					    	j.sendMessage("ListaLeidas = " + ListaLeidas.get(j.getName()));
					    }
					  							
						j.sendMessage(label + si.entradas_idioma.get("Pages.Left").replaceAll("&", "§").replaceAll("%pleft",""+restantesPags+""));
						return true;
					}else
					if (restantesPags==0){
						if (cooldown.contains(j.getName())){
							cooldown.remove(j.getName());
						}
						NumLeidas.remove(j.getName());
						ListaLeidas.remove(j.getName());
						j.sendMessage(label + si.entradas_idioma.get("Player.Accepted").replaceAll("&", "§"));
						// Returning true keeps Bukkit from also sending the command's usage text.
						return true;
					}
				}
				return true;
			}
		}
		return false;
	}
	
	public boolean esJugador(CommandSender s){
		// The refusal is sent without the label prefix.
		if (s instanceof Player){	return true;}
		else { s.sendMessage(si.entradas_idioma.get("Only.Executable.By.Players")); return false;	}
	}
	
	public boolean noPerm(CommandSender s, String p){
		if (s.hasPermission(p)){ return true;}
		else {	s.sendMessage(label + si.entradas_idioma.get("No.Permission").replaceAll("&", "§")); return false;	}
	}
	
	
	/**
	 * Rereads the config, the rules and the language file and cancels the reminder task; a
	 * language read failure is reported to the sender and ends before the success message.
	 */
	public void reload(CommandSender s){
		reloadConfig();
		this.rc.SaveDefaultRulesConfig();
		this.rc.ReloadRulesConfig();
		Bukkit.getScheduler().cancelTask(ph.ReminderTask);
		this.comandos = this.getConfig().getStringList("Enabled_Commands");
	    try {
			si.leerFichero(pdfFile);
		} catch (IOException e) {
			e.printStackTrace();
			s.sendMessage(label + "Could not load language file: " + e.getMessage());
			return;
		}
		s.sendMessage(label + si.entradas_idioma.get("Plugin.Reloaded").replaceAll("&", "§"));
	}
	
	public void ayuda(CommandSender s){
		s.sendMessage(label+ChatColor.GREEN+"Command List:");
		s.sendMessage(prel+" 1 "+posl+"/rules : "+ si.entradas_idioma.get("Command.Rules").replaceAll("&", "§"));
		s.sendMessage(prel+" 2 "+posl+"/rules <page> : "+ si.entradas_idioma.get("Command.Rules.Page").replaceAll("&", "§"));
		s.sendMessage(prel+" 3 "+posl+"/rules reload : "+ si.entradas_idioma.get("Command.Rules.Reload").replaceAll("&", "§"));
	}
	
	/**
	 * Any parse failure gives false, including text, empty input and values outside the int range.
	 */
	public boolean esInt(String texto){
		try {
			Integer.parseInt(texto);
			return true;
		}catch (Exception e) { return false;	}
	}

}
