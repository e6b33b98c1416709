package com.gmail.josemanuelgassin.ServerLaws;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Logger;

import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class _ServerLaws extends JavaPlugin {
	public final Logger logger = Logger.getLogger("Minecraft");
	PluginDescriptionFile pdfFile;												//Acceso rápido al fichero de descripción.
	
	/**
	 * Field initializers run in order, so main is set before the helpers below receive it. FC is
	 * still null while they are built.
	 */
	public _ServerLaws main=this;												//Puntero para el plugin.
	Config_Rules rc= new Config_Rules(main);
	Util_VersionChecker u_VersionChecker = new Util_VersionChecker(main);
	Util_SelectorIdiomas u_SelectorIdiomas = new Util_SelectorIdiomas(main);	//Cargado de textos.
	PlayerHandler ph = new PlayerHandler(main);
	Commands co = new Commands(main);
	
	
	FileConfiguration FC;														//Acceso rápido al fichero de configuración.
	String label=ChatColor.DARK_RED+"["+ChatColor.GOLD+" Server Laws "+ChatColor.DARK_RED+"]"+ChatColor.WHITE+" - "; 	// "[ Server Laws ] - "
	String prel=ChatColor.DARK_RED+"["+ChatColor.GOLD;						//Etiquetas
	String posl=ChatColor.DARK_RED+"]"+ChatColor.WHITE+" - "+ChatColor.GREEN; 	// "] - "
	
	/**
	 * A player's key here means the rules are still unread. Join and reminder logic only test for
	 * its presence.
	 */
	HashMap<String, Integer> NumLeidas = new HashMap<String, Integer>();	//Lista que busca el numero más alto de listas LEIDAS de cada Jugador.
	HashMap <String, List<Integer>> ListaLeidas = new HashMap <String, List<Integer>>();		//Lista que busca las listas LEIDAS de cada Jugador.
	List<String> comandosProgramadosJugador = new ArrayList<String>();					//Comandos por Jugador.
	List<String> comandosProgramadosConsola = new ArrayList<String>();					//Comandos por Consola.
	List<String> comandos = new ArrayList<String>();										//Comandos mediante sustitución.
	/**
	 * Names are removed by PlayerHandler.CoolDown after "Wait" seconds.
	 */
	List<String> cooldown = new ArrayList<String>();											//Lista de jugadores en cooldown después de ejecutar comandos mediante sustitución.
	
	
	public void onDisable() {													//Función de deshabilitado de plugin
	    PluginDescriptionFile pdfFile = this.getDescription();
	    logger.info(pdfFile.getName() + " Ha sido Deshabilitado!" );
	}
	
	public void onEnable() {													//Función de habilitado de plugin
		pdfFile = this.getDescription();
		// Must run before ReminderOn, which reads "Reminder" from FC when scheduling.
		if(!cargarCFG(true)){getServer().getPluginManager().disablePlugin(this); return;}	//Carga de Configuraciones. Booleano para carga/recarga. inicial(TRUE) o posterior(FALSE).
		PluginManager pm = getServer().getPluginManager();	 					//Manager de eventos.
		// Events go to this new instance. The reminder task below runs on ph instead.
		pm.registerEvents(new PlayerHandler(this), this);		   				//Registra el evento de Jugador conectado.
		pm.registerEvents(new Listener_Player(this), this);						//Registra los eventos de ejecución de comandos.
		getCommand("rules").setExecutor(main.co);								//Registro del comando de Ingame.
		ph.ReminderOn();														//Inicio del contador de tiempo Reminder.
		logger.info("<<[ " + pdfFile.getName() + " ]>> " + " [ Version ]=[ " + pdfFile.getVersion() + " ] [ Cargada Correctamente ]" );
	}
	
	/**
	 * Order matters: FC must exist before leerIdioma reads "Language". The version checks need
	 * both FC and líneas. The command lists are read last. A language file that cannot be read
	 * stops the load and returns false.
	 */
	boolean cargarCFG(boolean inicio){											//Carga de configuración.
		if(inicio){
			// Writes config.yml only when it does not exist yet.
			saveDefaultConfig();											//El inicial es el único que hace esto.
		}
		if(!inicio){
			reloadConfig();													//Recarga del fichero de configuración.
		}
		FC = this.getConfig();												//Configuración de CONFIG.
		try {
			u_SelectorIdiomas.leerIdioma(pdfFile);										//Formato de textos.
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		u_VersionChecker.configVersionChecker();
		u_VersionChecker.langVersionChecker();
		main.rc.COPIAR_DEFAULT();
		main.rc.recargarConfig();
		comandos=FC.getStringList("Enabled_Commands");
		comandosProgramadosJugador=FC.getStringList("Player_Command_List");
		comandosProgramadosConsola=FC.getStringList("Console_Command_List");
		return true;
	}
}
