package com.gmail.josemanuelgassin.MayhemTowerDefense.Utiles;

import com.gmail.josemanuelgassin.MayhemTowerDefense.A;
import com.gmail.josemanuelgassin.MayhemTowerDefense.Enumeradores.TipoIconoMTD;
import com.gmail.josemanuelgassin.MayhemTowerDefense.Metodos.M_Generales;
import com.gmail.josemanuelgassin.MayhemTowerDefense.Objetos.Torreta;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class U_GUI {
    public static void abrirGUIConstructor(Player p) {
        // 6 * 9 gives 54 slots, six chest rows.
        Inventory inv = Bukkit.createInventory(p, 6*9, A.NOMBRE_GUI_CONSTRUCTOR);

        // Listamos todas las torretas disponibles.
        String nTorre = A.FC.getString("Builder_GUI.0");
        // Entries Builder_GUI.0, .1, ... fill slots 0, 1, ... in order. The loop stops at the
        // first entry whose tower has no Level_1.GUI section, so the entries must be numbered
        // without gaps.
        String rutaGUITorre = "Custom_Towers." + nTorre + ".Level_1.GUI.";
        int i = 0;
        while (A.FC.isSet(rutaGUITorre)) {
            ItemStack isIcono = M_Generales.generarIconoMTD(TipoIconoMTD.TORRE_DE_CONFIG, new String[]{rutaGUITorre, "1"});
            inv.setItem(i, isIcono);

            // Preparamos la siguiente iteración
            nTorre = A.FC.getString("Builder_GUI." + (i + 1));
            rutaGUITorre = "Custom_Towers." + nTorre + ".Level_1.GUI.";
            i++;
        }

        // Abrimos el GUI
        p.openInventory(inv);
    }

    public static void abrirGUITorreta(Player p, Torreta torreta) {
        Inventory inv = Bukkit.createInventory(p, 6*9, A.NOMBRE_GUI_TORRETA);
        String nTorre = torreta.getNombreTorreta();
        int nivelTorre = torreta.getNivelTorreta();
        String nivelSiguienteTorre = String.valueOf(nivelTorre + 1);
        String rutaTorreConfig = "Custom_Towers." + nTorre + ".Level_" + nivelTorre + ".";
        String rutaGUITorreConfig = rutaTorreConfig + "GUI.";

        // Construimos el GUI
        for (int i = 0; i < inv.getSize(); i++) {

            // Declaramos un ItemStack para los iconos
            ItemStack isIcono = null;

            // Si no hay un icono en la ranura actual damos un valor a esa ranura.
            if (inv.getItem(i) == null) {

                // Column 5 of each row (5, 14, 23, 32, 41, 50) divides the tower panel on the left
                // from the upgrade icons on the right. Slots already filled by upgrade icons fail
                // the null check above, so they are not overwritten.
                if(i == 5 || i == 14 || i == 23 || i == 32 || i == 41 || i == 50) {
                    // Separadores del GUI Torreta
                    isIcono = M_Generales.generarIconoMTD(TipoIconoMTD.SEPARADOR_GUI_TORRE, null);
                } else if (i == 0) {
                    // Icono de la torre.
                    isIcono = M_Generales.generarIconoMTD(TipoIconoMTD.TORRE_DE_CONFIG, new String[]{rutaGUITorreConfig, String.valueOf(nivelTorre)});
                } else if (i == 4) {
                    // Icono Mejorar Torre
                    String rutaTorreNivelSiguienteConfig = "Custom_Towers." + nTorre + ".Level_" + nivelSiguienteTorre + ".";
                    String rutaGUITorreSiguienteNivelConfig = rutaTorreNivelSiguienteConfig + "GUI.";
                    int costeLevelUP = A.FC.getInt(rutaTorreNivelSiguienteConfig + "Cost");
                    if (A.FC.isSet(rutaGUITorreSiguienteNivelConfig + "ID_DATA")) {
                        isIcono = M_Generales.generarIconoMTD(TipoIconoMTD.LEVEAR_TORRE, new String[]{rutaGUITorreSiguienteNivelConfig, nTorre, String.valueOf(nivelTorre), String.valueOf(costeLevelUP)});
                    } else {
                        isIcono = M_Generales.generarIconoMTD(TipoIconoMTD.TORRE_MAX_NIVEL_ALCANZADO,null);
                    }
                } else if (i == 6) {
                    // Iconos para las Upgrades de la torre.
                    List<String> listaUpgrades = A.FC.getStringList(rutaTorreConfig + "Upgrades");
                    // The icon is set directly, and continue skips the shared placement at the end
                    // of the loop.
                    if (listaUpgrades.isEmpty()) {
                        // La torre no tiene ninguna upgrade.
                        isIcono = M_Generales.generarIconoMTD(TipoIconoMTD.TORRE_NO_TIENE_MAS_UPGRADES,null);
                        inv.setItem(i, isIcono);
                        continue;
                    } else {
                        // Todabía hay upgrades disponibles para esta torre, procedemos a colocar los iconos.
                        List<String> listaSlotsUpgrades = new ArrayList<>();
                        // Upgrade icons start at slot 6, the first cell right of the separator.
                        // The counter advances only when an icon is placed, and the slot is worked
                        // out from it, so icons fill A.LISTA_SLOTS_UPGRADES in order.
                        int contador = 6;
                        for (String nTorreUpgrade : listaUpgrades) {
                            // Creamos la ruta hacía la informacion del Level_1 para el GUI
                            String rutaTorreUpgradeGUIConfig = "Custom_Towers." + nTorreUpgrade + ".Level_1.GUI.";

                            // Calculamos el Slot en el que poner el icono.
                            int slot = contador;
                            if(contador == 9 || contador == 10 || contador == 11) {
                                slot += 6;
                            } else if(contador == 12 || contador == 13 || contador == 14) {
                                slot += 12;
                            } else if(contador == 15 || contador == 16 || contador == 17) {
                                slot += 18;
                            } else if(contador == 18 || contador == 19 || contador == 20) {
                                slot += 24;
                            } else if(contador == 21 || contador == 22 || contador == 23) {
                                slot += 30;
                            } else if (contador > 23) {
                                break;
                            }


                            // Creamos el icono y lo colocamos en el GUI
                            if (A.FC.isSet(rutaTorreUpgradeGUIConfig + "ID_DATA")) {
                                isIcono = M_Generales.generarIconoMTD(TipoIconoMTD.UPGRADEAR_TORRE, new String[]{rutaTorreUpgradeGUIConfig});
                                inv.setItem(slot, isIcono);

                                // Guardamos el item actual en una lista para más tarde utilizarlo
                                listaSlotsUpgrades.add(slot + ":" + nTorreUpgrade);

                                // Preparamos el siguente slot
                                contador++;
                            }

                            // Replaces this player's list of "slot:tower" entries, which later
                            // code uses to map a clicked slot to an upgrade.
                            A.slotsUpgrades.put(p.getUniqueId(), listaSlotsUpgrades);
                        }
                        continue;
                    }
                }
                if (i == 45)  {
                    // Creamos el icono de vender torre, calculamos lo que se llevara el jugador por devolver la torre.
                    int coste = A.FC.getInt(rutaTorreConfig+"Cost");
                    double porcentajeMonedasVenta = A.FC.getInt("Selling_Percentage_of_Coins_Back");
                    // Fractions are truncated toward zero: a cost of 125 at 50 gives 62.
                    int monedasVenta = (int) ((coste*porcentajeMonedasVenta)/100);
                    isIcono = M_Generales.generarIconoMTD(TipoIconoMTD.VENDER_TORRE, new String[]{String.valueOf(monedasVenta)});
                }
                if(isIcono != null) {
                    // El icono a dar al jugador no es NULL asi que se lo damos.
                    inv.setItem(i, isIcono);
                }
            }
        }

        // Abrimos el GUI
        p.openInventory(inv);
    }
}
