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

import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * The stand-in server: loads the plug-in as a server does, with one world named "world", then runs
 * console lines: a command declared in plugin.yml, run by the console, and {@code stop}.
 */
public class Console {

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
                default:
                    dispatch(console, line);
            }
        } catch (RuntimeException ex) {
            server.print("Error: " + ex);
        }
        return true;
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
