/*
 * Loads rules.yml from the plugin's data folder as YAML, using the copy bundled in the plugin jar
 * as defaults for missing keys. CFG loads the file on first use, and COPIAR_DEFAULT writes the
 * bundled file out when none exists. GUARDAR saves only after a load has set both the file and the
 * configuration.
 */
package com.gmail.josemanuelgassin.ServerLaws;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Level;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class Config_Rules {
  _ServerLaws main;
  public Config_Rules(_ServerLaws instance) {main = instance;}
  FileConfiguration Config=null;
  File Fichero = null;
  String fichero = "rules.yml";
  
  void recargarConfig()
  {
	  // Fichero is set only while nothing has been loaded, so later reloads reread the same file.
	  if(this.Config == null) {this.Fichero = new File(main.getDataFolder(), fichero );}
	  this.Config = YamlConfiguration.loadConfiguration(this.Fichero);
	    InputStream defConfigStream = main.getResource( fichero );
	    if (defConfigStream != null)
	    {
	      YamlConfiguration defConfig = YamlConfiguration.loadConfiguration(defConfigStream);
	      this.Config.setDefaults(defConfig);
	    }
	   
  }
  FileConfiguration CFG()
  {
    if (this.Config == null) {recargarConfig();}
    return this.Config;
  }
  void GUARDAR()
  {
    if ((this.Config == null) || (this.Fichero == null)){return;}
    try
    {
      CFG().save(this.Fichero);
    }
    catch (IOException ex)
    {
    	main.getLogger().log(Level.SEVERE, "Could not save config to " + this.Fichero, ex);
    }
  }  
  void COPIAR_DEFAULT()
  {
    if (this.Config == null) {this.Fichero = new File(main.getDataFolder(), fichero);}
    if (!this.Fichero.exists())
    {
      main.saveResource("rules.yml", false);
	 }
  }
}
