// Stand-in for the host's server API, written from the plug-in's calls.
package org.bukkit;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitRunnable;

/** The server's state: worlds, players, commands, permission defaults, events, scheduled tasks and output. */
public class Server {

    private final PrintStream out;
    private final PluginManager pluginManager = new PluginManager();
    private final Map<UUID, World> worlds = new LinkedHashMap<>();
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final Map<String, String> permissionDefaults = new HashMap<>();
    private final List<BukkitRunnable> tasks = new ArrayList<>();
    private long currentTick;

    public Server(PrintStream out) {
        this.out = out;
        Bukkit.setServer(this);
    }

    /** Prints one line of server output, colour codes removed. */
    public void print(String line) {
        out.println(ChatColor.stripColor(line));
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public World addWorld(World world) {
        worlds.put(world.getUID(), world);
        return world;
    }

    public World getWorld(UUID id) {
        return worlds.get(id);
    }

    public void addPlayer(Player player) {
        players.put(player.getName(), player);
    }

    public Player getPlayerExact(String name) {
        return players.get(name);
    }

    public void registerCommand(PluginCommand command) {
        commands.put(command.getName(), command);
    }

    public PluginCommand getPluginCommand(String name) {
        return commands.get(name);
    }

    /** Declares a permission with its plugin.yml default: true, false or op. */
    public void setPermissionDefault(String permission, String value) {
        permissionDefaults.put(permission, value);
    }

    /** The declared default of a permission; an undeclared one is for operators. */
    public String getPermissionDefault(String permission) {
        return permissionDefaults.getOrDefault(permission, "op");
    }

    public long getCurrentTick() {
        return currentTick;
    }

    public List<BukkitRunnable> getTasks() {
        return tasks;
    }

    /** Advances one tick and runs every task that is due. */
    public void tick() {
        currentTick++;
        for (BukkitRunnable task : new ArrayList<>(tasks)) {
            task.tick(currentTick);
        }
    }
}
