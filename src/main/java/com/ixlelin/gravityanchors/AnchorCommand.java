/*
 * Routes the plugin's command. onCommand lowercases the first argument and hands it to one handler
 * per subcommand; with no arguments it marks the looked-at block, and an unknown word is first
 * tried as a mode name before falling back to help. Handlers that act on a block find it through
 * targetBlock within TARGET_DISTANCE, then read or change anchors through the shared
 * AnchorManager, using per-mode defaults from the plugin's config. Player-only handlers go through
 * requirePlayer, which also checks the permission, and every reply is prefixed by msg.
 * onTabComplete suggests the subcommand names and adds the admin ones only for senders with
 * gravity.admin.
 */
package com.ixlelin.gravityanchors;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.util.RayTraceResult;

/**
 * Handles the plugin command tree and its tab completion.
 *
 * Subcommands:
 *   (none)          - mark the block you are looking at as an anchor (default mode)
 *   mode <m>        - set mode of the anchor you are looking at
 *   tune radius v   - tune radius of the looked-at anchor
 *   tune strength v - tune strength of the looked-at anchor
 *   item / give     - give yourself a placeable Gravity Anchor item
 *   list            - list all registered anchors (with distance)
 *   remove / delete - remove the anchor you are looking at
 *   clear           - remove all anchors (admin)
 *   reload          - reload config (admin)
 *   info            - show plugin status
 *   help            - show usage
 */
public class AnchorCommand implements CommandExecutor, TabCompleter {

    /**
     * Reach in blocks for picking the targeted block. It is cast to int for getTargetBlockExact
     * and for the chat hint, so 6.0 becomes 6, while the ray-trace fallback uses the double as it
     * is.
     */
    private static final double TARGET_DISTANCE = 6.0;

    private final GravityAnchors plugin;
    private final AnchorManager manager;

    public AnchorCommand(GravityAnchors plugin, AnchorManager manager) {
        this.plugin = plugin;
        this.manager = manager;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // onCommand returns true on every path, including errors, so the server never prints its
        // own usage text for this command.
        if (args.length == 0) {
            return handleMark(sender);
        }

        // Locale.ROOT keeps the lowercase mapping independent of the server's default locale, so
        // "INFO" still matches "info" under a Turkish locale.
        String sub = args[0].toLowerCase(Locale.ROOT);
        switch (sub) {
            case "mode":
                return handleMode(sender, args);
            case "tune":
                return handleTune(sender, args);
            case "item":
            case "give":
                return handleItem(sender);
            case "list":
                return handleList(sender);
            case "remove":
            case "delete":
                return handleRemove(sender);
            case "clear":
                return handleClear(sender);
            case "reload":
                return handleReload(sender);
            case "info":
                return handleInfo(sender);
            case "help":
                sendHelp(sender);
                return true;
            default:
                // Allow a bare mode name as shorthand for "mode <m>"
                AnchorMode direct = AnchorMode.fromString(sub);
                // A non-null result means the word named a mode and is applied to the looked-at
                // anchor; otherwise help is shown.
                if (direct != null) {
                    return setLookedAtMode(sender, direct);
                }
                sendHelp(sender);
                return true;
        }
    }

    /**
     * Creates an ATTRACT anchor at the looked-at block with that mode's configured radius and
     * strength. A missing or air target, or a block that is already an anchor, is only reported
     * and adds nothing.
     */
    private boolean handleMark(CommandSender sender) {
        Player player = requirePlayer(sender, "gravity.use");
        if (player == null) return true;

        Block target = targetBlock(player);
        if (target == null || target.getType() == Material.AIR) {
            msg(player, ChatColor.RED + "Look at a solid block within " + (int) TARGET_DISTANCE + " blocks to mark it as an anchor.");
            return true;
        }

        Location loc = target.getLocation();
        if (manager.isAnchor(loc)) {
            Anchor existing = manager.getAt(loc);
            msg(player, ChatColor.YELLOW + "That block is already an anchor (" + existing.getMode().getColoredDisplay()
                    + ChatColor.YELLOW + "). Right-click it to cycle the mode.");
            return true;
        }

        AnchorMode mode = AnchorMode.ATTRACT;
        // The anchor is built from the world's UUID and the integer block coordinates of the same
        // location that isAnchor was checked with.
        Anchor anchor = new Anchor(loc.getWorld().getUID(), loc.getBlockX(), loc.getBlockY(), loc.getBlockZ(),
                mode, plugin.cfg().defaultRadius(mode), plugin.cfg().defaultStrength(mode));
        manager.add(anchor);
        msg(player, ChatColor.GREEN + "Block marked as a gravity anchor " + ChatColor.GRAY
                + "(" + mode.getColoredDisplay() + ChatColor.GRAY + ", radius " + fmt(anchor.getRadius())
                + ", strength " + fmt(anchor.getStrength()) + ").");
        msg(player, ChatColor.GRAY + "Right-click it to cycle ATTRACT -> REPEL -> LAUNCH.");
        player.playSound(loc, Sound.BLOCK_BEACON_ACTIVATE, 0.7f, 1.0f);
        return true;
    }

    private boolean handleMode(CommandSender sender, String[] args) {
        if (args.length < 2) {
            msg(sender, ChatColor.RED + "Usage: /" + plugin.commandName() + " mode <attract|repel|launch>");
            return true;
        }
        AnchorMode mode = AnchorMode.fromString(args[1]);
        if (mode == null) {
            msg(sender, ChatColor.RED + "Unknown mode '" + args[1] + "'. Valid: attract, repel, launch.");
            return true;
        }
        return setLookedAtMode(sender, mode);
    }

    /**
     * Changing the mode also resets radius and strength to the new mode's config defaults, which
     * discards any values set with tune. save is called once, after all three setters.
     */
    private boolean setLookedAtMode(CommandSender sender, AnchorMode mode) {
        Player player = requirePlayer(sender, "gravity.use");
        if (player == null) return true;
        Anchor anchor = lookedAtAnchor(player);
        if (anchor == null) {
            msg(player, ChatColor.RED + "Look at an existing anchor block first.");
            return true;
        }
        anchor.setMode(mode);
        anchor.setRadius(plugin.cfg().defaultRadius(mode));
        anchor.setStrength(plugin.cfg().defaultStrength(mode));
        manager.save();
        msg(player, ChatColor.GRAY + "Anchor mode set to " + mode.getColoredDisplay() + ChatColor.GRAY + ".");
        Location c = anchor.centerLocation();
        // centerLocation may return null, and in that case no sound is played.
        if (c != null) player.playSound(c, Sound.BLOCK_BEACON_POWER_SELECT, 0.6f, 1.0f);
        return true;
    }

    /**
     * Checks run in this order: player and permission, argument count, looked-at anchor, number
     * parse, positivity, then the radius/strength word. So "/cmd tune foo 3" is only rejected
     * after an anchor is found and 3 is parsed.
     */
    private boolean handleTune(CommandSender sender, String[] args) {
        Player player = requirePlayer(sender, "gravity.use");
        if (player == null) return true;
        if (args.length < 3) {
            msg(player, ChatColor.RED + "Usage: /" + plugin.commandName() + " tune <radius|strength> <value>");
            return true;
        }
        Anchor anchor = lookedAtAnchor(player);
        if (anchor == null) {
            msg(player, ChatColor.RED + "Look at an existing anchor block first.");
            return true;
        }
        double value;
        try {
            // parseDouble also accepts forms such as "1e1" and "Infinity". Infinity passes the
            // positivity check and is then capped, so "tune radius Infinity" stores 32.
            value = Double.parseDouble(args[2]);
        } catch (NumberFormatException ex) {
            msg(player, ChatColor.RED + "'" + args[2] + "' is not a number.");
            return true;
        }
        // Zero, negative and not-a-number values are rejected, so a stored radius or strength is
        // always positive.
        if (Double.isNaN(value) || value <= 0) {
            msg(player, ChatColor.RED + "Value must be greater than 0.");
            return true;
        }
        String which = args[1].toLowerCase(Locale.ROOT);
        if (which.equals("radius")) {
            // Radius is capped at 32. A value of 40 stores 32 and the reply adds "(capped at 32)",
            // while 12.5 is stored unchanged with no note.
            double capped = Math.min(value, 32.0);
            anchor.setRadius(capped);
            manager.save();
            msg(player, ChatColor.GRAY + "Anchor radius set to " + fmt(capped)
                    + (capped != value ? ChatColor.DARK_GRAY + " (capped at 32)" : "") + ChatColor.GRAY + ".");
        } else if (which.equals("strength")) {
            // Strength is capped at 5. For example, 7 stores 5.00 and the reply shows the capped
            // note.
            double capped = Math.min(value, 5.0);
            anchor.setStrength(capped);
            manager.save();
            msg(player, ChatColor.GRAY + "Anchor strength set to " + fmt(capped)
                    + (capped != value ? ChatColor.DARK_GRAY + " (capped at 5)" : "") + ChatColor.GRAY + ".");
        } else {
            msg(player, ChatColor.RED + "Tune what? Use 'radius' or 'strength'.");
        }
        return true;
    }

    private boolean handleItem(CommandSender sender) {
        Player player = requirePlayer(sender, "gravity.use");
        if (player == null) return true;
        // addItem returns the stacks that did not fit. A non-empty result means the item was not
        // fully added, and the player only gets an error message.
        if (!player.getInventory().addItem(plugin.createAnchorItem(1)).isEmpty()) {
            msg(player, ChatColor.RED + "Your inventory is full.");
            return true;
        }
        msg(player, ChatColor.GREEN + "Given a Gravity Anchor item. Place it to create an anchor.");
        return true;
    }

    /**
     * Consoles can use the list but get no distances. Only anchors whose resolved world equals the
     * player's world show a world name and a distance.
     */
    private boolean handleList(CommandSender sender) {
        if (!sender.hasPermission("gravity.use")) { noPerm(sender); return true; }
        if (manager.size() == 0) {
            msg(sender, ChatColor.GRAY + "No anchors are registered.");
            return true;
        }
        msg(sender, ChatColor.AQUA + "Registered anchors: " + ChatColor.WHITE + manager.size());
        Location origin = sender instanceof Player ? ((Player) sender).getLocation() : null;
        int shown = 0;
        for (Anchor a : manager.all()) {
            // Output stops after 15 entries. With 20 anchors, the sixteenth pass prints "...and 5
            // more." and ends the loop.
            if (shown >= 15) {
                msg(sender, ChatColor.DARK_GRAY + "...and " + (manager.size() - shown) + " more.");
                break;
            }
            // This default form uses the raw world id. It is kept when the sender has no location,
            // or when the anchor's world is different or cannot be resolved.
            String where = a.getWorldId() + " @ " + a.getX() + "," + a.getY() + "," + a.getZ();
            if (origin != null && a.resolveWorld() != null && a.resolveWorld().equals(origin.getWorld())) {
                Location c = a.centerLocation();
                // A null center gives -1, which fmt renders as "?".
                double d = c != null ? origin.distance(c) : -1;
                where = origin.getWorld().getName() + " @ " + a.getX() + "," + a.getY() + "," + a.getZ()
                        + ChatColor.DARK_GRAY + " (" + fmt(d) + "m away)";
            }
            msg(sender, ChatColor.GRAY + " - " + a.getMode().getColoredDisplay() + ChatColor.GRAY + "  " + where);
            shown++;
        }
        return true;
    }

    private boolean handleRemove(CommandSender sender) {
        Player player = requirePlayer(sender, "gravity.use");
        if (player == null) return true;
        // Unlike marking, there is no air check here. If the location holds no anchor, removeAt
        // returns null and that case is reported.
        Block target = targetBlock(player);
        if (target == null) {
            msg(player, ChatColor.RED + "Look at the anchor block you want to remove.");
            return true;
        }
        Anchor removed = manager.removeAt(target.getLocation());
        if (removed == null) {
            msg(player, ChatColor.RED + "That block is not a registered anchor.");
            return true;
        }
        msg(player, ChatColor.YELLOW + "Anchor removed.");
        return true;
    }

    private boolean handleClear(CommandSender sender) {
        if (!sender.hasPermission("gravity.admin")) { noPerm(sender); return true; }
        // The size is read before clear so that the reply can say how many anchors were removed.
        int n = manager.size();
        manager.clear();
        msg(sender, ChatColor.YELLOW + "Removed all " + n + " anchor(s).");
        return true;
    }

    private boolean handleReload(CommandSender sender) {
        if (!sender.hasPermission("gravity.admin")) { noPerm(sender); return true; }
        plugin.reloadAll();
        msg(sender, ChatColor.GREEN + "GravityAnchors config reloaded.");
        return true;
    }

    /**
     * Prints the version, the anchor count and the cached config values. It needs neither a player
     * nor a permission.
     */
    private boolean handleInfo(CommandSender sender) {
        msg(sender, ChatColor.AQUA + "GravityAnchors " + ChatColor.GRAY + "v" + plugin.getDescription().getVersion());
        msg(sender, ChatColor.GRAY + "Anchors registered: " + ChatColor.WHITE + manager.size());
        msg(sender, ChatColor.GRAY + "Affect players: " + ChatColor.WHITE + plugin.cfg().affectPlayers()
                + ChatColor.GRAY + " | Exempt sneaking: " + ChatColor.WHITE + plugin.cfg().exemptSneaking());
        msg(sender, ChatColor.GRAY + "Max velocity: " + ChatColor.WHITE + fmt(plugin.cfg().maxVelocity())
                + ChatColor.GRAY + " | Tick period: " + ChatColor.WHITE + plugin.cfg().taskPeriodTicks());
        return true;
    }

    private void sendHelp(CommandSender sender) {
        String c = plugin.commandName();
        msg(sender, ChatColor.AQUA + "GravityAnchors commands:");
        msg(sender, ChatColor.GRAY + "/" + c + ChatColor.WHITE + "  mark the block you are looking at as an anchor");
        msg(sender, ChatColor.GRAY + "/" + c + " mode <attract|repel|launch>" + ChatColor.WHITE + "  set mode of looked-at anchor");
        msg(sender, ChatColor.GRAY + "/" + c + " tune <radius|strength> <value>" + ChatColor.WHITE + "  tune looked-at anchor");
        msg(sender, ChatColor.GRAY + "/" + c + " item" + ChatColor.WHITE + "  get a placeable Gravity Anchor");
        msg(sender, ChatColor.GRAY + "/" + c + " list" + ChatColor.WHITE + "  list registered anchors");
        msg(sender, ChatColor.GRAY + "/" + c + " remove" + ChatColor.WHITE + "  remove looked-at anchor");
        // clear and reload appear in help only for senders with the admin permission, which is the
        // permission their handlers check.
        if (sender.hasPermission("gravity.admin")) {
            msg(sender, ChatColor.GRAY + "/" + c + " clear" + ChatColor.WHITE + "  remove ALL anchors");
            msg(sender, ChatColor.GRAY + "/" + c + " reload" + ChatColor.WHITE + "  reload config");
        }
    }

    /**
     * Returns null after it has already messaged the sender, so callers simply return true. A null
     * perm skips the permission check.
     */
    private Player requirePlayer(CommandSender sender, String perm) {
        if (!(sender instanceof Player)) {
            msg(sender, ChatColor.RED + "Only players can use that.");
            return null;
        }
        if (perm != null && !sender.hasPermission(perm)) {
            noPerm(sender);
            return null;
        }
        return (Player) sender;
    }

    private void noPerm(CommandSender sender) {
        msg(sender, ChatColor.RED + "You do not have permission to do that.");
    }

    /**
     * Catching Throwable, not only Exception, also covers errors such as NoSuchMethodError, so the
     * ray trace is used whenever getTargetBlockExact cannot run. Both paths yield null when no
     * block is hit within reach.
     */
    private Block targetBlock(Player player) {
        try {
            return player.getTargetBlockExact((int) TARGET_DISTANCE);
        } catch (Throwable t) {
            RayTraceResult r = player.rayTraceBlocks(TARGET_DISTANCE);
            return (r != null && r.getHitBlock() != null) ? r.getHitBlock() : null;
        }
    }

    private Anchor lookedAtAnchor(Player player) {
        Block target = targetBlock(player);
        if (target == null) return null;
        return manager.getAt(target.getLocation());
    }

    /**
     * A negative input is treated as unknown and prints "?". Otherwise the value gets two decimals
     * in ROOT locale, so 3.456 prints "3.46" with a dot on any server.
     */
    private String fmt(double d) {
        if (d < 0) return "?";
        return String.format(Locale.ROOT, "%.2f", d);
    }

    private void msg(CommandSender sender, String s) {
        sender.sendMessage(ChatColor.DARK_AQUA + "[GA] " + ChatColor.RESET + s);
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        if (args.length == 1) {
            // A mutable copy is needed because Arrays.asList is fixed-size and the admin entries
            // are appended to it.
            List<String> base = new ArrayList<>(Arrays.asList("mode", "tune", "item", "list", "remove", "info", "help"));
            if (sender.hasPermission("gravity.admin")) {
                base.add("clear");
                base.add("reload");
            }
            return filter(base, args[0]);
        }
        if (args.length == 2 && args[0].equalsIgnoreCase("mode")) {
            return filter(Arrays.asList("attract", "repel", "launch"), args[1]);
        }
        if (args.length == 2 && args[0].equalsIgnoreCase("tune")) {
            return filter(Arrays.asList("radius", "strength"), args[1]);
        }
        return Collections.emptyList();
    }

    /**
     * Matches prefixes without regard to case but keeps each option's own spelling. An empty
     * prefix keeps every option, and "RE" keeps "remove" and "reload".
     */
    private List<String> filter(List<String> options, String prefix) {
        String p = prefix.toLowerCase(Locale.ROOT);
        List<String> out = new ArrayList<>();
        for (String o : options) {
            if (o.toLowerCase(Locale.ROOT).startsWith(p)) out.add(o);
        }
        return out;
    }
}
