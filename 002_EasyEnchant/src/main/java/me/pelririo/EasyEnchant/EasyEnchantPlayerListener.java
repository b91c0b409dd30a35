/*
 * Puts players into enchanting mode and holds them in place while they are in it. A left click on
 * an enchanting table toggles the player in or out of the map shared with EasyEnchant, storing
 * where they stood. While they are in the map, each move event is redirected to that stored spot,
 * until they click the table again or use /ee leave.
 */
package me.pelririo.EasyEnchant;

import java.util.HashMap;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerListener;
import org.bukkit.event.player.PlayerMoveEvent;

public class EasyEnchantPlayerListener extends PlayerListener {
	
	/**
	 * This is the same map object as EasyEnchant.enchanting, taken when this class is initialized.
	 */
	private static HashMap<Player, Location> enchanting = EasyEnchant.enchanting;

	ChatColor GRAY = ChatColor.GRAY;
	ChatColor WHITE = ChatColor.WHITE;
	ChatColor DARKGRAY = ChatColor.DARK_GRAY;
	ChatColor GOLD = ChatColor.GOLD;
	
	public void onPlayerInteract(PlayerInteractEvent event) {
		if ((event.getAction() == Action.LEFT_CLICK_BLOCK) && (event.getClickedBlock().getType() == Material.ENCHANTMENT_TABLE)) {
			Player player = event.getPlayer();
			Location pLoc = event.getPlayer().getLocation();
			
			if (!enchanting.containsKey(player)) {
				enchanting.put(player, pLoc);
				player.sendMessage(GOLD + "[EasyEnchant] " + WHITE + "You are now enchanting. Use /ee");
			}
			else {
				enchanting.remove(player);
				player.sendMessage(GOLD + "[EasyEnchant] " + WHITE + "You are no longer enchanting");
			}
		}
	}
	
	public void onPlayerMove(PlayerMoveEvent event) {
		Player player = event.getPlayer();
		if (enchanting.containsKey(player)) {
			event.setTo(enchanting.get(player));
			player.sendMessage(GOLD + "[EasyEnchant] " + WHITE + "Cannot move while enchanting");
		}
	}
}
