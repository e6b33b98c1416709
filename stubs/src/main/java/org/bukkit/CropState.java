// Stand-in for Bukkit's CropState: the growth stages of wheat, carrots and potatoes (data 0 to 7).
package org.bukkit;

public enum CropState {
    SEEDED, GERMINATED, VERY_SMALL, SMALL, MEDIUM, TALL, VERY_TALL, RIPE;

    public byte getData() { return (byte) ordinal(); }

    public static CropState getByData(byte data) { return data >= 0 && data < 8 ? values()[data] : null; }
}
