// Stand-in for the host's server API, written from the plug-in's calls.
package org.bukkit.util;

import org.bukkit.block.Block;

/** The block a ray hit. */
public class RayTraceResult {

    private final Block hitBlock;

    public RayTraceResult(Block hitBlock) {
        this.hitBlock = hitBlock;
    }

    public Block getHitBlock() {
        return hitBlock;
    }
}
