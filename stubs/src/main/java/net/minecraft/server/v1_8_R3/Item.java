// Stand-in for the server internals' (NMS 1.8.8) Item: one object per legacy item id, with its max stack size.
package net.minecraft.server.v1_8_R3;

import java.util.HashMap;
import java.util.Map;

public class Item {
    private static final Map<Integer, Item> BY_ID = new HashMap<>();

    static {
        BY_ID.put(325, new Item(16));
        BY_ID.put(326, new Item(1));
        BY_ID.put(327, new Item(1));
    }

    protected int maxStackSize;

    protected Item(int maxStackSize) { this.maxStackSize = maxStackSize; }

    public static Item getById(int id) { return BY_ID.get(id); }

    public int getMaxStackSize() { return maxStackSize; }
}
