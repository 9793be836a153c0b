// Stand-in for the host's server API, written from the plug-in's calls.
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** A player's stacks, in the order they were added, one slot each. */
public class PlayerInventory {

    private static final int SLOTS = 36;

    private final List<ItemStack> contents = new ArrayList<>();

    /** Adds each stack to a free slot; returns the stacks that found none, by their index. */
    public HashMap<Integer, ItemStack> addItem(ItemStack... stacks) {
        HashMap<Integer, ItemStack> leftover = new HashMap<>();
        for (int i = 0; i < stacks.length; i++) {
            if (contents.size() < SLOTS) {
                contents.add(stacks[i]);
            } else {
                leftover.put(i, stacks[i]);
            }
        }
        return leftover;
    }

    public List<ItemStack> getContents() {
        return contents;
    }
}
