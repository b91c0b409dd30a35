package me.pelririo.EasyEnchant;

import java.util.HashMap;

import org.bukkit.ChatColor;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDeathEvent;

public class EasyEnchantEntityListener implements Listener {

	/**
	 * Same map object as EasyEnchant.enchanting, so changes made here are seen there too.
	 */
	private static HashMap<Player, Block> enchanting = EasyEnchant.enchanting;

	ChatColor WHITE = ChatColor.WHITE;
	ChatColor GOLD = ChatColor.GOLD;

	/**
	 * On Entity Death
	 * 
	 * A player who dies while enchanting is no longer enchanting
	 * 
	 */
	@EventHandler
	public void onEntityDeath(EntityDeathEvent event) {
		
		if(event.getEntity() instanceof Player && enchanting.containsKey(event.getEntity())) {
			
			Player player = (Player) event.getEntity();
			enchanting.remove(player);
			player.sendMessage(this.GOLD + "[EasyEnchant] " + this.WHITE + "You are no longer enchanting");
		}
	}

}
