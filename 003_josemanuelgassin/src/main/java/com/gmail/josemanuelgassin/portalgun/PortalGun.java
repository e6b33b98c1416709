/*
 * Main plugin class. Bukkit calls onEnable, which stores the description, name, version, plugin
 * instance and "Minecraft" logger in static fields, writes the default config, then runs
 * cargarPlugin. cargarPlugin loads the config, the language file, the version checks, the block
 * restrictions and the recipes, then the optional WorldGuard hook, the listener and the /pg
 * executor. Other classes reach this shared state through static getters, so it is only valid
 * after onEnable has run. The class also provides item and block identity checks against
 * configured names and IDs, world and WorldGuard region blacklists, a configurable chance roll,
 * and two string-keyed cooldowns: a plain key list cleared by a delayed task, and a per-second
 * countdown map.
 */
package com.gmail.josemanuelgassin.portalgun;

import com.gmail.josemanuelgassin.portalgun.objetos.Bloque;
import com.gmail.josemanuelgassin.portalgun.operaciones.Crafting_y_Recetas;
import com.gmail.josemanuelgassin.portalgun.operaciones.Portales;
import com.gmail.josemanuelgassin.portalgun.utiles.Util_Goty;
import com.gmail.josemanuelgassin.portalgun.utiles.Util_Idiomas;
import com.gmail.josemanuelgassin.portalgun.utiles.Util_Versiones;
import com.gmail.josemanuelgassin.portalgun.utiles.Util_WG;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

public class PortalGun extends JavaPlugin {
    
    //LOGGER y PLUGIN
    private static Logger logger;
    /**
     * Set in onEnable; the schedulers and listener registration below need it, so they fail if
     * used before enable.
     */
    private static PortalGun plugin;
    /**
     * Replaced on every cargarConfig, so code that keeps an old reference reads stale values after
     * a reload; getFC always returns the current one.
     */
    private static FileConfiguration FC;
    private static PluginDescriptionFile pdfFile;
    private static String nombrePlugin;
    private static String versiónPlugin;
    /**
     * Chat prefix for every message, built with ChatColor codes; setLabel can replace it.
     */
    private static String label = ChatColor.DARK_RED+"["+ChatColor.GOLD+" PortalGun "+ChatColor.DARK_RED+"]"+ChatColor.WHITE+" - ";
    
    //INICIALIZACIONES
        private static Comandos comandos = new Comandos();
        /**
         * Filled from Block_Restrictions.Block_List; the getter hands out this live list, not a
         * copy.
         */
        private static List<Bloque> bloquesRestringidos = new ArrayList();
    
    //SISTEMAS DE ESPERA COMPLEJOS
        private static HashMap<String, Integer> esperaRestante = new HashMap();
        /**
         * Keys currently cooling down. A key added twice stays until both delayed tasks have run,
         * because each remove call drops only one occurrence.
         */
        private static List<String> enEspera = new ArrayList();
    
    //GETTERS Y SETTERS
        public static Logger getLggr(){return logger;}
        public static PortalGun getPlugin(){return plugin;}
        public static FileConfiguration getFC(){return FC;}
        public static PluginDescriptionFile getPdfFile(){return pdfFile;}
        public static String getNombrePlugin(){return nombrePlugin;}
        public static String getVersiónPlugin(){return versiónPlugin;}
        public static String getLabel(){return label;}
        public static List<Bloque> getBloquesRestringidos(){return bloquesRestringidos;}
        public static void setLogger(Logger lggr){logger = lggr;}
        public static void setPlugin(PortalGun plgn){plugin = plgn;}
        public static void setFC(FileConfiguration fc){FC = fc;}
        public static void setPdfFile(PluginDescriptionFile pdfF){pdfFile = pdfF;}
        public static void setNombrePlugin(String nmbrPlgn){nombrePlugin = nmbrPlgn;}
        public static void setVersiónPlugin(String vrsnPlgn){versiónPlugin = vrsnPlgn;}
        public static void setLabel(String lbl){label = lbl;}
    
    //enum
        public enum TipoProbabilidad{
            /**
             * Porcentaje reads the config value as an int percentage; División reads a "a/b"
             * string and turns it into a percentage.
             */
            Porcentaje, División   
        }
        
    //MÉTODOS BASICOS
    @Override
    public void onDisable(){
        // Removes every portal on the server before logging the shutdown.
        Portales.borrarTodosLosPortalesDelServer();

        // pdfFile and logger are set together in onEnable, so this guard also keeps the logger
        // call from failing when onEnable never got that far.
        if(pdfFile!=null){
            logger.info("<<[ "+nombrePlugin+" ]>> "+" [ Version ]=[ "+versiónPlugin+" ] [ Disabled! ]");
        }
    }
    @Override
    public void onEnable(){

        setPdfFile(this.getDescription());
        setNombrePlugin(pdfFile.getName());
        setVersiónPlugin(pdfFile.getVersion());
        // Stores the instance the plugin manager holds under this plugin's name, for the static
        // accessors.
        setPlugin((PortalGun) Bukkit.getPluginManager().getPlugin(this.getDescription().getName()));
        setLogger(Logger.getLogger("Minecraft"));

        // Writes the bundled config.yml only when none exists; it must come before cargarPlugin,
        // which reads the config.
        saveDefaultConfig();
        
        // cargarPlugin fails only when the WorldGuard hook is enabled and cannot load; the plugin
        // then disables itself and skips the success log.
        if(!cargarPlugin()){
            Bukkit.getPluginManager().disablePlugin(this);
            return;
        }

        logger.info("<<[ "+nombrePlugin+" ]>> "+" [ Version ]=[ "+versiónPlugin+" ] [ Successfully Loaded! ]");
    }
    
    //MÉTODOS INICIALES
    private static boolean cargarPlugin(){
        // Config comes first because the hook check reads FC, and hooks come before listeners and
        // commands so that a failed hook stops before anything is registered.
        cargarConfig();
        if(!cargarHooks()){return false;}
        cargarListeners();
        cargarComandos();
        return true;
    }
    /**
     * Public because recargarPlugin reuses it. reloadConfig re-reads the file from disk before FC
     * is replaced.
     */
    public static void cargarConfig(){
        plugin.reloadConfig();       
        setFC(plugin.getConfig());
        try {
            Util_Idiomas.cargarFicheroIdioma();
        } catch (IOException e) {
            // A language file IOException is only printed; loading continues.
            e.printStackTrace();
        }
        
        // The version checks run after the language file has loaded.
        Util_Versiones.comprobarVersionConfig();
        Util_Versiones.comprobarVersionLenguaje();
            cargarBloquesRestringidos();
            
        Crafting_y_Recetas.cargarCrafteos();
    }
    /**
     * Returns true when the hook is switched off in the config.
     */
    private static boolean cargarHooks(){
        if(FC.getBoolean("Enable_WorldGuard_Hook")){
            if(!Util_WG.cargarWorldGuard()){
                return false;
            }
        }
        
        return true;
    }   
    private static void cargarListeners(){
        // Unregistering first keeps a reload from registering Listener_General twice, which would
        // run its handlers twice per event.
        if(!HandlerList.getRegisteredListeners(plugin).isEmpty()){
            HandlerList.unregisterAll(plugin);
        }
        
        PluginManager pm= Bukkit.getPluginManager();
        pm.registerEvents(new Listener_General(), plugin);
    }
    private static void cargarComandos(){
        plugin.getCommand("pg").setExecutor(comandos);
    }
    
    //MÉTODOS AUXILIARES
    private static void cargarBloquesRestringidos(){
        // When restrictions are disabled this returns before clear, so a list loaded earlier stays
        // in memory after a reload turns them off.
        if(!FC.getBoolean("Block_Restrictions.Enable")){return;}
        
        bloquesRestringidos.clear();
        
        //Cada entrada tiene el formato "ID:Data"
        for(String IDyData : FC.getStringList("Block_Restrictions.Block_List")){
            // For example, "35:14" gives id 35 and data 14. An entry without a colon throws
            // ArrayIndexOutOfBoundsException, and a data value outside -128..127 or a non-number
            // throws NumberFormatException, which stops the config load.
            String[] partes = IDyData.split(":");
            int id = Integer.parseInt(partes[0]);
            byte data = Byte.parseByte(partes[1]);
            
            bloquesRestringidos.add(new Bloque(id, data));
        }
    }
    
    /**
     * Identifies the gun as a flint and steel whose display name equals PortalGun.Name after &
     * codes become §. Unlike esBotasAntiGravedad it has no null check, so callers must pass a
     * non-null item.
     */
    public static boolean esPortalGun(ItemStack item){
        if(item.getType()==Material.FLINT_AND_STEEL && item.hasItemMeta() && item.getItemMeta().hasDisplayName()){
           // Exact, case-sensitive match: a config value "&cGun" only matches a display name of
           // "§cGun".
           if(item.getItemMeta().getDisplayName().equals(getFC().getString("PortalGun.Name").replaceAll("&", "§"))){
               return true;
           }   
        }
        return false;
    }
    
    public static boolean esElCubo_Bloque(Block b){
        // Uses the legacy numeric type ID and data value; both must equal The_Cube.ID and
        // The_Cube.Data.
        if(b.getTypeId()==getFC().getInt("The_Cube.ID")){
            if(b.getData()==getFC().getInt("The_Cube.Data")){
                return true;
            }
        }
        return false;
    }
   
    /**
     * Same naming rule as esPortalGun, for chainmail boots named Anti_Gravity_Boots.Name; a null
     * item returns false.
     */
    public static boolean esBotasAntiGravedad(ItemStack item){
        if(item!=null){
            if(item.getType()==Material.CHAINMAIL_BOOTS && item.hasItemMeta() && item.getItemMeta().hasDisplayName()){
                if(item.getItemMeta().getDisplayName().equals(getFC().getString("Anti_Gravity_Boots.Name").replaceAll("&", "§"))){
                    return true;
                }   
            }   
        }
        
        return false;
    }
    
    /**
     * True only when the blacklist is enabled and the world name is listed exactly,
     * case-sensitively.
     */
    public static boolean estáEnBlackListDeMundos(String nMundo){
        if(FC.getBoolean("World_BlackList.Enable")){
            if(FC.getStringList("World_BlackList.World_List").contains(nMundo)){
                return true;
            }
        }
        return false;
    }
    
    /**
     * True if the location lies in any region named in PortalGun_Region_BlackList; with the hook
     * off or an empty list it is false.
     */
    public static boolean estáEnBlackListDeRegionesDeWG(Location localizacion){
        
        if(FC.getBoolean("Enable_WorldGuard_Hook")){
            for(String nRegión : FC.getStringList("PortalGun_Region_BlackList")){
                  if(Util_WG.comprobarLocalizaciónEnRegión(localizacion, nRegión)){
                      return true;
                  }
            }
            
            return false;
        }else{
            return false;
        }
    }
    
    //Métodos de apoyo de uso general
    public static String colorizarString(String textoSinFormato){
        // Every & becomes §, including a literal ampersand in plain text; decolorizarString
        // reverses this.
        return textoSinFormato.replaceAll("&", "§");
    }
    
    public static String decolorizarString(String textoFormateado){
        return textoFormateado.replaceAll("§","&");
    }
    
    //PARA EL ENVIADOR DE COMANDOS
    public static boolean tienePerm(CommandSender sender, String permiso){
        if(sender.hasPermission(permiso)){
            return true;
        }else{
            sender.sendMessage(label+Util_Idiomas.leerLínea("COMMAND.MISSING.PERMISSION"));
            return false;
        }
    }
    
    /**
     * Unlike cargarPlugin it ignores cargarHooks' result, so after a failed WorldGuard hook it
     * still registers the listener and executor and reports the reload as done.
     */
    public static void recargarPlugin(CommandSender sender){
        cargarConfig();
        cargarHooks();
        cargarListeners();
        cargarComandos();
        sender.sendMessage(label+Util_Idiomas.leerLínea("CONFIG.RELOADED"));
    }
    
    public static boolean esJugador(CommandSender sender){
        if(sender instanceof Player){
            return true;
        }else{
            // This message is fixed English text rather than a line from the language file.
            sender.sendMessage(label+"This command is only executable BY PLAYERS!");
            return false;
        }
    }
    
    //Comprueba si hay un jugador conectado con ese nombre
    public static boolean esJugador(String nombre){
        if(Bukkit.getPlayer(nombre)==null){
            return false;
        }else{
            return true;
        }
    }
    
    /**
     * Returns false when the path is unset. Porcentaje 25 rolls at 25; División "1/4" gives 0.25 ×
     * 100 = 25; "1/3" gives 33.3, truncated to 33 by the cast. Values of 100 or more pass without
     * rolling, and "1/0" gives infinity, which also passes.
     */
    public static boolean superaProbabilidadDeConfig(String ruta, TipoProbabilidad tipoProbabilidad){
        if(FC.isSet(ruta)){
            double probabilidades = 0;
            
            if(tipoProbabilidad==TipoProbabilidad.Porcentaje){
                probabilidades = FC.getInt(ruta);
            }
            
            else if(tipoProbabilidad==TipoProbabilidad.División){
                String[] cálculo = FC.getString(ruta).split("\\/");

                double dividendo = Double.parseDouble(cálculo[0]);
                double divisor = Double.parseDouble(cálculo[1]);
                double probabilidadesDecimal = dividendo/divisor;
                
                probabilidades = probabilidadesDecimal*100;
            }
            
            if(probabilidades<100){
                // Only Util_Goty.superaProbabilidad's result decides sub-100 chances.
                if(!Util_Goty.superaProbabilidad((int)probabilidades)){return false;}
            }
            
            return true;
        }
        
        return false;
    }
    
    /**
     * Adds the key and removes it after segundos × 20 ticks, so a 5-second wait is 100 ticks at
     * the normal 20 ticks per second.
     */
    public static void iniciarEspera(final String clave, final int segundos){
        
        enEspera.add(clave);
        
        new BukkitRunnable() {
            @Override
            public void run() {
                if(enEspera.contains(clave)){
                    enEspera.remove(clave);
                }
            }
        }.runTaskLater(PortalGun.getPlugin(), 20*segundos);
        
    }
    
    public static boolean comprobarEspera(String clave){
        if(enEspera.contains(clave)){
            return true;
        }else{
            return false;
        }
    }
    
    /**
     * Also tracks the seconds left. Three seconds stores 3, then the tasks at 20, 40 and 60 ticks
     * store 2, store 1, and remove the key.
     */
    public static void iniciarEsperaCompleta(String clave, int segundos){
        iniciarEspera(clave, segundos);
        esperaRestante.put(clave, segundos);
        
        for(int i=1 ; i < segundos+1 ; i++){
            segundoDeEspera(clave, i, segundos);
        }
    }
    
    public static void segundoDeEspera(final String clave, final int segundosEsperados, final int segundosTotales){
        
        new BukkitRunnable() {
            @Override
            public void run() {
                // A task only updates a key still present, so after terminarEsperas the remaining
                // ticks leave the map untouched.
                if(esperaRestante.containsKey(clave)){
                    int tiempoRestante = segundosTotales-segundosEsperados;

                    if(tiempoRestante>0){
                        esperaRestante.put(clave, tiempoRestante);
                    }else{
                        esperaRestante.remove(clave);
                    }    
                }
            }
        }.runTaskLater(PortalGun.getPlugin(), 20*segundosEsperados);
            
    }
    
    /**
     * Returns 0 when no countdown exists for the key, including after it has finished.
     */
    public static int obtenerSegundoDeEsperaCompleja(String clave){
        if(esperaRestante.containsKey(clave)){
            return esperaRestante.get(clave);
        }else{
            return 0;
        }
    }
    
    /**
     * Ends both kinds of wait for the key; scheduled tasks are not cancelled.
     */
    public static void terminarEsperas(String clave){
        if(enEspera.contains(clave)){
            enEspera.remove(clave);
        }
        
        if(esperaRestante.containsKey(clave)){
            esperaRestante.remove(clave);
        }
    }
    
    /**
     * Shifts the given Location one block toward the face and returns it; Location.add changes the
     * passed object itself. For example, NORTH turns (5,64,5) into (5,64,4). Faces other than the
     * six listed, such as NORTH_EAST, return null.
     */
    public static Location recalcularLocalizaciónSegúnDirecciónLíquidos(BlockFace cara, Location localizacion){
        
        switch(cara){
            case NORTH:
                return localizacion.add(0, 0, -1);
            case EAST:
                return localizacion.add(1, 0, 0);
            case SOUTH:
                return localizacion.add(0, 0, 1);
            case WEST:
                return localizacion.add(-1, 0, 0);
            case UP:
                return localizacion.add(0, 1, 0);
            case DOWN:
                return localizacion.add(0, -1, 0);
            default:
                return null;
        }
        
    }

}
