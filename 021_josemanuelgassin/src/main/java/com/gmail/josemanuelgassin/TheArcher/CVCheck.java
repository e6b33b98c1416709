/*
 * Rebuilds config.yml when its "Version" key differs from the plugin's version or the file is
 * missing, keeping the previous file as old_config.yml. If that rename fails, it prints a notice
 * and leaves the current file as it is.
 */
package com.gmail.josemanuelgassin.TheArcher;

import java.io.File;

class CVCheck {

    TheArcher main;

    CVCheck(TheArcher instance) {
        this.main = instance;
    }

    void versionChecker() {
        String version = this.main.getConfig().getString("Version");
        boolean reload = false;
        File conf = new File("plugins/" + this.main.pdfFile.getName() + "/config.yml");
        // A missing file also forces a rebuild, even when the versions match.
        if (!this.main.pdfFile.getVersion().equals(version) || !conf.exists()) {
            reload = true;
        }
        //Config anticuada o inexistente: se guarda como old_config.yml y se crea la de por defecto
        if (reload) {
            File oldconf = new File("plugins/" + this.main.pdfFile.getName() + "/old_config.yml");
            if (conf.exists()) {
                // Removes any earlier backup so the rename has a free target.
                oldconf.delete();
                if (!conf.renameTo(oldconf)) {
                    System.out.println("<<[ " + this.main.pdfFile.getName() + " ]>> "
                            + "No se pudo renombrar 'config.yml' a 'old_config.yml'; se conserva el fichero actual.");
                    return;
                }
            }
            conf.delete();
            this.main.getConfig().options().copyDefaults(true);
            // saveDefaultConfig writes only when config.yml is absent, which the delete above
            // ensures.
            this.main.saveDefaultConfig();
            this.main.reloadConfig();
            System.out.println("<<[ " + this.main.pdfFile.getName() + " ]>> "
                    + "Fichero 'config.yml' anticuado, renombrado a 'old_config.yml' y creado fichero actualizado.");
        }
    }

}
