// Stand-in for the Bukkit API (no registry here serves it): only what the parts call, see shared/HOST.md.
package org.bukkit.entity;

/** Whatever can die in the world; Player is the only one here. */
public interface Entity {
}
