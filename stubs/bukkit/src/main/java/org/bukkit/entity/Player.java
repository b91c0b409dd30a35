// Stand-in for the Bukkit API (no registry here serves it): only what the parts call, see shared/HOST.md.
package org.bukkit.entity;

import java.util.HashSet;
import java.util.Set;
import java.util.function.Consumer;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.ItemStack;

/**
 * Keeps a player's state in plain fields and hands each message to the chat consumer; in Bukkit,
 * Player is an interface, not a class.
 */
public class Player implements CommandSender, Entity {
	private final String name;
	private final Consumer<String> chat;
	private final Set<String> permissions = new HashSet<>();
	private boolean op;
	private int level;
	private Location location;
	private ItemStack itemInHand = new ItemStack(Material.AIR);

	/** chat receives each message sent to the player. */
	public Player(String name, Location location, Consumer<String> chat) {
		this.name = name;
		this.location = location;
		this.chat = chat;
	}

	public String getName() {
		return name;
	}

	public void sendMessage(String message) {
		chat.accept(message);
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public ItemStack getItemInHand() {
		return itemInHand;
	}

	public void setItemInHand(ItemStack item) {
		itemInHand = item;
	}

	public Location getLocation() {
		return location;
	}

	public void teleport(Location to) {
		location = to;
	}

	/** Granted, or op. */
	public boolean hasPermission(String permission) {
		return op || permissions.contains(permission);
	}

	public void addPermission(String permission) {
		permissions.add(permission);
	}

	public boolean isOp() {
		return op;
	}

	public void setOp(boolean op) {
		this.op = op;
	}
}
