// Stand-in for the host's server API, written from the plug-in's calls.
package org.bukkit.command;

/** A named command. */
public class Command {

    private final String name;

    public Command(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
