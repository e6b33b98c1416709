// Stand-in for Bukkit's Crops: wheat (or carrot, potato) with its growth stage as data.
package org.bukkit.material;

import org.bukkit.CropState;
import org.bukkit.Material;

public class Crops extends MaterialData {
    public Crops() { super(Material.CROPS, (byte) 0); }

    public Crops(Material type, byte data) { super(type, data); }

    public CropState getState() { return CropState.getByData((byte) (getData() & 0x7)); }
}
