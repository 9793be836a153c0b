// Stand-in for the host's server API, written from the plug-in's calls.
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A player's stacks, in the order they were added. */
public class PlayerInventory {

    private final List<ItemStack> contents = new ArrayList<>();

    public void addItem(ItemStack... stacks) {
        contents.addAll(Arrays.asList(stacks));
    }

    public List<ItemStack> getContents() {
        return contents;
    }
}
