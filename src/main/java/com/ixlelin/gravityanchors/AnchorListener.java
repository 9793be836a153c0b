package com.ixlelin.gravityanchors;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;

/**
 * Handles player interaction with anchor blocks:
 *  - Right-clicking (main hand) an anchored block cycles its mode.
 *  - Placing the special Gravity Anchor item creates a new anchor.
 *  - Breaking an anchored block removes the anchor and, unless drops are disabled
 *    or the player is in creative, drops a fresh Gravity Anchor item in place of the block's own drop.
 */
public class AnchorListener implements Listener {

    private final GravityAnchors plugin;
    private final AnchorManager manager;

    public AnchorListener(GravityAnchors plugin, AnchorManager manager) {
        this.plugin = plugin;
        this.manager = manager;
    }

    @EventHandler(priority = EventPriority.LOW, ignoreCancelled = true)
    public void onInteract(PlayerInteractEvent event) {
        if (event.getAction() != Action.RIGHT_CLICK_BLOCK) return;
        // The event fires once per hand. Without this filter, one right-click could advance the
        // mode twice.
        if (event.getHand() != EquipmentSlot.HAND) return; // main hand only

        Block block = event.getClickedBlock();
        if (block == null) return;
        Location loc = block.getLocation();
        Anchor anchor = manager.getAt(loc);
        if (anchor == null) return;

        Player player = event.getPlayer();
        // Without the permission the event is left untouched, so the block's normal interaction
        // goes ahead.
        if (!player.hasPermission("gravity.use")) return;

        // Cancel the normal interaction with the anchor block.
        event.setCancelled(true);

        AnchorMode newMode = anchor.getMode().next();
        anchor.setMode(newMode);
        // Re-apply this mode's default tuning.
        anchor.setRadius(plugin.cfg().defaultRadius(newMode));
        anchor.setStrength(plugin.cfg().defaultStrength(newMode));
        manager.save();

        String msg = ChatColor.GRAY + "Anchor mode: " + newMode.getColoredDisplay();
        player.spigot().sendMessage(ChatMessageType.ACTION_BAR, new TextComponent(msg));
        player.playSound(loc, Sound.BLOCK_BEACON_POWER_SELECT, 0.6f, modePitch(newMode));
    }

    /**
     * MONITOR with ignoreCancelled registers the anchor only after other plugins have had the
     * chance to cancel the placement.
     */
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onPlace(BlockPlaceEvent event) {
        ItemStack inHand = event.getItemInHand();
        if (!isAnchorItem(inHand)) return;

        Player player = event.getPlayer();
        // A player without the permission still places the block, but it does not become an
        // anchor.
        if (!player.hasPermission("gravity.use")) return;

        Block block = event.getBlockPlaced();
        AnchorMode mode = AnchorMode.ATTRACT;
        Anchor anchor = new Anchor(block.getWorld().getUID(), block.getX(), block.getY(), block.getZ(),
                mode, plugin.cfg().defaultRadius(mode), plugin.cfg().defaultStrength(mode));
        manager.add(anchor);

        String msg = ChatColor.GREEN + "Gravity anchor placed " + ChatColor.GRAY
                + "(" + mode.getColoredDisplay() + ChatColor.GRAY + "). Right-click to cycle mode.";
        player.spigot().sendMessage(ChatMessageType.ACTION_BAR, new TextComponent(msg));
        player.playSound(block.getLocation(), Sound.BLOCK_BEACON_ACTIVATE, 0.7f, 1.2f);
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onBreak(BlockBreakEvent event) {
        Location loc = event.getBlock().getLocation();
        // The anchor is removed only if the break was not cancelled. Non-anchor blocks return
        // immediately.
        Anchor removed = manager.removeAt(loc);
        if (removed == null) return;

        Player player = event.getPlayer();
        player.spigot().sendMessage(ChatMessageType.ACTION_BAR,
                new TextComponent(ChatColor.YELLOW + "Gravity anchor removed."));

        // If the block would normally drop, and the player is not in creative, drop a fresh anchor item
        // in place of the block's own drop.
        if (event.isDropItems() && player.getGameMode() != GameMode.CREATIVE) {
            event.setDropItems(false);
            // Offset by 0.5 on each axis to drop the item from the block's centre rather than its
            // corner.
            Location dropLoc = loc.clone().add(0.5, 0.5, 0.5);
            if (dropLoc.getWorld() != null) {
                dropLoc.getWorld().dropItemNaturally(dropLoc, plugin.createAnchorItem(1));
            }
        }
    }

    /** Pitch of the sound played when cycling to the given mode. */
    private float modePitch(AnchorMode mode) {
        switch (mode) {
            case ATTRACT: return 1.0f;
            case REPEL: return 1.2f;
            case LAUNCH: return 1.8f;
            default: return 1.0f;
        }
    }

    private boolean isAnchorItem(ItemStack stack) {
        // hasItemMeta is checked first so plain stacks are rejected without building a meta
        // object. Only a BYTE tag equal to 1 under the plugin's key counts.
        if (stack == null || !stack.hasItemMeta()) return false;
        ItemMeta meta = stack.getItemMeta();
        if (meta == null) return false;
        Byte flag = meta.getPersistentDataContainer().get(plugin.anchorItemKey(), PersistentDataType.BYTE);
        return flag != null && flag == 1;
    }
}
