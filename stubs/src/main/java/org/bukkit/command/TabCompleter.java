// Stand-in for the host's server API, written from the plug-in's calls.
package org.bukkit.command;

import java.util.List;

/** Suggests completions for a command's arguments. */
public interface TabCompleter {

    List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args);
}
