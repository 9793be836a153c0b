// Stand-in for the host: a small console server that loads one plug-in jar and runs typed lines; no game.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * The stand-in server: loads the plug-in as a server does, with one world named "world", then runs
 * console lines: a command declared in plugin.yml, run by the console; {@code stop}; and lines that
 * act for players (see the README).
 */
public class Console {

    /** How far a player reaches to click or break a block. */
    private static final int REACH = 5;

    private final Server server;
    private final World world;
    private final JavaPlugin plugin;
    private final CommandSender console;

    /** Loads the plug-in jar (or classes folder) with its data folder under plugins/ in the work folder, and enables it. */
    public Console(File workDir, File pluginJar, PrintStream out) throws Exception {
        server = new Server(out);
        world = server.addWorld(new World(server, "world",
                UUID.nameUUIDFromBytes("world".getBytes(StandardCharsets.UTF_8))));
        console = new CommandSender() {
            @Override
            public void sendMessage(String message) {
                server.print(message);
            }

            @Override
            public boolean hasPermission(String permission) {
                // Grants every permission to the console. In Bukkit the console is an operator, so
                // it is still refused permissions whose default is false or not op.
                return true;
            }
        };
        URLClassLoader loader = new URLClassLoader(new URL[] {pluginJar.toURI().toURL()},
                Console.class.getClassLoader());
        PluginDescriptionFile description;
        try (InputStream in = loader.findResource("plugin.yml").openStream()) {
            description = new PluginDescriptionFile(in);
        }
        description.getCommands().keySet().forEach(name -> server.registerCommand(new PluginCommand(name)));
        description.getPermissions().forEach((name, perm) ->
                server.setPermissionDefault(name, String.valueOf(perm.get("default"))));
        plugin = (JavaPlugin) loader.loadClass(description.getMain()).getDeclaredConstructor().newInstance();
        plugin.init(server, description, new File(workDir, "plugins/" + description.getName()));
        // Only onEnable is run. A Bukkit server also calls onLoad on the plug-in before enabling
        // it.
        plugin.onEnable();
    }

    /** Starts the server in the working folder with the plug-in jar named first, and reads lines until stop or end of input. */
    public static void main(String[] args) throws Exception {
        Console console = new Console(new File("."), new File(args[0]), System.out);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            if (!console.run(line)) {
                return;
            }
        }
        console.run("stop");
    }

    public Server getServer() {
        return server;
    }

    public World getWorld() {
        return world;
    }

    public JavaPlugin getPlugin() {
        return plugin;
    }

    /** Runs one console line; false after stop, which disables the plug-in. */
    public boolean run(String line) {
        String[] w = line.trim().split("\\s+");
        try {
            switch (w[0].toLowerCase(Locale.ROOT)) {
                case "":
                    break;
                case "stop":
                    plugin.onDisable();
                    return false;
                case "join":
                    Player joined = new Player(server, w[1], new Location(world, 0.5, 65, 0.5));
                    world.getEntities().add(joined);
                    server.addPlayer(joined);
                    server.print(w[1] + " joined the game");
                    break;
                case "op":
                    player(w[1]).setOp(true);
                    break;
                case "tp":
                    player(w[1]).teleport(at(w, 2));
                    break;
                case "look":
                    Player looking = player(w[1]);
                    looking.setDirection(at(w, 2).add(0.5, 0.5, 0.5).toVector()
                            .subtract(looking.getEyeLocation().toVector()));
                    break;
                case "block":
                    block(w, 1).setType(Material.valueOf(w[4].toUpperCase(Locale.ROOT)));
                    break;
                case "as":
                    dispatch(player(w[1]), rest(line));
                    break;
                case "tab":
                    String[] typed = rest(line).replaceFirst("^/", "").split(" ", -1);
                    List<String> options = server.getPluginCommand(typed[0].toLowerCase(Locale.ROOT))
                            .tabComplete(player(w[1]), typed[0], Arrays.copyOfRange(typed, 1, typed.length));
                    server.print("[" + w[1] + " tab] " + String.join(" ", options));
                    break;
                case "rightclick":
                    Player clicking = player(w[1]);
                    server.getPluginManager().callEvent(new PlayerInteractEvent(clicking, Action.RIGHT_CLICK_BLOCK,
                            target(clicking), EquipmentSlot.HAND));
                    break;
                case "give":
                    player(w[1]).getInventory().addItem(new ItemStack(Material.valueOf(w[2].toUpperCase(Locale.ROOT)),
                            w.length > 3 ? Integer.parseInt(w[3]) : 1));
                    break;
                case "place":
                    place(player(w[1]), block(w, 2));
                    break;
                case "break":
                    Player breaking = player(w[1]);
                    Block broken = target(breaking);
                    BlockBreakEvent breakEvent = new BlockBreakEvent(broken, breaking);
                    server.getPluginManager().callEvent(breakEvent);
                    if (!breakEvent.isCancelled()) {
                        if (breakEvent.isDropItems() && breaking.getGameMode() != GameMode.CREATIVE) {
                            // One item of the broken block's own type drops. In Minecraft, drops
                            // follow the block's loot table, so stone gives cobblestone.
                            world.dropItemNaturally(broken.getLocation().add(0.5, 0.5, 0.5),
                                    new ItemStack(broken.getType(), 1));
                        }
                        broken.setType(Material.AIR);
                    }
                    break;
                case "gamemode":
                    player(w[1]).setGameMode(GameMode.valueOf(w[2].toUpperCase(Locale.ROOT)));
                    break;
                case "inventory":
                    player(w[1]).getInventory().getContents().forEach(s -> server.print("[" + w[1] + " inventory] " + s));
                    break;
                case "spawn":
                    Entity spawned = new Entity(w[1].toLowerCase(Locale.ROOT), at(w, 2));
                    if (w.length > 5) {
                        spawned.setMetadata(w[5]);
                    }
                    world.getEntities().add(spawned);
                    server.print("Spawned " + spawned.getName());
                    break;
                case "sneak":
                    player(w[1]).setSneaking(w[2].equalsIgnoreCase("on"));
                    break;
                case "fly":
                    player(w[1]).setFlying(w[2].equalsIgnoreCase("on"));
                    break;
                case "tick":
                    for (int i = w.length > 1 ? Integer.parseInt(w[1]) : 1; i > 0; i--) {
                        server.tick();
                    }
                    break;
                case "entities":
                    world.getEntities().forEach(e -> server.print(e.toString()));
                    break;
                case "particles":
                    world.getParticles().forEach((kind, count) -> server.print("[particles] " + kind + " x" + count));
                    world.getParticles().clear();
                    break;
                default:
                    dispatch(console, line);
            }
        } catch (RuntimeException ex) {
            server.print("Error: " + ex.getMessage());
        }
        return true;
    }

    /** The player places the first stack of their inventory as the block, unless the event is cancelled. */
    private void place(Player player, Block block) {
        List<ItemStack> contents = player.getInventory().getContents();
        // The first inventory stack is placed. A real server places the item in the player's hand.
        ItemStack stack = contents.get(0);
        BlockPlaceEvent event = new BlockPlaceEvent(block, stack, player);
        server.getPluginManager().callEvent(event);
        if (!event.isCancelled()) {
            block.setType(stack.getType());
            // One item is used up in every game mode. In Minecraft, placing a block in creative
            // mode uses none.
            stack.setAmount(stack.getAmount() - 1);
            if (stack.getAmount() == 0) {
                contents.remove(0);
            }
        }
    }

    private Player player(String name) {
        Player player = server.getPlayerExact(name);
        if (player == null) {
            throw new IllegalArgumentException("No player named " + name);
        }
        return player;
    }

    /** The block the player looks at within reach. */
    private Block target(Player player) {
        Block block = player.getTargetBlockExact(REACH);
        if (block == null) {
            throw new IllegalStateException(player.getName() + " looks at no block within " + REACH);
        }
        return block;
    }

    private Location at(String[] w, int first) {
        return new Location(world, Double.parseDouble(w[first]), Double.parseDouble(w[first + 1]),
                Double.parseDouble(w[first + 2]));
    }

    private Block block(String[] w, int first) {
        return world.getBlockAt(Integer.parseInt(w[first]), Integer.parseInt(w[first + 1]),
                Integer.parseInt(w[first + 2]));
    }

    /** The line after its first two words, trailing spaces kept. */
    private static String rest(String line) {
        return line.stripLeading().split(" +", 3)[2];
    }

    /** Runs a command line, a leading / optional, as the sender. */
    private void dispatch(CommandSender sender, String text) {
        List<String> words = Arrays.asList(text.trim().replaceFirst("^/", "").split("\\s+"));
        PluginCommand command = server.getPluginCommand(words.get(0).toLowerCase(Locale.ROOT));
        if (command == null) {
            sender.sendMessage("Unknown command: " + words.get(0));
            return;
        }
        command.execute(sender, words.get(0), words.subList(1, words.size()).toArray(new String[0]));
    }
}
