// Stand-in for the Bukkit API (no registry here serves it): only what the parts call, see shared/HOST.md.
package org.bukkit.event.block;

public enum Action {
	LEFT_CLICK_BLOCK
}
