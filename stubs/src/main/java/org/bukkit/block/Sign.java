// Stand-in for Bukkit's Sign block state: a copy of the four lines of a sign block, written back by update.
package org.bukkit.block;

public class Sign extends BlockState {
    private final String[] lines;

    public Sign(Block block) {
        super(block);
        lines = block.getWorld().getSignLines(block.getX(), block.getY(), block.getZ()).clone();
    }

    public String getLine(int index) { return lines[index]; }
    public void setLine(int index, String line) { lines[index] = line; }

    /** Writes the lines back to the block; when the block has changed type, only with force (which restores it). */
    public boolean update(boolean force) {
        if (!super.update(force)) return false;
        Block b = getBlock();
        System.arraycopy(lines, 0, b.getWorld().getSignLines(b.getX(), b.getY(), b.getZ()), 0, 4);
        return true;
    }
}
