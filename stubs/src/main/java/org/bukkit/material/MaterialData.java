// Stand-in for Bukkit's MaterialData: a material with its data byte.
package org.bukkit.material;

import org.bukkit.Material;

public class MaterialData {
    private final Material type;
    private byte data;

    public MaterialData(Material type, byte data) {
        this.type = type;
        this.data = data;
    }

    public byte getData() { return data; }
    public void setData(byte data) { this.data = data; }
}
