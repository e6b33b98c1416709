// Stand-in for Bukkit's BlockPistonRetractEvent: a piston retracts, a sticky one pulling the listed blocks.
package org.bukkit.event.block;

import java.util.List;

import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;

public class BlockPistonRetractEvent extends BlockPistonEvent {
    private final List<Block> blocks;

    public BlockPistonRetractEvent(Block block, List<Block> blocks, BlockFace direction) {
        super(block, direction);
        this.blocks = blocks;
    }

    /** The block two steps from the piston along its facing (what a sticky piston pulls). */
    public Location getRetractLocation() { return getBlock().getRelative(getDirection(), 2).getLocation(); }
}
