// Stand-in for the host's server API, written from the plug-in's calls.
package org.bukkit;

import java.util.UUID;

/** Static access to the running server. */
public final class Bukkit {

    private static Server server;

    private Bukkit() {
    }

    public static void setServer(Server running) {
        server = running;
    }

    public static World getWorld(UUID id) {
        return server.getWorld(id);
    }
}
