package me.pelririo.EasyEnchant;

import java.util.HashMap;
import java.util.logging.Logger;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class EasyEnchantPlayerListener implements Listener {

	/**
	 * Same map object as EasyEnchant.enchanting, so changes made here are seen there too. A player
	 * holds at most one table.
	 */
	private static HashMap<Player, Block> enchanting = EasyEnchant.enchanting;

	public final Logger logger = Logger.getLogger("Minecraft");
	ChatColor GRAY = ChatColor.GRAY;
	ChatColor WHITE = ChatColor.WHITE;
	ChatColor DARKGRAY = ChatColor.DARK_GRAY;
	ChatColor GOLD = ChatColor.GOLD;
	
	/**
	 * On Player Interact
	 * 
	 * Controls actions when interacting with blocks
	 * 
	 */
	@EventHandler
	public void onPlayerInteract(PlayerInteractEvent event)	{
		// Skip cancelled events
		if(event.isCancelled())
			return;

		// If the action is a left click block and the block is an enchanting table
		if(event.getAction().equals(Action.LEFT_CLICK_BLOCK)
				&& event.getClickedBlock().getType().equals(Material.ENCHANTMENT_TABLE)) {
			// Enchantment Table left clicked

			Player player = event.getPlayer();
			// This block becomes the player's table. A later left click on any enchanting table,
			// not only this one, clears the entry.
			Block block = event.getClickedBlock();

			if(player.hasPermission("easyenchant.use")
					|| player.isOp())	{
				// contains player as a key
				if(!enchanting.containsKey(player))	{
					// Toggle
					// If the player does not have the enchant table assigned to them
					enchanting.put(player, block);
					player.sendMessage(this.GOLD + "[EasyEnchant] " + this.WHITE + "You are now enchanting. Use /ee");
				}	else {
					// If the player was assigned the enchant table
					enchanting.remove(player);
					player.sendMessage(this.GOLD + "[EasyEnchant] " + this.WHITE + "You are no longer enchanting");
				}

			}	else if((!player.hasPermission("easyenchant.use"))
					&& (!player.isOp())){
				// Display permission messages

				if(!player.hasPermission("easyenchant.use")
						&& (!player.isOp()))	{
					player.sendMessage(this.GOLD + "[EasyEnchant] " + this.WHITE + "You don't have permission to use EasyEnchant");
					return;
				}
			}
			return;
		}

	}
	
	/**
	 * On Player Move
	 * 
	 * Controls actions when player moves
	 * 
	 */
	@EventHandler
	public void onPlayerMove(PlayerMoveEvent event) {
		
		Player player = event.getPlayer();
		
		// Stop enchanting once the player is too far from their table
		if(enchanting.containsKey(player))	{
			
			// Being more than 5.0 blocks away ends enchanting. The check runs on every move while
			// the player has an entry.
			if(calcDistance(player, enchanting.get(player)) > 5.0)	{
				enchanting.remove(player);
				player.sendMessage(this.GOLD + "[EasyEnchant] " + this.WHITE + "You are no longer enchanting");
			}
		}
	}
	
	/**
	 * On Player Quit
	 * 
	 * Controls actions when player leaves the server
	 * 
	 */
	@EventHandler
	public void onPlayerQuit(PlayerQuitEvent event) {
		
		Player player = event.getPlayer();
		
		if(enchanting.containsKey(player)) {
			
			// Drop the entry so the map holds no player who has left.
			enchanting.remove(player);
		}
		
	}
	
	/**
	 * Straight-line distance from the player's location to the block's corner. For example,
	 * (3,64,4) to (0,64,0) gives sqrt(9+0+16) = 5.0, which still counts as in range.
	 */
	public double calcDistance(Player player, Block block) {
		
		
		// Pythagoras: a^2 + b^2 + c^2 = d^2
		double X = Math.pow((player.getLocation().getX() - block.getLocation().getX()), 2);
		double Y = Math.pow((player.getLocation().getY() - block.getLocation().getY()), 2);
		double Z = Math.pow((player.getLocation().getZ() - block.getLocation().getZ()), 2);
		
		double d = X + Y + Z;
		d = Math.sqrt(d);
		
		// Solved for distance
		return d;
	}

}
