// Stand-in for the host's server API, written from the plug-in's calls.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

/** Registers listeners and calls their handlers for each event, by priority. */
public class PluginManager {

    private record Handler(Listener listener, Method method, EventHandler info) {
    }

    private final List<Handler> handlers = new ArrayList<>();

    public void registerEvents(Listener listener, JavaPlugin plugin) {
        for (Method method : listener.getClass().getMethods()) {
            EventHandler info = method.getAnnotation(EventHandler.class);
            if (info != null && method.getParameterCount() == 1) {
                handlers.add(new Handler(listener, method, info));
            }
        }
        handlers.sort(Comparator.comparing(h -> h.info().priority()));
    }

    /** Calls each handler whose parameter takes the event, skipping ignoreCancelled ones once it is cancelled. */
    public void callEvent(Event event) {
        for (Handler h : handlers) {
            if (h.method().getParameterTypes()[0].isInstance(event)
                    && !(h.info().ignoreCancelled() && event.isCancelled())) {
                try {
                    h.method().invoke(h.listener(), event);
                } catch (IllegalAccessException | InvocationTargetException ex) {
                    throw new IllegalStateException("Could not pass " + event.getClass().getSimpleName(), ex);
                }
            }
        }
    }
}
