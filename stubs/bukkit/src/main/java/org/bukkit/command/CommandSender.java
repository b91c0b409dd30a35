// Stand-in for the Bukkit API (no registry here serves it): only what the parts call, see shared/HOST.md.
package org.bukkit.command;

public interface CommandSender {
	String getName();

	void sendMessage(String message);
}
