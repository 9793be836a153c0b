// Stand-in for the host's server API, written from the plug-in's calls.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;

/** A player breaks a block. */
public class BlockBreakEvent extends Event {

    private final Block block;
    private final Player player;
    private boolean dropItems = true;

    public BlockBreakEvent(Block block, Player player) {
        this.block = block;
        this.player = player;
    }

    public Block getBlock() {
        return block;
    }

    public Player getPlayer() {
        return player;
    }

    public boolean isDropItems() {
        return dropItems;
    }

    /** Whether the block drops its own item when broken. */
    public void setDropItems(boolean dropItems) {
        this.dropItems = dropItems;
    }
}
