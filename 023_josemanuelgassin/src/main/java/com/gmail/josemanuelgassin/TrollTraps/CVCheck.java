/*
 * Checks whether the loaded configuration still fits the running plugin. When its Version key
 * differs from the plugin description's version, or the plugin folder has no config.yml, the old
 * file is moved aside and the bundled defaults are written and reloaded through the stored plugin
 * instance.
 */
package com.gmail.josemanuelgassin.TrollTraps;

import java.io.File;

import org.bukkit.plugin.PluginDescriptionFile;

public class CVCheck
{
    TrollTraps main;
    
    public CVCheck(TrollTraps instance)
    {
        main = instance;
    }
    
    public void versionChecker(PluginDescriptionFile pdfFile)
    {
        // A missing Version key gives null, which never equals the declared version, so that case
        // also counts as outdated.
        String version = main.getConfig().getString("Version");
        boolean versionMala = false;
        
        File conf = new File("plugins/" + pdfFile.getName() + "/config.yml");
        
        if (!pdfFile.getVersion().equals(version))
        {
            versionMala = true;
        }
        
        if (!conf.exists())
        {
            versionMala = true;
        }
        
        if (versionMala)
        {
            // The outdated file is kept as old_config.yml, replacing an earlier one, so its values
            // survive while saveDefaultConfig writes the bundled defaults, which are then loaded.
            File oldconf = new File("plugins/"   + pdfFile.getName() + "/old_config.yml");
            oldconf.delete();
            conf.renameTo(oldconf);
            conf.delete();
            
            main.getConfig().options().copyDefaults(true);
            main.saveDefaultConfig();
            main.reloadConfig();
            System.out.println("<<[ " + pdfFile.getName() + " ]>> " + "Su fichero 'config.yml' esta anticuado, se ha renombrado a 'old_config.yml' y se ha creado un 'config.yml' actualizado.");
        }
    }
}
