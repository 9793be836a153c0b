// Stand-in for the host's server API, written from the plug-in's calls.
package org.bukkit.inventory.meta;

import java.util.List;

import org.bukkit.persistence.PersistentDataContainer;

/** An item's display name, lore, glint and persistent data. */
public class ItemMeta {

    private final PersistentDataContainer data = new PersistentDataContainer();
    private String displayName;
    private List<String> lore;
    private Boolean glint;

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setLore(List<String> lore) {
        this.lore = lore;
    }

    public void setEnchantmentGlintOverride(Boolean glint) {
        this.glint = glint;
    }

    public PersistentDataContainer getPersistentDataContainer() {
        return data;
    }

    @Override
    public String toString() {
        return "\"" + displayName + "\" lore " + lore + " data " + data + (glint == null ? "" : " glint " + glint);
    }
}
