// Stand-in for Bukkit's Instrument: the note block instruments of 1.8.
package org.bukkit;

public enum Instrument { PIANO, BASS_DRUM, SNARE_DRUM, STICKS, BASS_GUITAR }
