// Stand-in for Bukkit's Note: a note block pitch, 0 to 24 clicks.
package org.bukkit;

public class Note {
    private final byte note;

    public Note(int note) {
        if (note < 0 || note > 24) throw new IllegalArgumentException("The note value has to be between 0 and 24.");
        this.note = (byte) note;
    }

    public byte getId() { return note; }

    @Override
    public String toString() { return "Note{" + note + "}"; }
}
