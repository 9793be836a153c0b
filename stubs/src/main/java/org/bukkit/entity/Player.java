// Stand-in for the host's server API, written from the plug-in's calls.
package org.bukkit.entity;

import java.util.Locale;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.util.RayTraceResult;
import org.bukkit.util.Vector;

/** A player: an entity that sends commands, sees messages and sounds, and looks in one direction. */
public class Player extends Entity implements CommandSender {

    private final Server server;
    private final String name;
    private final PlayerInventory inventory = new PlayerInventory();
    private boolean op;
    private boolean sneaking;
    private boolean flying;
    private GameMode gameMode = GameMode.SURVIVAL;
    private Vector direction = new Vector(0, 0, 1);

    public Player(Server server, String name, Location location) {
        super("player", location);
        this.server = server;
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    public void setOp(boolean op) {
        this.op = op;
    }

    /** Follows the permission's plugin.yml default: true, false, or op for operators only. */
    @Override
    public boolean hasPermission(String permission) {
        String def = server.getPermissionDefault(permission);
        return def.equals("true") || (!def.equals("false") && op);
    }

    @Override
    public void sendMessage(String message) {
        server.print("[" + name + "] " + message);
    }

    public Spigot spigot() {
        return new Spigot();
    }

    public void playSound(Location at, Sound sound, float volume, float pitch) {
        server.print("[" + name + " sound] " + sound + " at " + at + " pitch " + pitch);
    }

    public boolean isSneaking() {
        return sneaking;
    }

    public void setSneaking(boolean sneaking) {
        this.sneaking = sneaking;
    }

    public boolean isFlying() {
        return flying;
    }

    public void setFlying(boolean flying) {
        this.flying = flying;
    }

    public GameMode getGameMode() {
        return gameMode;
    }

    public void setGameMode(GameMode gameMode) {
        this.gameMode = gameMode;
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    public Location getEyeLocation() {
        // Eye height is fixed at 1.62 here, even while sneaking, where the server lowers the eyes.
        return getLocation().add(0, 1.62, 0);
    }

    public void setDirection(Vector direction) {
        this.direction = direction.clone();
    }

    public Block getTargetBlockExact(int maxDistance) {
        RayTraceResult hit = rayTraceBlocks(maxDistance);
        return hit == null ? null : hit.getHitBlock();
    }

    /** The first non-air block on the line from the eyes, stepping block by block, within the distance. */
    public RayTraceResult rayTraceBlocks(double maxDistance) {
        Location eye = getEyeLocation();
        Vector d = direction.clone().normalize();
        double[] from = {eye.getX(), eye.getY(), eye.getZ()};
        double[] dir = {d.getX(), d.getY(), d.getZ()};
        int[] cell = new int[3];
        double[] next = new double[3];
        double[] delta = new double[3];
        for (int i = 0; i < 3; i++) {
            cell[i] = (int) Math.floor(from[i]);
            delta[i] = Math.abs(1 / dir[i]);
            double edge = dir[i] > 0 ? cell[i] + 1 - from[i] : from[i] - cell[i];
            next[i] = dir[i] == 0 ? Double.POSITIVE_INFINITY : edge * delta[i];
        }
        double travelled = 0;
        while (travelled <= maxDistance) {
            Block block = getWorld().getBlockAt(cell[0], cell[1], cell[2]);
            // Any non-AIR type counts as a full-block hit here; Bukkit traces against block
            // collision shapes and by default passes through fluids.
            if (block.getType() != Material.AIR) {
                return new RayTraceResult(block);
            }
            int axis = next[0] < next[1] ? (next[0] < next[2] ? 0 : 2) : (next[1] < next[2] ? 1 : 2);
            travelled = next[axis];
            next[axis] += delta[axis];
            cell[axis] += dir[axis] > 0 ? 1 : -1;
        }
        return null;
    }

    /** Messages of a chosen type, such as the action bar. */
    public class Spigot {

        public void sendMessage(ChatMessageType type, BaseComponent... components) {
            String where = type == ChatMessageType.CHAT ? "" : " " + type.name().toLowerCase(Locale.ROOT).replace('_', ' ');
            server.print("[" + name + where + "] " + BaseComponent.toPlainText(components));
        }
    }
}
