/*
 * Implements a Bukkit plugin that lets a player who is a key in the enchanting map add, remove,
 * price and combine enchantments on the held item through /easyenchant subcommands. onEnable
 * prepares the plugin folder, writes the default alias and configuration files only when they are
 * absent, loads the alias table and hooks a Vault economy if one exists. onCommand then routes
 * each subcommand by argument count to a helper. The enchanting helpers share the alias map, the
 * configuration and the econ field: they check limits, item types and conflicts, charge money or
 * experience levels, and only then change the item.
 */
package me.pelririo.EasyEnchant;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.logging.Logger;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.ChatColor;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Keeps all plugin state in this one instance except the enchanting map, which is static and so
 * shared through the class.
 */
public class EasyEnchant extends JavaPlugin {

	/**
	 * Uses the shared server logger named "Minecraft", so each message carries its own
	 * "[EasyEnchant]" prefix.
	 */
	public final Logger logger = Logger.getLogger("Minecraft");
	EasyEnchantPlayerListener playerListener = new EasyEnchantPlayerListener();
	/**
	 * Holds players as keys mapped to a block; onCommand allows subcommands only for players
	 * present here, and this class only reads the map.
	 */
	static HashMap<Player,Block> enchanting = new HashMap<Player,Block>();
	/**
	 * Maps a typed alias to a config section name such as protection_environmental; the same value
	 * is upper-cased for Enchantment.getByName, so both uses need it to match a Bukkit enchantment
	 * name.
	 */
	HashMap<String,String> aliases = new HashMap<String,String>();
	ChatColor GRAY = ChatColor.GRAY;
	ChatColor WHITE = ChatColor.WHITE;
	ChatColor DARKGRAY = ChatColor.DARK_GRAY;
	ChatColor GOLD = ChatColor.GOLD;
	/**
	 * Stays null until setupEconomy finds a Vault economy provider.
	 */
	Economy econ = null;
		
	public void onEnable(){
		
		//Setup the Configuration File
		//s = string version
		//f = file version
		
		//Directory
		String dirPathS = "plugins/EasyEnchant/";
		// The paths are relative, so they resolve against the server's working directory.
		File dirPathF = new File(dirPathS);
		//Configuration File
		String configPathS = dirPathS + "config.yml";
		File configPathF = new File(configPathS);
		//Alias File
		String aliasPathS = dirPathS + "alias.csv";
		File aliasPathF = new File(aliasPathS);
		
		//Creates directory if nonexistent
		if (!dirPathF.exists()){
			// Must run before the alias file is created, because createNewFile fails when the
			// parent directory is missing.
			dirPathF.mkdirs();
		}
		//Creates alias file if nonexistent
		if (!aliasPathF.exists()){
			try {
				aliasPathF.createNewFile();
				// Default aliases are written only when the file did not exist, so an edited
				// alias.csv is never overwritten.
				aliasSetup(aliasPathS);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		//Creates config
		if (!configPathF.exists()){
			// Defaults are written only when config.yml is missing; an existing config keeps its
			// values and any keys it lacks read as 0 or null.
			configSetup();
		}
		
		// Runs on every enable, after the file may have been created, so the alias map always
		// reflects the file's current contents.
		aliasLoad(aliasPathS); //Loads up alias file
		
		//Vault Dependency
		if(!setupEconomy() && getConfig().getBoolean("General.useCurrency")){ //Economy is not set up but currency is used
            getConfig().set("General.useCurrency", false);
            saveConfig(); //Sets it to levels instead
            logger.warning("[EasyEnchant] No Vault detected. Using default payment.");
        }
		
				
		PluginDescriptionFile pdfFile = this.getDescription();
		this.logger.info("[EasyEnchant] Version " + pdfFile.getVersion() + " Is Enabled!" );
		PluginManager pm = this.getServer().getPluginManager();
		// Registers the listener last, once aliases and payment mode are ready.
		pm.registerEvents(playerListener, this);
	}
 
	public void onDisable() {
 
	}
 
	/**
	 * Always returns true, so Bukkit never prints the command's usage text, even for input that
	 * matches nothing.
	 */
	public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args){
		
		//Define Player
		if(!(sender instanceof Player)){
			logger.info("[EasyEnchant] In-game commands only");
			return true;
		}
		Player player = (Player) sender;
		
		//Checks
		if (cmd.getName().equals("easyenchant") && player.hasPermission("easyenchant.use")){
			// Players not in the enchanting map get only the click prompt below, whatever
			// arguments they give.
			if (enchanting.containsKey(player)){ //Is currently enchanting
				if(args.length == 0){ //No argument list to page 1
					helpList1(player);
					return true;
				}
				// A one-word argument that matches none of these words falls through and gets no
				// reply.
				if(args.length == 1){ //list, exceptions, combos, plugininfo, page number
					if(args[0].equals("list"))
					{
						enchantmentList(player);
						return true;
					}
					
					//Shows enchantment list exceptions for the current item in hand
					if(args[0].equals("exceptions"))
					{
						exceptionList(player.getItemInHand(),player);
						return true;
					}
					//Show combos
					if(args[0].equals("combos"))
					{
						if(getConfig().getString("ComboList") == null){
							player.sendMessage(GOLD+ "[EasyEnchant] "+WHITE+"There are no combinations");
							return true;
						}
						player.sendMessage(GOLD+ "[EasyEnchant] "+WHITE+"Combos: " + GRAY+getConfig().getString("ComboList"));
						return true;
					}
					
					if(args[0].equals("plugininfo"))
					{
						pluginInfo(player);
						return true;
					}
					if(args[0].equals("1"))
					{
						helpList1(player);
						return true;
					}
					if(args[0].equals("2"))
					{
						helpList2(player);
						return true;
					}
				}
				
				// Any two-word form whose first word is not comboinfo, combo, remove or a known
				// alias is reported as an invalid enchantment, so "/ee foo 3" and a misspelt
				// subcommand get the same message.
				if (args.length == 2){ //Enchant(ench,level) comboinfo(combo) comb(combo) remove(ench)
					//Shows combo information
					if(args[0].equals("comboinfo"))
					{
						comboInfoCommand(args,player);
						return true;
					}
					
					//Enchant by combo
					if(args[0].equals("combo"))
					{
						comboCommand(args,player);
						return true;
					}
					
					//Remove
					if(args[0].equals("remove"))
					{
						removeEnch(args,player);
						return true;
					}
					
					//Enchant
					if(aliases.containsKey(args[0]))
					{
						enchantCommand(args,player);
						return true;
					}
					if(!aliases.containsKey(args[0]))
					{
						player.sendMessage(GOLD+ "[EasyEnchant] "+GRAY+args[0]+WHITE+" is not a valid enchantment");
						return true;
					}	
				}
				// Three words are accepted only as "cost ench level"; any other first word gets
				// the usage hint instead.
				if(args.length == 3){ //cost(ench,level)
					
					//Cost of an enchantment
					if(args[0].equals("cost"))
					{
						if(aliases.containsKey(args[1]))
						{
							costCommand(args,player);
							return true;
						}
						player.sendMessage(GOLD+ "[EasyEnchant] "+GRAY+args[1]+WHITE+" is not a valid enchantment");
						return true;
					}
					player.sendMessage(GOLD+ "[EasyEnchant] "+WHITE+"Do you mean"+GRAY+"/ee cost (ench) (level)");
					
				}
				if(args.length > 3){ //No use
					return true;
				}
				
			}
			else
			{
				player.sendMessage(GOLD+ "[EasyEnchant] "+WHITE+"Click on an enchanting table to begin");
			}
		}
		else
		{
			player.sendMessage(GOLD+ "[EasyEnchant] "+WHITE+"You do not have permission to use EasyEnchant");
		}
		
		return true;
	}
	
	/**
	 * The currency line on each help page reads General.useCurrency at call time, so it reflects a
	 * switch made by onEnable.
	 */
	public void helpList1(Player player){
		player.sendMessage(GOLD+ "[EasyEnchant] "+WHITE+"Help List "+ GRAY+"Page 1/2");
		player.sendMessage(GRAY+"Move to stop enchanting");
		player.sendMessage(GRAY+"/ee list");
		player.sendMessage(GRAY+"/ee combos");
		player.sendMessage(GRAY+"/ee comboinfo (combo)");
		player.sendMessage(GRAY+"/ee combo (combo)");
		player.sendMessage(GRAY+"/ee (ench) (level)");
		player.sendMessage(GRAY+"/ee cost (ench) (level)");
		player.sendMessage(GRAY+"/ee (page number)");
		if(getConfig().getBoolean("General.useCurrency")){
			player.sendMessage(GRAY+"Using "+WHITE+"Money"+GRAY+" as EE Currency");
		}else{
			player.sendMessage(GRAY+"Using "+WHITE+"Levels"+GRAY+" as EE Currency");
		}
	}
	
	public void helpList2(Player player){
		player.sendMessage(GOLD+ "[EasyEnchant] "+WHITE+"Help List "+ GRAY+"Page 2/2");
		player.sendMessage(GRAY+"Move to stop enchanting");
		player.sendMessage(GRAY+"/ee remove (ench)");
		player.sendMessage(GRAY+"/ee exceptions");
		player.sendMessage(GRAY+"/ee plugininfo");
		player.sendMessage("");
		player.sendMessage("");
		player.sendMessage("");
		player.sendMessage(GRAY+"/ee (page number)");
		if(getConfig().getBoolean("General.useCurrency")){
			player.sendMessage(GRAY+"Using Money as EE Currency");
		}else{
			player.sendMessage(GRAY+"Using Levels as EE Currency");
		}
	}
	
	/**
	 * Sends three fixed lines; the version shown is a literal and is not read from the plugin
	 * description as onEnable does.
	 */
	public void pluginInfo(Player player){
		  player.sendMessage(GOLD+"[EasyEnchant] "+WHITE+"Created by "+GRAY+"pluginmaker");
		  player.sendMessage(GOLD+"[EasyEnchant] "+WHITE+"Current Version: "+GRAY+"1.2.1");
		  player.sendMessage(GOLD+"[EasyEnchant] "+WHITE+"Check the BukkitDev page for updates");
	}
	
	/**
	 * Removal is free and does not require Max Level above 0; it only needs a known alias and the
	 * enchantment present on the held item.
	 */
	public void removeEnch(String[] args, Player player){
		ItemStack inHand = player.getItemInHand();
		if(aliases.containsKey(args[1])){
			Enchantment toRemove = Enchantment.getByName(aliases.get(args[1]).toUpperCase());
			if (!inHand.getEnchantments().containsKey(toRemove)){
				player.sendMessage(GOLD+"[EasyEnchant] "+GRAY+args[1]
				                   +WHITE+" is not on this item");
			}
			else{
				inHand.removeEnchantment(toRemove);
				player.sendMessage(GOLD+"[EasyEnchant] "+GRAY+args[1]+
						WHITE+" was successfully removed");
			}
		}
		else{
			player.sendMessage(GOLD+ "[EasyEnchant] "+GRAY+args[1]+
					WHITE+" is not a valid enchantment");
		}
	}
	
	/**
	 * Reduces the item's material name to the category key used under Exception, for example
	 * DIAMOND_SWORD becomes "sword" and IRON_BOOTS becomes "boots"; a material matching no check,
	 * such as SHEARS, keeps its full lowercase name, which is how keys like fishing_rod are
	 * reached.
	 */
	public void exceptionList(ItemStack item, Player player){
		String itemName = item.getType().toString().toLowerCase();
		if (itemName.contains("pickaxe")){
			itemName = "pic";
		}
		if (itemName.contains("axe")){
			itemName = "axe";
		}
		if (itemName.contains("spade")){
			itemName = "spade";
		}
		if (itemName.contains("sword")){
			itemName = "sword";
		}
		if (itemName.contains("hoe")){
			itemName = "hoe";
		}
		if (itemName.contains("helmet")){
			itemName = "helmet";
		}
		if (itemName.contains("chestplate")){
			itemName = "chestplate";
		}
		if (itemName.contains("leggings")){
			itemName = "leggings";
		}
		if (itemName.contains("boots")){
			itemName = "boots";
		}
		// Shows the raw comma-separated entries from Exception.<key>, each prefixed by a space.
		if(getConfig().getString("Exception."+itemName)!=null)
		{
			String[] exceptions = (getConfig().getString("Exception."+itemName)).split(",");
		
			String list = "";
			for (int i = 0; i < exceptions.length; i++){
				list = list + " " + exceptions[i];
			}
		
			player.sendMessage(GOLD+"[EasyEnchant] "+WHITE+"Item: "+GRAY+itemName);
			player.sendMessage(GOLD+"[EasyEnchant] "+WHITE+"Exceptions:"+GRAY+list);
		}
		else{
			player.sendMessage(GOLD+"[EasyEnchant] "+WHITE+"Item: "+GRAY+itemName+
					WHITE+" has no enchantment exceptions");
		}
	}
	
	/**
	 * Each shown maximum is read with getInt, which yields 0 for a missing section, the same value
	 * the enchant and cost commands treat as disabled.
	 */
	public void enchantmentList(Player player){
		player.sendMessage(GOLD + "[EasyEnchant] " + WHITE + "Enchantment List"+
				GRAY+"  enchantment("+WHITE+"maxLevel"+GRAY + ")");
		//Armor Enchants
		player.sendMessage(WHITE + "Armor:" + GRAY + " protection(" + WHITE + getConfig().getInt("protection_environmental.Max Level") + GRAY + ")"+", fireprotection(" + WHITE +
				getConfig().getInt("protection_fire.Max Level") + GRAY + ")" + ", fallprotection(" + WHITE + 
				getConfig().getInt("protection_fall.Max Level") +GRAY + ")" + ", blastprotection(" +
				WHITE + getConfig().getInt("protection_explosions.Max Level") + GRAY + ")" + 
				", projectileprotection(" + WHITE + getConfig().getInt("protection_projectile.Max Level")
				+ GRAY + ")" + ", respiration(" + WHITE + getConfig().getInt("oxygen.Max Level")
				+ GRAY + ")" + ", wateraffinity(" + WHITE + getConfig().getInt("water_worker.Max Level")
				+ GRAY + ")");
		//Weapon Enchants
		player.sendMessage(WHITE + "Weapons:" + GRAY + " sharpness(" + WHITE + getConfig().getInt("damage_all.Max Level") + GRAY + ")"+", smite(" + WHITE +
				getConfig().getInt("damage_undead.Max Level") + GRAY + ")" + ", baneofarthropods(" + WHITE + 
				getConfig().getInt("damage_arthropods.Max Level") +GRAY + ")" + ", knockback(" +
				WHITE + getConfig().getInt("knockback.Max Level") + GRAY + ")" + 
				", fireaspect(" + WHITE + getConfig().getInt("fire_aspect.Max Level")
				+ GRAY + ")" + ", looting(" + WHITE + getConfig().getInt("loot_bonus_mobs.Max Level")
				+ GRAY + ")");
		//Tool Enchants
		player.sendMessage(WHITE + "Tools:" + GRAY + " efficiency(" + WHITE + getConfig().getInt("dig_speed.Max Level") + GRAY + ")"+", silktouch(" + WHITE +
				getConfig().getInt("silk_touch.Max Level") + GRAY + ")" + ", unbreaking(" + WHITE + 
				getConfig().getInt("durability.Max Level") +GRAY + ")" + ", fortune(" +
				WHITE + getConfig().getInt("loot_bonus_blocks.Max Level") + GRAY + ")");
		//Range Enchants
		player.sendMessage(WHITE + "Bows:" + GRAY + " power(" + WHITE + getConfig().getInt("arrow_damage.Max Level") + GRAY + ")"+", punch(" + WHITE +
				getConfig().getInt("arrow_knockback.Max Level") + GRAY + ")" + ", flame(" + WHITE + 
				getConfig().getInt("arrow_fire.Max Level") + GRAY +")" + ", infinity(" +
				WHITE + getConfig().getInt("arrow_infinite.Max Level") + GRAY + ")");
	}
	
	/**
	 * Combination entries use the form "name:level&name:level"; this only displays them and never
	 * parses the level, so a non-numeric level is shown as written.
	 */
	public void comboInfoCommand(String[] args, Player player){
		if (getConfig().getString("Combination."+ args[1] + ".enchantments") ==null){
			player.sendMessage(GOLD+ "[EasyEnchant] "+WHITE+"No such Combination");
			return;
		}
		// The upper-casing here serves only to match comboCommand's parsing; the names are
		// lower-cased again for display.
		String enchString = getConfig().getString("Combination."+ args[1] + ".enchantments").toUpperCase();
		String[] enchSplit1 = enchString.split("&");
		int cost = getConfig().getInt("Combination."+ args[1] + ".cost");
		
		player.sendMessage(GOLD+"[EasyEnchant] "+WHITE+"Combo: " + GRAY + args[1] + 
				WHITE + " Cost: " + GRAY + cost);
		
		for (int i = 0; i < enchSplit1.length; i++){
			String[] enchSplit2 = enchSplit1[i].split(":");
			String ench = enchSplit2[0].toLowerCase();
			String lvl = enchSplit2[1];
			player.sendMessage(GOLD+"[EasyEnchant] "+WHITE+"Enchantment: " + 
					GRAY + ench + WHITE + " Level: " + GRAY + lvl);
		}
	}
	
	/**
	 * Lets a player holding the node easyenchant.<combo>, or an operator, apply a whole
	 * combination at once, with the Combination cost as the price for all of its entries.
	 */
	public void comboCommand(String[] args, Player player){
		if (getConfig().getString("Combination."+ args[1] + ".enchantments") ==null){
			player.sendMessage(GOLD+ "[EasyEnchant] "+WHITE+"No such Combination");
			return;
		}
		if(!player.hasPermission("easyenchant."+args[1]) && !player.isOp()){
			player.sendMessage(GOLD+ "[EasyEnchant] "+WHITE+"You don't have permission for that combo");
			return;
		}
		String enchString = getConfig().getString("Combination."+ args[1] +
				".enchantments").toUpperCase();
		String[] enchSplit1 = enchString.split("&");
		HashMap<Enchantment, Integer> enchs = new HashMap<Enchantment, Integer>();
		String failMessage = GOLD+ "[EasyEnchant] "+WHITE+"Failed Enchantments: "+GRAY;
		int validCount=0;
		for (int i = 0; i < enchSplit1.length; i++){
			String[] enchSplit2 = enchSplit1[i].split(":");
			// Entry names are upper-cased before lookup, so a config value such as "damage_all:4"
			// resolves to DAMAGE_ALL; a later entry for the same enchantment replaces an earlier
			// one in the map.
			Enchantment ench = Enchantment.getByName(enchSplit2[0]);
			int level = Integer.parseInt(enchSplit2[1]);
			// Entries failing canEnchantItem are left out of the map and listed in failMessage;
			// unlike enchantCommand, no Max Level, stack or conflict check is made, so combo
			// levels may exceed Max Level.
			if (!canEnchantItem(player.getItemInHand(), ench)){
				failMessage = failMessage + enchSplit2[0].toLowerCase() + "  ";
			}else if (canEnchantItem(player.getItemInHand(), ench)){
				enchs.put(ench, level);
				validCount++;
			}
		}
		// An unchanged prefix means every entry applied, so "None" is shown.
		if(failMessage.equals(GOLD+ "[EasyEnchant] "+WHITE+"Failed Enchantments: "+GRAY)){
			failMessage = failMessage + "None";
		}
		//Only the applicable share of the combo cost is charged
		int cost = ((getConfig().getInt("Combination."+ args[1] + ".cost")*validCount)/enchSplit1.length);
		if(getConfig().getBoolean("General.useCurrency")){ //use currency
			double pBal = econ.getBalance(player.getName());
			double newBal = pBal-cost;
			// A balance exactly equal to the cost is accepted and leaves 0.
			if (newBal < 0){
				player.sendMessage(GOLD+"[EasyEnchant] "+WHITE+"Insufficient funds."+
						GRAY+" Cost: "+cost);
				return;
			}
			econ.withdrawPlayer(player.getName(), cost);
		}else{
			int pLevel = player.getLevel();
			int newLevel = pLevel-cost;
			if (newLevel < 0){
				player.sendMessage(GOLD+"[EasyEnchant] "+WHITE+"Insufficient levels."+
						GRAY+" Cost: "+cost);
				return;
			}
			// Payment is taken before the item changes, so a refused payment leaves the item
			// untouched.
			player.setLevel(newLevel);
		}
		// addUnsafeEnchantments skips Bukkit's own level and item-type checks, which is what lets
		// exception items and high combo levels through.
		player.getItemInHand().addUnsafeEnchantments(enchs);
		player.sendMessage(failMessage);
		player.sendMessage(GOLD+"[EasyEnchant] "+WHITE+"Enchantment Successful. "+GRAY+"Cost: "+cost);
		player.sendMessage(GOLD+"[EasyEnchant] "+WHITE+"Combo: "+GRAY+args[1]+WHITE+" added to "+GRAY+ 
				player.getItemInHand().getType().toString().toLowerCase().replace('_', ' '));
	}
	
	/**
	 * Validates an enchant request in a fixed order (enabled, stack room, conflict, level number,
	 * level range, item type), then charges, then applies; each failure sends one message and
	 * returns before anything is paid.
	 */
	public void enchantCommand(String[] args, Player player){
		//args[0] enchantment, args[1] level
		int level = 0;
		ItemStack inHand = player.getItemInHand();
		Enchantment ench = Enchantment.getByName(aliases.get(args[0]).toUpperCase()); //Set the enchantment
		
		//Sanity checks
		if (getConfig().getInt(aliases.get(args[0])+".Max Level")<=0){
			player.sendMessage(GOLD+"[EasyEnchant] "+WHITE+"This enchantment cannot be used");
			return; //Enchantment is not allowable
		}
		// Stack and conflict checks use the enchantment alone, so they run before the level text
		// is parsed.
		if (!canStackEnchantment(inHand, ench)){ //Cannot stack any more
			player.sendMessage(GOLD+"[EasyEnchant] "+WHITE+"Cannot stack any more enchantments");
			return;
		}
		// An unenchanted item cannot conflict, so enchCheck is skipped for it.
		if (!inHand.getEnchantments().isEmpty()){
			if (enchCheck(inHand,ench)){ //True = Has conflict
				player.sendMessage(GOLD+"[EasyEnchant] "+WHITE+"Cannot have conflicting enchantments");
				return;
			}
		}
		try { //Integer check
			level = Integer.parseInt(args[1]);
		} catch(NumberFormatException nfe){
			player.sendMessage(GOLD+"[EasyEnchant] "+WHITE+args[1]+" is not a valid level");
			return;
		}
		
		// The accepted range is 1 to Max Level; with damage_all's default of 5, "/ee sharpness 6"
		// is refused and "/ee sharpness 5" passes.
		if (level > getConfig().getInt(aliases.get(args[0])+".Max Level")){ //Max Level
			player.sendMessage(GOLD + "[EasyEnchant] " + WHITE + "The max level is " +
					GRAY + getConfig().getInt(aliases.get(args[0])+".Max Level"));
			return;
		}
		if (level <= 0){
			player.sendMessage(GOLD+"[EasyEnchant] "+WHITE+"Level cannot be lower than 1");
			return;
		}
		if (!canEnchantItem(inHand, ench) || inHand == null){
			player.sendMessage(GOLD+"[EasyEnchant] "+WHITE+"Item cannot be enchanted with "+
					args[0]);
			return;
		}
		
		
		//Calculate the cost
		int cost = costCalc(level,args[0]);
		if(getConfig().getBoolean("General.useCurrency")){ //use currency
			double pBal = econ.getBalance(player.getName());
			double newBal = pBal-cost;
			if (newBal < 0){
				player.sendMessage(GOLD+"[EasyEnchant] "+WHITE+"Insufficient funds."+
						GRAY+" Cost: "+cost);
				return;
			}
			econ.withdrawPlayer(player.getName(), cost);
		}else{
			int pLevel = player.getLevel();
			int newLevel = pLevel-cost;
			if (newLevel < 0){
				player.sendMessage(GOLD+"[EasyEnchant] "+WHITE+"Insufficient levels."+
						GRAY+" Cost: "+cost);
				return;
			}
			player.setLevel(newLevel);
		}
				
		// The unsafe variant is needed because exceptions can allow items Bukkit would reject; an
		// enchantment already on the item is set to the new level, which is why the stack and
		// conflict checks let it through.
		inHand.addUnsafeEnchantment(ench, level); //Add enchantment
		
		player.sendMessage(GOLD+"[EasyEnchant] "+WHITE+"Enchantment Successful."+GRAY+" Cost: "+cost);
		player.sendMessage(GOLD+"[EasyEnchant] "+WHITE+"Level "+level+" "+GRAY+args[0]+
				WHITE+" added to Item "+GRAY+inHand.getType().toString().toLowerCase().replace('_', ' '));
	}
	
	/**
	 * Runs the same enabled and level checks as enchantCommand but nothing about the held item,
	 * and never charges; the unit shown follows General.useCurrency.
	 */
	public void costCommand(String[] args, Player player){
		//Check for sanity
		int level = 0;
		if (getConfig().getInt(aliases.get(args[1])+".Max Level")<=0){
			player.sendMessage(GOLD+"[EasyEnchant] "+WHITE+"This enchantment cannot be used");
			return; //Enchantment is not allowable
		}
		try { //Integer check
			level = Integer.parseInt(args[2]);
		} catch(NumberFormatException nfe){
			player.sendMessage(GOLD+"[EasyEnchant] "+GRAY+args[2]+WHITE+" is not a valid level");
			return;
		}
		if (level > getConfig().getInt(aliases.get(args[1])+".Max Level")){ //Max Level
			player.sendMessage(GOLD+"[EasyEnchant] "+WHITE + "The max level is " + GRAY + 
					getConfig().getInt(aliases.get(args[1])+".Max Level"));
			return;
		}
		if (level <= 0){
			player.sendMessage(GOLD+"[EasyEnchant] "+WHITE+"Level cannot be lower than 1");
			return;
		}
		
		//Calculate and display cost
		int cost = costCalc(level,args[1]); //Calculate the cost
		if(getConfig().getBoolean("General.useCurrency")){
			player.sendMessage(GOLD+"[EasyEnchant] "+GRAY+args[1]+WHITE+" Level "+GRAY+level+
				WHITE+" costs "+GRAY+cost+" "+ econ.currencyNamePlural());
		}else{
			player.sendMessage(GOLD+"[EasyEnchant] "+GRAY+args[1]+WHITE+" Level "+GRAY+level+
				WHITE+" costs "+GRAY+cost+" levels");
		}
		
	}
	
	/**
	 * Computes level * Cost Multiplier + Cost Adder from the aliased section, for example smite at
	 * level 1 gives 1*7 + (-3) = 4; any result below 1 is clamped to 0, so a negative adder can
	 * make low levels free but never pays the player.
	 */
	public int costCalc(int level, String enchString){
		int cost = level*getConfig().getInt(aliases.get(enchString)+".Cost Multiplier")+getConfig().
				getInt(aliases.get(enchString)+".Cost Adder"); //Calculate the cost
		if(cost<1){
			cost = 0;
		}
		return cost;
	}
	
	/**
	 * Returns whether one more distinct enchantment fits on the item under
	 * MaxEnchantmentStack.<category>; the checks run in sequence and a later match overwrites an
	 * earlier one, so the last matching category wins.
	 */
	public boolean canStackEnchantment(ItemStack item, Enchantment ench){
		String itemName = item.getType().name().toLowerCase();
		boolean nameSet = false;
		if(itemName.contains("sword")){
			itemName="sword";
			nameSet = true;
		}
		if(itemName.contains("pickaxe") || itemName.contains("axe") || itemName.contains("spade") || itemName.contains("hoe")){
			itemName="tool";
			nameSet = true;
		}
		if(itemName.contains("helmet") || itemName.contains("chestplate") || itemName.contains("leggings") || itemName.contains("boots")){
			itemName="armor";
			nameSet = true;
		}
		if(itemName.contains("bow")){
			itemName="bow";
			nameSet = true;
		}
		// Anything matching no category, such as a fishing rod, uses the misc limit.
		if(!nameSet){
			itemName="misc";
			nameSet = true;
		}
		
		// Re-applying an enchantment the item already has does not add to the count, so it is
		// allowed even at the limit.
		if (item.getEnchantments().containsKey(ench)){
			return true;
		}
		// With the armor default of 2, a helmet holding two enchantments refuses a third new one;
		// a missing limit key reads as 0 and refuses every new enchantment.
		if (item.getEnchantments().size() < getConfig().getInt("MaxEnchantmentStack."+itemName)){
			return true;
		}
		return false;
	}
	
	/**
	 * Accepts an item Bukkit itself allows for the enchantment, otherwise falls back to the
	 * configured Exception list for the item's category key.
	 */
	public boolean canEnchantItem (ItemStack item, Enchantment ench){
		if(ench.canEnchantItem(item)){
			return true;
		}
		
		// Builds the same category key as exceptionList, so an item's exceptions and what it may
		// receive read from the same entry.
		String exception = item.getType().toString().toLowerCase();
		
		if (exception.contains("pickaxe")){
			exception = "pic";
		}
		if (exception.contains("axe")){
			exception = "axe";
		}
		if (exception.contains("spade")){
			exception = "spade";
		}
		if (exception.contains("sword")){
			exception = "sword";
		}
		if (exception.contains("hoe")){
			exception = "hoe";
		}
		if (exception.contains("helmet")){
			exception = "helmet";
		}
		if (exception.contains("chestplate")){
			exception = "chestplate";
		}
		if (exception.contains("leggings")){
			exception = "leggings";
		}
		if (exception.contains("boots")){
			exception = "boots";
		}
		if (getConfig().getString("Exception."+exception)!=null){
			String enchs = getConfig().getString("Exception."+exception);
			// Entries are compared whole and case-sensitively against the lowercase Bukkit name,
			// so they must be written exactly like "dig_speed", with no spaces around the commas.
			String[] enchList = enchs.split(",");
			for (int i = 0; i < enchList.length; i++){
				if (ench.getName().toLowerCase().equals((enchList[i]))){
					return true;
				}
			}
			return false;
		}
		return false;
	}
	
	/**
	 * Writes the defaults into the in-memory config and saves them once at the end; until
	 * saveConfig runs nothing reaches config.yml.
	 */
	public void configSetup(){
		getConfig().options().header("##############################################################################################\n"
				+"= = = = =EasyEnchant Configuration= = = = =\n\n"
				+"====General====\n"
				+"Choose wether to use a currency or levels as payment\n\n"
				+"====How cost multiplier/adder works====\n"
				+"Cost = (level x CM) + CA\n"
				+"So if a player said [/ee protection 4]\n"
				+"The cost would be = (4 x 6) + 2 = 26\n"
				+"If the cost turns out less than 1 it defaults to 0 (free)\n"
				+"If the Max Level is less than or equal to 0 the enchantment cannot be used\n\n"
				+"====Combinations====\n"
				+"Levels can be set higher than the set maxLevel\n"
				+"Enchantments cannot be conflicting (Check the wiki for conflicting enchantments and the items they can be used on)\n"
				+"Enchantments must be proper (look below for all the enchantemt names)\n"
				+"Put the name of all combos made in the 'ComboList' so the command may show them\n"
				+"Players must have the permission node of the combo to use it eg. easyenchant.example\n\n"
				+"====MaxEnchantmentStack====\n"
				+"Determines how many enchantments may be stacked on an item\n"
				+"Misc is simply items that don't fall under the other 4 categories\n\n"
				+"====Exceptions====\n"
				+"This list shows items that cannot normally be enchanted or cannot be enchanted with\n"
				+"the shown enchantment.\n"
				+"To add an item and enchantments for this item to the list follow the current layout\n"
				+"General items (ie. axe, shovel, etc) can be used and include all variations\n"
				+"Pickaxe is called 'pic' instead to reduce conflict with 'axe'\n"
				+"Exceptions still follow the pricing and maxLevel of enchantments as per normal"
				+"This was done to incorporate another plugin 'EnchantMore', look it up ;D\n"
				+"All enchantments are below, use this for the exceptions list:\n"
				+"protection_environmental,protection_fire,protection_explosions,protection_fall,"
				+"protection_projectile,oxygen,water_worker,damage_all,damage_undead,knockback,"
				+"fire_aspect,loot_bonus_mobs,dig_speed,silk_touch,durability,loot_bonus_blocks,"
				+"arrow_damage,arrow_fire,arrow_infinite,arrow_knockback\nSimply replace the '' that is "
				+"there with the entire enchantment list above or selected enchantments\n"
				+"##############################################################################################");
		
		//General
		getConfig().set("General.useCurrency", false); //Default config values
		
		//Combinations
		getConfig().set("Combination.armorexample.cost", 15);
		// Combination entries use "name:level" pairs joined by "&", which comboInfoCommand and
		// comboCommand split in that order; cost is the price of the whole combination.
		getConfig().set("Combination.armorexample.enchantments", "protection_environmental:5&protection_fire:3&oxygen:2");
		
		getConfig().set("Combination.swordexample.cost", 10);
		getConfig().set("Combination.swordexample.enchantments", "damage_all:4&protection_fire:3&fire_aspect:2");
		
		// Only displayed by the combos subcommand; comboCommand looks combinations up by key and
		// never consults this list.
		getConfig().set("ComboList", "armorexample, swordexample");
		
		//MaxEnchantmentStack
		getConfig().set("MaxEnchantmentStack.sword", 2);
		getConfig().set("MaxEnchantmentStack.armor", 2);
		getConfig().set("MaxEnchantmentStack.tool", 3);
		getConfig().set("MaxEnchantmentStack.bow", 2);
		getConfig().set("MaxEnchantmentStack.misc", 2);
		
		//Exceptions
		getConfig().set("Exception.axe", "");
		getConfig().set("Exception.boots", "");
		getConfig().set("Exception.bow", "");
		getConfig().set("Exception.chestplate", "");
		getConfig().set("Exception.fishing_rod", "");
		getConfig().set("Exception.flint_and_steel", "");
		getConfig().set("Exception.helmet", "");
		getConfig().set("Exception.hoe", "");
		getConfig().set("Exception.pic", "");
		getConfig().set("Exception.shears", "");
		getConfig().set("Exception.spade", "");
		getConfig().set("Exception.sword", "");
		
		//Protection
		getConfig().set("protection_environmental.Max Level", 4);
		getConfig().set("protection_environmental.Cost Multiplier", 6);
		getConfig().set("protection_environmental.Cost Adder", 2);
		
		getConfig().set("protection_fire.Max Level", 4);
		getConfig().set("protection_fire.Cost Multiplier", 6);
		getConfig().set("protection_fire.Cost Adder", 2);
		
		getConfig().set("protection_explosions.Max Level", 4);
		getConfig().set("protection_explosions.Cost Multiplier", 6);
		getConfig().set("protection_explosions.Cost Adder", 2);
		
		getConfig().set("protection_fall.Max Level", 4);
		getConfig().set("protection_fall.Cost Multiplier", 6);
		getConfig().set("protection_fall.Cost Adder", 3);
		
		getConfig().set("protection_projectile.Max Level", 4);
		getConfig().set("protection_projectile.Cost Multiplier", 6);
		getConfig().set("protection_projectile.Cost Adder", 2);
		
		//Breathing
		getConfig().set("oxygen.Max Level", 3);
		getConfig().set("oxygen.Cost Multiplier", 8);
		getConfig().set("oxygen.Cost Adder", 3);
		getConfig().set("water_worker.Max Level", 1);
		getConfig().set("water_worker.Cost Multiplier", 9);
		getConfig().set("water_worker.Cost Adder", 3);
		
		//Weapon Bonus
		getConfig().set("damage_all.Max Level", 5);
		getConfig().set("damage_all.Cost Multiplier", 7);
		// A negative adder lowers the price of every level; at level 1 damage_all costs 7-3 = 4.
		getConfig().set("damage_all.Cost Adder", -3);
		getConfig().set("damage_undead.Max Level", 5);
		getConfig().set("damage_undead.Cost Multiplier", 7);
		getConfig().set("damage_undead.Cost Adder", -3);
		getConfig().set("damage_arthropods.Max Level", 5);
		getConfig().set("damage_arthropods.Cost Multiplier", 7);
		getConfig().set("damage_arthropods.Cost Adder", -3);
		getConfig().set("knockback.Max Level", 2);
		getConfig().set("knockback.Cost Multiplier", 6);
		getConfig().set("knockback.Cost Adder", 3);
		getConfig().set("fire_aspect.Max Level", 2);
		getConfig().set("fire_aspect.Cost Multiplier", 6);
		getConfig().set("fire_aspect.Cost Adder", 3);
		getConfig().set("loot_bonus_mobs.Max Level", 3);
		getConfig().set("loot_bonus_mobs.Cost Multiplier", 7);
		getConfig().set("loot_bonus_mobs.Cost Adder", 3);
		
		//Tool Bonuses
		getConfig().set("dig_speed.Max Level", 5);
		getConfig().set("dig_speed.Cost Multiplier", 4);
		getConfig().set("dig_speed.Cost Adder", 2);
		getConfig().set("silk_touch.Max Level", 1);
		getConfig().set("silk_touch.Cost Multiplier", 22);
		getConfig().set("silk_touch.Cost Adder", 4);
		getConfig().set("durability.Max Level", 3);
		getConfig().set("durability.Cost Multiplier", 5);
		getConfig().set("durability.Cost Adder", 3);
		getConfig().set("loot_bonus_blocks.Max Level", 3);
		getConfig().set("loot_bonus_blocks.Cost Multiplier", 8);
		getConfig().set("loot_bonus_blocks.Cost Adder", 4);
		
		//Bow Bonuses
		getConfig().set("arrow_damage.Max Level", 5);
		getConfig().set("arrow_damage.Cost Multiplier", 8);
		getConfig().set("arrow_damage.Cost Adder", 4);
		getConfig().set("arrow_fire.Max Level", 1);
		getConfig().set("arrow_fire.Cost Multiplier", 18);
		getConfig().set("arrow_fire.Cost Adder", 4);
		getConfig().set("arrow_infinite.Max Level", 1);
		getConfig().set("arrow_infinite.Cost Multiplier", 18);
		getConfig().set("arrow_infinite.Cost Adder", 4);
		getConfig().set("arrow_knockback.Max Level", 2);
		getConfig().set("arrow_knockback.Cost Multiplier", 10);
		getConfig().set("arrow_knockback.Cost Adder", 4);
		// Persists the header and every default set above to config.yml.
		this.saveConfig();
	}
	
	/**
	 * Succeeds only when the Vault plugin is loaded and a service has registered an Economy
	 * implementation; otherwise econ stays null and the caller may switch payment to levels.
	 */
	private boolean setupEconomy()
    {
        if (getServer().getPluginManager().getPlugin("Vault") == null) {
            return false;
        }
        RegisteredServiceProvider<Economy> rsp = getServer().getServicesManager().getRegistration(Economy.class);
        if (rsp == null) {
            return false;
        }
        econ = rsp.getProvider();
        if(econ != null){
        	return true;
        }else{
        	return false;
        }
    }
	
	/**
	 * Writes one "alias,section" line per alias in the format aliasLoad reads back; several
	 * aliases may point at one section.
	 */
	public void aliasSetup(String aliasPathS){
		
		try {
			// Opened without append, so the file is written from its start.
			FileWriter writer = new FileWriter(aliasPathS);
			
			writer.append("protection,protection_environmental\n");
			writer.append("protect,protection_environmental\n");
			writer.append("protectall,protection_environmental\n");
			writer.append("fireprotection,protection_fire\n");
			writer.append("fireprotect,protection_fire\n");
			writer.append("protectfire,protection_fire\n");
			writer.append("fallprotection,protection_fall\n");
			writer.append("fallprotect,protection_fall\n");
			writer.append("featherfall,protection_fall\n");
			writer.append("blastprotection,protection_explosions\n");
			writer.append("blastprotect,protection_explosions\n");
			writer.append("projectileprotection,protection_projectile\n");
			writer.append("projectileprotect,protection_projectile\n");
			writer.append("protectprojectile,protection_projectile\n");
			writer.append("oxygen,oxygen\n");
			writer.append("breathe,oxygen\n");
			writer.append("respiration,oxygen\n");
			writer.append("wateraffinity,water_worker\n");
			writer.append("waterworker,water_worker\n");
			writer.append("waterwork,water_worker\n");
			writer.append("sharpness,damage_all\n");
			writer.append("sharp,damage_all\n");
			writer.append("damageall,damage_all\n");
			writer.append("alldamage,damage_all\n");
			writer.append("smite,damage_undead\n");
			writer.append("damageundead,damage_undead\n");
			writer.append("undeaddamage,damage_undead\n");
			writer.append("baneofarthropods,damage_arthropods\n");
			writer.append("bane,damage_arthropods\n");
			writer.append("knockback,knockback\n");
			writer.append("knock,knockback\n");
			writer.append("fireaspect,fire_aspect\n");
			writer.append("aspectfire,fire_aspect\n");
			writer.append("fireweapon,fire_aspect\n");
			writer.append("lootmobs,loot_bonus_mobs\n");
			writer.append("mobloot,loot_bonus_mobs\n");
			writer.append("looting,loot_bonus_mobs\n");
			writer.append("efficiency,dig_speed\n");
			writer.append("digspeed,dig_speed\n");
			writer.append("fastdig,dig_speed\n");
			writer.append("silktouch,silk_touch\n");
			writer.append("silk,silk_touch\n");
			writer.append("unbreaking,durability\n");
			writer.append("durability,durability\n");
			writer.append("fortune,loot_bonus_blocks\n");
			writer.append("blockloot,loot_bonus_blocks\n");
			writer.append("lootblocks,loot_bonus_blocks\n");
			writer.append("power,arrow_damage\n");
			writer.append("bowdamage,arrow_damage\n");
			writer.append("flame,arrow_fire\n");
			writer.append("firearrow,arrow_fire\n");
			writer.append("flamearrow,arrow_fire\n");
			writer.append("infinity,arrow_infinite\n");
			writer.append("infinitearrow,arrow_infinite\n");
			writer.append("infinite,arrow_infinite\n");
			writer.append("punch,arrow_knockback\n");
			writer.append("arrowknockback,arrow_knockback\n");
			
			writer.flush();
			writer.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Reads alias.csv line by line into the alias map; a missing or unreadable file leaves the map
	 * as it was, so every enchantment name is then reported as invalid.
	 */
	public void aliasLoad(String aliasPathS){
		try (BufferedReader in = new BufferedReader(new FileReader(aliasPathS))) {
			String line;
			// Each line is "alias,section"; one without a comma, such as a blank line, is skipped. A
			// later line with the same alias replaces an earlier one, and text after a second comma
			// is ignored.
			while((line = in.readLine()) != null){
				String[] parts = line.split(",");
				if(parts.length < 2) continue;
				aliases.put(parts[0], parts[1]);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	//Returns true if the enchantment conflicts with one already on the item
	public boolean enchCheck(ItemStack inHand, Enchantment ench){
		
		// Fall protection is not in this group, so it never conflicts with the other four
		// protection types.
		if((inHand.getEnchantments().containsKey(Enchantment.PROTECTION_ENVIRONMENTAL) || 
				inHand.getEnchantments().containsKey(Enchantment.PROTECTION_EXPLOSIONS) ||
				inHand.getEnchantments().containsKey(Enchantment.PROTECTION_FIRE) ||
				inHand.getEnchantments().containsKey(Enchantment.PROTECTION_PROJECTILE)) && //Has any protection
			(ench.equals(Enchantment.PROTECTION_ENVIRONMENTAL) || 
					ench.equals(Enchantment.PROTECTION_EXPLOSIONS) ||
					ench.equals(Enchantment.PROTECTION_FIRE) ||
					ench.equals(Enchantment.PROTECTION_PROJECTILE))){ //Trying to add protection!
			
			// Re-adding the protection the item already has is not a conflict, which lets a player
			// raise its level; for example a chestplate with fire protection refuses
			// protection_environmental but accepts protection_fire again.
			if (inHand.getEnchantments().containsKey(ench)){ //Protection is the same
				return false;
			}else{
				return true; //Different protection
			}
		}
		
		// Sharpness, smite and bane of arthropods are mutually exclusive the same way; a sword
		// with smite may take smite again but not sharpness.
		if((inHand.getEnchantments().containsKey(Enchantment.DAMAGE_ALL) || 
				inHand.getEnchantments().containsKey(Enchantment.DAMAGE_ARTHROPODS) ||
				inHand.getEnchantments().containsKey(Enchantment.DAMAGE_UNDEAD)) && //Has any damage modifier
			(ench.equals(Enchantment.DAMAGE_ALL) || 
					ench.equals(Enchantment.DAMAGE_ARTHROPODS) ||
					ench.equals(Enchantment.DAMAGE_UNDEAD))){ //Trying to add damage enchant
			
			if (inHand.getEnchantments().containsKey(ench)){ //If damage is the same
				return false;
			}else{ //Trying to add different damage enchant
				return true;
			}
		}
		
		// Any enchantment outside both groups is never reported as a conflict.
		return false; //No conflicting enchantments
	}
	
}
