// Stand-in for the Bukkit API (no registry here serves it): only what the parts call, see shared/HOST.md.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerListener;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {
	private final Map<String, JavaPlugin> plugins = new LinkedHashMap<>();
	/** Each handler with the type of event it takes. */
	private final List<Map.Entry<Class<?>, Consumer<Event>>> handlers = new ArrayList<>();

	/** Each @EventHandler method of the listener, called for events of its parameter's type. */
	public void registerEvents(Listener listener, JavaPlugin plugin) {
		for (Method method : listener.getClass().getMethods()) {
			if (method.isAnnotationPresent(EventHandler.class)) {
				handlers.add(Map.entry(method.getParameterTypes()[0], event -> {
					try {
						method.invoke(listener, event);
					} catch (InvocationTargetException e) {
						throw new IllegalStateException(e.getCause());
					} catch (IllegalAccessException e) {
						throw new IllegalStateException(e);
					}
				}));
			}
		}
	}

	/** The old API: one type of event for a PlayerListener. */
	public void registerEvent(Event.Type type, Listener listener, Event.Priority priority, JavaPlugin plugin) {
		PlayerListener players = (PlayerListener) listener;
		switch (type) {
		case PLAYER_INTERACT -> handlers.add(Map.entry(PlayerInteractEvent.class,
				event -> players.onPlayerInteract((PlayerInteractEvent) event)));
		case PLAYER_MOVE -> handlers.add(Map.entry(PlayerMoveEvent.class,
				event -> players.onPlayerMove((PlayerMoveEvent) event)));
		}
	}

	public void callEvent(Event event) {
		for (Map.Entry<Class<?>, Consumer<Event>> handler : handlers) {
			if (handler.getKey().isInstance(event)) {
				handler.getValue().accept(event);
			}
		}
	}

	/** An enabled plug-in, or null. */
	public JavaPlugin getPlugin(String name) {
		return plugins.get(name);
	}

	public void enablePlugin(JavaPlugin plugin) {
		plugins.put(plugin.getDescription().getName(), plugin);
		plugin.onEnable();
	}

	public void disablePlugins() {
		plugins.values().forEach(JavaPlugin::onDisable);
		plugins.clear();
		handlers.clear();
	}
}
