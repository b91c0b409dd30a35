// Stand-in for the Bukkit API (no registry here serves it): only what the parts call, see shared/HOST.md.
package org.bukkit.event;

public abstract class Event {
	/** The old API's event types, for PluginManager.registerEvent. */
	public enum Type {
		PLAYER_INTERACT, PLAYER_MOVE
	}

	public enum Priority {
		Normal
	}
}
