package com.ixlelin.gravityanchors;

import java.util.Arrays;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.command.PluginCommand;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Main class for the GravityAnchors plugin.
 *
 * <p>Owns the lifecycle of the plugin's three cooperating components:</p>
 * <ul>
 *   <li>{@link AnchorConfig} — loaded config values, refreshed on load/reload</li>
 *   <li>{@link AnchorManager} — registry + YAML persistence of anchors</li>
 *   <li>{@link GravityTask} — repeating impulse + particle loop</li>
 * </ul>
 *
 * <p>Also owns the persistent-data key used to mark placeable anchor items, and
 * provides {@link #createAnchorItem(int)}.</p>
 */
public class GravityAnchors extends JavaPlugin {

    private static final String COMMAND_NAME = "gravityanchor";

    private final AnchorConfig config = new AnchorConfig();
    private AnchorManager manager;
    private GravityTask task;
    private NamespacedKey anchorItemKey;

    @Override
    public void onEnable() {
        // Writes the bundled config only if none exists, so the refresh below always has values to
        // read.
        saveDefaultConfig();
        // Must run before manager.load(), which reads per-mode default radius and strength from
        // cfg().
        config.refresh(getConfig());

        // Created before the command and listener, which read it through anchorItemKey().
        anchorItemKey = new NamespacedKey(this, "gravity_anchor_item");

        manager = new AnchorManager(this);
        manager.load();

        AnchorCommand cmd = new AnchorCommand(this, manager);
        PluginCommand pc = getCommand(COMMAND_NAME);
        if (pc != null) {
            pc.setExecutor(cmd);
            pc.setTabCompleter(cmd);
        } else {
            getLogger().severe("Command '" + COMMAND_NAME
                    + "' is missing from plugin.yml - command will not work!");
        }

        getServer().getPluginManager().registerEvents(new AnchorListener(this, manager), this);

        // Started after anchors are loaded, so the first run sees the full registry.
        startTask();

        getLogger().info("GravityAnchors enabled. " + manager.size() + " anchor(s) active.");
    }

    @Override
    public void onDisable() {
        // Stopping the loop first means no impulses are applied after the final save.
        stopTask();
        // manager is still null if onEnable failed before assigning it.
        if (manager != null) {
            manager.save();
        }
        getLogger().info("GravityAnchors disabled. Anchors saved.");
    }

    private void startTask() {
        // Cancels any running loop first, so a reload never leaves two loops ticking.
        stopTask();
        task = new GravityTask(this, manager);
        // The period is clamped to at least one tick; the first run waits 20 ticks.
        int period = Math.max(1, config.taskPeriodTicks());
        task.runTaskTimer(this, 20L, period);
    }

    private void stopTask() {
        if (task != null) {
            try {
                // BukkitRunnable.cancel throws IllegalStateException when the task was never
                // scheduled.
                task.cancel();
            } catch (IllegalStateException ignored) {
                // Not scheduled
            }
            task = null;
        }
    }

    /** Reloads the config and (re)starts the ticking loop. */
    public void reloadAll() {
        // Anchors are not reloaded: existing anchors keep their stored radius and strength, and
        // config defaults only fill gaps at load time.
        reloadConfig();
        config.refresh(getConfig());
        startTask();
    }

    // ----- Accessors -----

    public AnchorConfig cfg() {
        return config;
    }

    public AnchorManager getManager() {
        return manager;
    }

    public NamespacedKey anchorItemKey() {
        return anchorItemKey;
    }

    public String commandName() {
        return COMMAND_NAME;
    }

    // ----- Item helper -----

    /**
     * Creates a fresh, plugin-marked Gravity Anchor item. Marked via {@code PersistentDataContainer}
     * with the {@link #anchorItemKey()} so it can be told apart from any other block of the same
     * material.
     */
    public ItemStack createAnchorItem(int amount) {
        // The amount is clamped to at least 1.
        ItemStack item = new ItemStack(Material.LODESTONE, Math.max(1, amount));
        ItemMeta meta = item.getItemMeta();
        // With no meta, the item is returned unnamed and without the marker.
        if (meta != null) {
            meta.setDisplayName(ChatColor.AQUA + "Gravity Anchor");
            meta.setLore(Arrays.asList(
                    ChatColor.GRAY + "Place to create a gravity well.",
                    ChatColor.GRAY + "Right-click the placed block to",
                    ChatColor.GRAY + "cycle " +
                            ChatColor.AQUA + "Attract " + ChatColor.GRAY + "-> " +
                            ChatColor.GOLD + "Repel " + ChatColor.GRAY + "-> " +
                            ChatColor.RED + "Launch" + ChatColor.GRAY + ".",
                    "",
                    ChatColor.DARK_GRAY + "GravityAnchors"));
            // anchorItemKey is created in onEnable, so this method must not be called before the
            // plugin is enabled.
            meta.getPersistentDataContainer().set(anchorItemKey, PersistentDataType.BYTE, (byte) 1);
            try {
                meta.setEnchantmentGlintOverride(true);
            } catch (Throwable ignored) {
                // Glint override may be unavailable on this server; the item works without it
            }
            item.setItemMeta(meta);
        }
        return item;
    }
}
