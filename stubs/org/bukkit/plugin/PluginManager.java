// Stand-in for the Bukkit API's PluginManager: the stand-in server's plug-ins and their event handlers.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * Calls handlers in the order they were registered and ignores the priority and ignoreCancelled
 * settings that Bukkit honours.
 */
public class PluginManager {

	private record Handler(Plugin plugin, Listener listener, Method method) {
	}

	private final Map<String, Plugin> plugins = new ConcurrentHashMap<>();
	private final List<Handler> handlers = new CopyOnWriteArrayList<>();
	private final BukkitScheduler scheduler;

	public PluginManager(BukkitScheduler scheduler) {
		this.scheduler = scheduler;
	}

	/** Enabled plug-ins, by name. */
	public void addPlugin(String name, Plugin plugin) {
		plugins.put(name, plugin);
	}

	public Plugin getPlugin(String name) {
		return plugins.get(name);
	}

	public void registerEvents(Listener listener, Plugin plugin) {
		// getMethods sees only public handlers, whereas Bukkit also takes non-public declared
		// ones.
		for (Method method : listener.getClass().getMethods()) {
			if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1) {
				method.setAccessible(true);
				handlers.add(new Handler(plugin, listener, method));
			}
		}
	}

	public void callEvent(Event event) {
		for (Handler handler : handlers) {
			if (handler.method.getParameterTypes()[0].isInstance(event)) {
				try {
					handler.method.invoke(handler.listener, event);
				} catch (IllegalAccessException | InvocationTargetException e) {
					System.err.println("Could not pass " + event.getEventName() + " to " + handler.listener);
					e.printStackTrace();
				}
			}
		}
	}

	/** Calls onDisable once, then drops the plug-in's listeners and tasks. */
	public void disablePlugin(Plugin plugin) {
		if (plugins.values().remove(plugin)) {
			plugin.onDisable();
			handlers.removeIf(handler -> handler.plugin == plugin);
			scheduler.cancelTasks(plugin);
		}
	}
}
