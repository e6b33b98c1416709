package com.gmail.josemanuelgassin.MayhemTowerDefense.Objetos;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.EnchantmentStorageMeta;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

/**
 * Esta clase es exactamente igual que un ItemStack solo que ayuda a abreviar el código relativo a cada item.
 */
public class StackObjeto extends ItemStack {

    // Cuando usamos un MAT, excluimos el ID.
    public StackObjeto(Material mat, short data, int cantidad, String nombre, List<String> lore) {
        // data is passed as the item's damage value, as in the Bukkit ItemStack constructor.
        super(mat, cantidad, data);
        setNombre(nombre);
        setLore(lore);
    }

    // Cuando usamos un ID, el material se obtiene a partir de él.
    public StackObjeto(int id, short data, int cantidad, String nombre, List<String> lore) {
        super(Material.getMaterial(id), cantidad, data);
        setNombre(nombre);
        setLore(lore);
    }

    /**
     * Retorna el nombre del item si tiene, si no, retorna null.
     *
     * @return
     */
    public String getNombre() {
        if (hasItemMeta()) {
            if (getItemMeta().hasDisplayName()) {
                return getItemMeta().getDisplayName();
            }
        }
        return null;
    }

    /**
     * Establece el nombre al StackObjeto final.
     *
     * @param nombre
     */
    public void setNombre(String nombre) {
        // A null or empty name leaves the meta untouched rather than clearing an existing name.
        if (nombre == null || nombre.isEmpty()) {
            return;
        }

        ItemMeta im = getItemMeta();
        // Colour codes are written with '&' and stored with '§', so "&aTower" becomes "§aTower".
        // Every '&' is converted.
        im.setDisplayName(nombre.replaceAll("&", "§"));
        setItemMeta(im);
    }

    /**
     * Retorna el lore del item si tiene, si no, retorna null.
     *
     * @return
     */
    public List<String> getLore() {
        if (hasItemMeta()) {
            if (getItemMeta().hasLore()) {
                return getItemMeta().getLore();
            }
        }
        return null;
    }

    /**
     * Establece el lore al StackObjeto final
     *
     * @param lore
     */
    public void setLore(List<String> lore) {
        // A null or empty list leaves any existing lore in place, so this cannot clear lore.
        if (lore == null || lore.isEmpty()) {
            return;
        }

        // Lines are converted into a new list; the caller's list is not written to.
        List<String> loreFormateado = new ArrayList<String>();

        ItemMeta im = getItemMeta();
        for (String línea : lore) {
            loreFormateado.add(línea.replaceAll("&", "§"));
        }

        im.setLore(loreFormateado);
        setItemMeta(im);
    }

    /**
     * Compara dos ItemStacks según los parametros pasados.
     *
     * @param isComp                   -> El otro ItemStack.
     * @param durabilidad              -> ¿Comparar la durabilidad del item? true -> Sí, false -> No.
     * @param cantidad                 -> ¿Comparar la cantidad del item? true -> Sí, false -> No.
     * @param nombre                   -> ¿Comparar el nombre del item? true -> Sí, false -> No.
     * @param lore                     -> ¿Comparar el lore del item? true -> Sí, false -> No.
     * @param encantamientos           -> ¿Comparar los encantamintos del item? true -> Sí, false -> No.
     * @param comprobarLibrosEncantado -> ¿Comparar los encantamientos guardados de los Libros de Encantamientos? true -> Sí, false -> No.
     * @param cabezasJugador           -> ¿Comparar el dueño de las Cabezas Jugador? true -> Sí, false -> No.
     * @return
     */
    public boolean compararA(ItemStack isComp, boolean durabilidad, boolean cantidad, boolean nombre, boolean lore, boolean encantamientos, boolean comprobarLibrosEncantado, boolean cabezasJugador) {
        // Condición 1: Comprobar que ambos items son iguales en tipo.
        if ((this != null && isComp != null) && this.getType() == isComp.getType()) {
            // Condición 2: Comprobar las durabilidades
            if (durabilidad) {
                // Type is always compared, and a null isComp or a different type gives false. Each
                // flag only adds one more check.
                if (this.getDurability() != isComp.getDurability()) {
                    return false;
                }
            }

            // Condición 3: Comprobar las cantidades
            if (cantidad) {
                if (this.getAmount() != isComp.getAmount()) {
                    return false;
                }
            }

            // Condición 4: Comprobar el Meta del item. (El Custom Name se guarda en el Meta)
            if (this.hasItemMeta() || isComp.hasItemMeta()) {
                // When neither item has meta, the name, lore, enchantment, book and skull checks
                // are all skipped and the items match.
                ItemMeta imThis;
                ItemMeta imComp;

                // Condición 5: Comprobación de los Meta.
                if (this.getItemMeta() == null || isComp.getItemMeta() == null) {
                    // An item with no meta yet is read as an empty meta, so meta on only one
                    // side is decided by the enabled flags alone.
                    return false;
                } else {
                    imThis = this.getItemMeta();
                    imComp = isComp.getItemMeta();

                    if (nombre) {
                        // Condición 6: Comprobar los nombres del item.
                        if (imThis.hasDisplayName() || imComp.hasDisplayName()) {
                            if ((imThis.hasDisplayName() && !imComp.hasDisplayName()) || (!imThis.hasDisplayName() && imComp.hasDisplayName())) {
                                return false;
                            } else {
                                // The comparison is exact: case and colour codes must match.
                                if (!imThis.getDisplayName().equals(imComp.getDisplayName())) {
                                    return false;
                                }
                            }
                        }
                    }

                    if (lore) {
                        // Condición 7: Comprobar los lores
                        if (imThis.hasLore() || imComp.hasLore()) {
                            if ((imThis.hasLore() && !imComp.hasLore()) || (!imThis.hasLore() && imComp.hasLore())) {
                                return false;
                            } else {
                                // Lore is compared as a list, so line order matters as well as
                                // text.
                                if (!imThis.getLore().equals(imComp.getLore())) {
                                    return false;
                                }
                            }
                        }
                    }

                    if (encantamientos) {
                        // Condición 8: Comprobar los encantamientos
                        if (imThis.hasEnchants() || imComp.hasEnchants()) {
                            if ((imThis.hasEnchants() && !imComp.hasEnchants()) || (!imThis.hasEnchants() && imComp.hasEnchants())) {
                                return false;
                            } else {
                                // Both the enchantment and its level must match on each side.
                                if (!imThis.getEnchants().equals(imComp.getEnchants())) {
                                    return false;
                                }
                            }
                        }
                    }

                    if (comprobarLibrosEncantado) {
                        if (this.getType() == Material.ENCHANTED_BOOK) {
                            // Condición 9: Comprobar los encantamientos de los libros de encantamientos.
                            EnchantmentStorageMeta esmThis = (EnchantmentStorageMeta) imThis;
                            EnchantmentStorageMeta esmComp = (EnchantmentStorageMeta) imComp;

                            Map<Enchantment, Integer> encLibroThis = esmThis.getStoredEnchants();
                            Map<Enchantment, Integer> encLibroComp = esmComp.getStoredEnchants();

                            // Only the stored enchantments of this item are walked. Each one must
                            // exist on isComp with the same level; enchantments only isComp has
                            // are not looked at.
                            for (Enchantment enc : encLibroThis.keySet()) {
                                if (encLibroComp.containsKey(enc)) {
                                    if (!encLibroThis.get(enc).equals(encLibroComp.get(enc))) {
                                        return false;
                                    }
                                } else {
                                    return false;
                                }
                            }
                        }
                    }

                    if (cabezasJugador) {
                        // Only this item's type is checked; isComp has the same type from the
                        // first check.
                        if (this.getType() == Material.SKULL_ITEM) {
                            SkullMeta smThis = (SkullMeta) this.getItemMeta();
                            SkullMeta smComp = (SkullMeta) isComp.getItemMeta();

                            // Las cabezas sin dueño solo coinciden con otras sin dueño.
                            String dueñoThis = smThis.getOwner();
                            if (dueñoThis == null ? smComp.getOwner() != null : !dueñoThis.equals(smComp.getOwner())) {
                                return false;
                            }
                        }
                    }
                }
            }

            // Reached only when every enabled check passed.
            return true;
        }
        return false;
    }
}
