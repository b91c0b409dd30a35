// Stand-in for the Bukkit API (no registry here serves it): only what the parts call, see shared/HOST.md.
package org.bukkit.event.player;

import org.bukkit.event.Listener;

/** The old API's base class: a subclass overrides the events it registers with registerEvent. */
public class PlayerListener implements Listener {
	public void onPlayerInteract(PlayerInteractEvent event) {
	}

	public void onPlayerMove(PlayerMoveEvent event) {
	}
}
