// Stand-in for Bukkit's NetherWarts: nether wart with its growth stage as data (0 seeded to 3 ripe).
package org.bukkit.material;

import org.bukkit.Material;
import org.bukkit.NetherWartsState;

public class NetherWarts extends MaterialData {
    public NetherWarts() { super(Material.NETHER_WARTS, (byte) 0); }

    public NetherWarts(Material type, byte data) { super(type, data); }

    public NetherWartsState getState() {
        switch (getData()) {
            case 0: return NetherWartsState.SEEDED;
            case 1: return NetherWartsState.STAGE_ONE;
            case 2: return NetherWartsState.STAGE_TWO;
            default: return NetherWartsState.RIPE;
        }
    }
}
