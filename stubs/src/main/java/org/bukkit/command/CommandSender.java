// Stand-in for the host's server API, written from the plug-in's calls.
package org.bukkit.command;

/** Whoever runs a command: the console or a player. */
public interface CommandSender {

    void sendMessage(String message);

    boolean hasPermission(String permission);
}
