/*
 * Adds an in-game command that enchants the item a player is holding in exchange for experience
 * levels. Prices and limits come from a YAML config, and enchantments are named by short aliases
 * read from a CSV file. onEnable writes default config and alias files when they are missing,
 * loads the aliases into a map and registers two listeners. onCommand serves only players who are
 * keys in the static enchanting map, and it routes by argument count to help, lists, combo lookup
 * and application, single enchantments and cost previews. canStackEnchantment, enchCheck,
 * canEnchantItem and costCalc do the checks and pricing, reading the config and the alias map that
 * onEnable filled.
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

import org.bukkit.ChatColor;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Bukkit constructs this plugin class, so the field initializers below run before onEnable is
 * called.
 */
public class EasyEnchant extends JavaPlugin{
	
	//Create Player Listener
	EasyEnchantPlayerListener playerListener = new EasyEnchantPlayerListener();
	/**
	 * Both listener instances are created with the plugin and handed to the plugin manager at the
	 * end of onEnable.
	 */
	EasyEnchantEntityListener entityListener = new EasyEnchantEntityListener();
	
	//Create Hashmaps
	static HashMap<Player,Block> enchanting = new HashMap<Player, Block>();
	/**
	 * Maps each typed alias to a config section name, for example sharpness to damage_all.
	 * aliasLoad fills it, and onCommand and costCalc read it. The static enchanting map above
	 * gates every command: a player must be a key in it.
	 */
	HashMap<String, String> aliases = new HashMap<String, String>();
	
	/**
	 * Order matters here: the directory must exist before files are created in it, aliasSetup
	 * fills the alias file only right after that file is newly created, and aliasLoad runs last so
	 * it reads whatever the file now holds.
	 */
	public void onEnable() {
		//Create variables
		String dirPathS = "plugins/" + "EasyEnchant" + "/";
		// These are relative paths, so Java resolves them against the server's working directory.
		File dirPathF = new File(dirPathS);
		String configPathS = dirPathS + "config.yml";
		File configPathF = new File(configPathS);
		String aliasPathS = dirPathS + "alias.csv";
		File aliasPathF = new File(aliasPathS);
		
		
		//Create Directory, Config, and Alias File if they don't exist
		if(!dirPathF.exists()) dirPathF.mkdirs();
		// If createNewFile or aliasSetup throws, the stack trace is printed and startup goes on,
		// so aliasLoad may then find an empty or partial file.
		if(!aliasPathF.exists()) try{aliasPathF.createNewFile(); aliasSetup(aliasPathS);}catch(IOException e){e.printStackTrace();}
		// Defaults are written only when config.yml is absent. An existing file keeps its values,
		// and any key it lacks reads as 0 from getInt or null from getString.
		if(!configPathF.exists())configSetup();
		// The alias file is reread on every enable, so edits to it take effect after a reload.
		aliasLoad(aliasPathS);
		
		// The name and version come from the plugin's plugin.yml description.
		PluginDescriptionFile pdfFile = this.getDescription();
//Enable message
		logger.info(pdfFile.getName() + " Version " + pdfFile.getVersion() + " Is Enabled!");
//Register Player Listeners, etc...
		PluginManager pm = getServer().getPluginManager();
		// Registering with this plugin as owner ties the listeners' event handlers to the plugin's
		// lifetime.
		pm.registerEvents(playerListener, this);
		pm.registerEvents(entityListener, this);
	}
	
	/**
	 * Nothing is saved on disable; the config is written only by configSetup.
	 */
	public void onDisable() {
	
	}
	
	//Create a logger
	public final Logger logger = Logger.getLogger("Minecraft");

	/**
	 * Shorthand colour fields. When concatenated into a string, each ChatColor inserts its
	 * formatting code, which is how every message below gets coloured.
	 */
	ChatColor GRAY = ChatColor.GRAY;
	ChatColor WHITE = ChatColor.WHITE;
	ChatColor DARKGRAY = ChatColor.DARK_GRAY;
	ChatColor GOLD = ChatColor.GOLD;
	
	//Command Feedback
	public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) {
//Make sure is player not console
	if(!(sender instanceof Player)){logger.info("[EasyEnchant]"+" In-game commands only"); return true;}
		// The instanceof check above guarantees this cast succeeds; console senders have already
		// returned.
		Player player = (Player) sender;
//Make sure player has permission		
		if (cmd.getName().equals("easyenchant") && player.hasPermission("easyenchant.use")){
//Make sure player has clicked on enchantment table first
			if(enchanting.containsKey(player)){
 //Check for command length
                if(args.length == 0){
//Player Use /ee, give help list                	
					player.sendMessage(GOLD + "[EasyEnchant] " + WHITE + "Help List");
					// The help list is sent only when there are no arguments. Later branches test
					// exact lengths, so a length with no branch, such as four arguments, sends
					// nothing and still returns true.
					player.sendMessage(GRAY + "Move to stop enchanting");
					player.sendMessage(GRAY + "/ee list");
					player.sendMessage(GRAY + "/ee combos");
					player.sendMessage(GRAY + "/ee exceptions");
					player.sendMessage(GRAY + "/ee comboinfo (combo)");
					player.sendMessage(GRAY + "/ee combo (combo)");
					player.sendMessage(GRAY + "/ee (ench) (level)");
					player.sendMessage(GRAY + "/ee cost (ench) (level)");
                }
            /**Lengths of 1**/
                if(args.length == 1){
//Player uses /ee list                	
                	if(args[0].equals("list")){
    					// Each entry shows a main alias next to the Max Level read from the config
    					// section of its enchantment key.
    					player.sendMessage(GOLD + "[EasyEnchant] " + WHITE + "Enchantment List" + GRAY + "  enchantment" + '(' + WHITE + "maxLevel" + GRAY + ')');
    					// A section missing from the config shows a max level of 0 here, which the
    					// enchant path treats as disabled.
    					player.sendMessage(WHITE + "Armor:" + GRAY + " protection" + '(' + WHITE + getConfig().getInt("protection_environmental.Max Level") + GRAY + ')'
    							+ ", fireprotection" + '(' + WHITE + getConfig().getInt("protection_fire.Max Level") + GRAY + ')'
    							+ ", fallprotection" + '(' + WHITE + getConfig().getInt("protection_fall.Max Level")+ GRAY + ')'
    							+ ", blastprotection" + '(' + WHITE + getConfig().getInt("protection_explosions.Max Level") + GRAY + ')' 
    							+ ", projectileprotection" + '(' + WHITE + getConfig().getInt("protection_projectile.Max Level") + GRAY + ')'
    							+ ", respiration" + '(' + WHITE + getConfig().getInt("oxygen.Max Level") + GRAY + ')'
    							+ ", wateraffinity" + '(' + WHITE + getConfig().getInt("water_worker.Max Level") + GRAY + ')');
    					player.sendMessage(WHITE + "Weapons:" + GRAY + " sharpness" + '(' + WHITE + getConfig().getInt("damage_all.Max Level") + GRAY + ')'
    							+ ", smite" + '(' + WHITE + getConfig().getInt("damage_undead.Max Level") + GRAY + ')'
    							+ ", baneofarthropods" + '(' + WHITE + getConfig().getInt("damage_arthropods.Max Level") + GRAY + ')'
    							+ ", knockback" + '(' + WHITE + getConfig().getInt("knockback.Max Level") + GRAY + ')' 
    							+ ", fireaspect" + '(' + WHITE + getConfig().getInt("fire_aspect.Max Level") + GRAY + ')' 
    							+ ", looting" + '(' + WHITE + getConfig().getInt("loot_bonus_mobs.Max Level") + GRAY + ')');
    					player.sendMessage(WHITE + "Tools:" + GRAY + " efficiency" + '(' + WHITE + getConfig().getInt("dig_speed.Max Level") + GRAY + ')' 
    							+ ", silktouch" + '(' + WHITE + getConfig().getInt("silk_touch.Max Level") + GRAY + ')'
    							+ ", unbreaking" + '(' + WHITE + getConfig().getInt("durability.Max Level") + GRAY + ')'
    							+ ", fortune" + '(' + WHITE + getConfig().getInt("loot_bonus_blocks.Max Level") + GRAY + ')');
    					player.sendMessage(WHITE + "Bows:" + GRAY + " power" + '(' + WHITE + getConfig().getInt("arrow_damage.Max Level") + GRAY + ')'
    							+ ", punch" + '(' + WHITE + getConfig().getInt("arrow_knockback.Max Level") + GRAY + ')'
    							+ ", flame" + '(' + WHITE + getConfig().getInt("arrow_fire.Max Level") + GRAY + ')'
    							+ ", infinity" + '(' + WHITE + getConfig().getInt("arrow_infinite.Max Level") + GRAY + ')');
                	}
//Player uses /ee combos, list available combos                	
                	if(args[0].equals("combos")){
                		// ComboList is free text that is printed as it is typed; it is not built
                		// from the Combination sections, so it lists only what the config author
                		// put there.
                		if(getConfig().getString("ComboList") == null){player.sendMessage(GOLD +"[EasyEnchant] " + WHITE+ "There are no combinations"); return true;}
    					player.sendMessage(GOLD+"[EasyEnchant] " + WHITE+ "Combos: " + GRAY + (getConfig().getString("ComboList")));
                	}
//Player uses /ee exceptions, check for item exceptions
                	if(args[0].equals("exceptions")){
                		// The exceptions shown are for whatever the player holds at the moment of
                		// the command.
                		exceptionList(player.getItemInHand(), player);
                	}
                }
                /**Lengths of 2**/
                if(args.length == 2){
 //Player uses /ee comboinfo <combo>, see info of combo                	
                	if(args[0].equals("comboinfo")){
                		// Whether a combo exists is judged only by its enchantments string being
                		// present.
                		if(getConfig().getString("Combination."+args[1]+".enchantments") == null){player.sendMessage(GOLD+"[EasyEnchant] " + WHITE+ "No such Combination"); return true;}
                		// The string is uppercased to match the Bukkit enchantment name style, and
                		// each name is lowercased again for display below.
                		String enchString = getConfig().getString("Combination."+args[1]+".enchantments").toUpperCase();
                		String[] enchSplit1 = enchString.split("&");
        				int cost = getConfig().getInt("Combination."+args[1]+".cost");
        				player.sendMessage(GOLD+"[EasyEnchant] " + WHITE+ "Combo: " + GRAY + args[1] + WHITE  + " Cost: " + GRAY+cost);
        				for(int i =0; i<enchSplit1.length; i++){
        					// Entries have the form name:level joined by &. For example,
        					// DAMAGE_ALL:4&FIRE_ASPECT:2 splits into two entries, shown as
        					// damage_all level 4 and fire_aspect level 2.
        					String[] enchSplit2 = enchSplit1[i].split(":");
                		    String ench = enchSplit2[0].toLowerCase();
                		    String lvl = enchSplit2[1];
            				player.sendMessage(GOLD+"[EasyEnchant] " + WHITE + "Enchantment: " + GRAY + ench +  WHITE + " Level: "+GRAY +lvl);
        				}
        				// Returning here stops comboinfo from falling through to the alias branch
        				// further down.
        				return true;
                	}
//Player uses /ee combo <combo>, apply combo                	
                	if(args[0].equals("combo")){
//Make sure combo exists                		
                		if(getConfig().getString("Combination."+args[1]+".enchantments") == null){player.sendMessage(GOLD+"[EasyEnchant] " + WHITE+ "No such Combination"); return true;}
                		
                		// Each combo has its own permission node named after it, for example
                		// easyenchant.armorexample; operators pass regardless.
                		if(player.hasPermission("easyenchant."+args[1]) || player.isOp()){
                		String enchString = getConfig().getString("Combination."+args[1]+".enchantments").toUpperCase();
        			    String[] enchSplit1 = enchString.split("&");
        			    // Everything is collected first and added in one call, so a repeated name
        			    // keeps the later level.
        			    HashMap<Enchantment, Integer> enchs =  new HashMap<Enchantment, Integer>();
            			String failMessage = GOLD+"[EasyEnchant] " + WHITE + "Failed Enchantments: ";
            			int validCount = 0;
//Enchants item            			
            			for(int i =0; i<enchSplit1.length; i++){
            				String[] enchSplit2 = enchSplit1[i].split(":");
            			    // getByName looks enchantments up by their uppercase Bukkit name,
            			    // which is why the whole string was uppercased.
            			    Enchantment ench = Enchantment.getByName(enchSplit2[0]);
            			    int level = Integer.parseInt(enchSplit2[1]);
            			    // Enchantments the held item cannot take are listed in the fail
            			    // message and left out of the map. validCount counts the ones kept, and that
            			    // count drives the cost.
            			    if(!canEnchantItem(player.getItemInHand(), ench)){failMessage+=(enchSplit2[0].toLowerCase()) + "  ";
            			    }else if(canEnchantItem(player.getItemInHand(), ench)){
            			    	enchs.put(ench, level);
            			    	validCount+=1;
            			    }
            			}
            		    // The combo price is scaled by the share of entries that apply to the
            		    // item, with integer division. For example, cost 15 with 2 of 3 entries
            		    // valid gives 15 * 2 / 3 = 10. split always returns at least one element,
            		    // so the divisor is at least 1.
            		    int cost = (getConfig().getInt("Combination."+args[1]+".cost") * validCount) / enchSplit1.length;
            		    int pLevel = player.getLevel();
            		    int newLevel = pLevel - cost;
            		    // Levels are checked before the item is touched, so on failure nothing is
            		    // applied and nothing is charged.
            		    if(newLevel<0){player.sendMessage(GOLD+"[EasyEnchant] " + WHITE+ "Insufficient levels."  + GRAY +  " Cost: " + cost); return true;}
            		    // The unsafe variant skips Bukkit's own level and item checks. This is
            		    // what lets combo levels go above the configured Max Level, and stacking
            		    // and conflicts are not checked on this path.
            		    player.getItemInHand().addUnsafeEnchantments(enchs);
            		    player.setLevel(newLevel);
            		    // The fail message is sent even when no entry failed, in which case it
            		    // ends right after its label.
            		    player.sendMessage(failMessage);
        				player.sendMessage(GOLD+"[EasyEnchant] " + WHITE+ "Enchantment Successful. " + GRAY+"Cost: " + cost);
        				// The item type is read again from the hand to name what was enchanted.
        				player.sendMessage(GOLD+"[EasyEnchant] " + WHITE + "Combo: " + GRAY + args[1] + WHITE + " added to "+ GRAY + player.getItemInHand().getType().toString().toLowerCase());
        				return true;
            		}else{player.sendMessage(GOLD+"[EasyEnchant] " + WHITE+ "You don't have permission for that combo"); return true;}

            	//Player uses /ee <enchantment> <level>, enchant item                	
                	}else if(aliases.containsKey(args[0])){
                		
                		// inHand is used for every check and for the final enchant, so all of them
                		// act on the same item.
                		ItemStack inHand = player.getItemInHand();
                		int level = 0;
                		// The alias value is uppercased for the Bukkit lookup, while config keys
                		// use the value as written, which is lowercase in the default files.
                		Enchantment ench = Enchantment.getByName(aliases.get(args[0]).toUpperCase());
                		
                		// A Max Level of 0 or less disables an enchantment; a missing section also
                		// reads as 0 and is refused here.
                		if(getConfig().getInt(aliases.get(args[0])+".Max Level") <= 0){player.sendMessage(GOLD+"[EasyEnchant] " + WHITE+ "This enchantment cannot be used"); return true;}
//Check for conflicting enchants, item type, etc...               		
    					if(!canStackEnchantment(inHand, ench)){player.sendMessage(GOLD+"[EasyEnchant] " + WHITE+ "Cannot stack any more enchantments"); return true;}
    					// enchCheck returns true when there is a conflict. It is only consulted
    					// when the item already has enchantments, since an empty item cannot
    					// conflict.
    					if(!inHand.getEnchantments().isEmpty() && enchCheck(inHand, ench)){player.sendMessage(GOLD+"[EasyEnchant] " + WHITE+ "Cannot have conflicting enchantments"); return true;}
                		try{
                			// The level is parsed only after the item checks, so an item that
                			// fails a check is refused before the level text is looked at.
                			level = Integer.parseInt(args[1]);
                		}catch(NumberFormatException e){
                			player.sendMessage(GOLD+"[EasyEnchant] " + WHITE+args[1]+" is not a valid level");
                			return true;
                		}
                		// The range is 1 to Max Level inclusive. With the default damage_all Max
                		// Level of 5, a level of 6 is refused and 5 is accepted.
                		if(level > getConfig().getInt(aliases.get(args[0])+".Max Level")){player.sendMessage(GOLD+"[EasyEnchant] " + WHITE+ "The max level is "+GRAY +getConfig().getInt(aliases.get(args[0])+".Max Level")); return true;}
                		if(level <= 0){player.sendMessage(GOLD+"[EasyEnchant] " + WHITE+ "Level cannot be lower than 1"); return true;}
                		// costCalc takes the typed alias, not the config key, because it resolves
                		// the alias itself.
                		int cost = (costCalc(level, args[0]));
                		// canEnchantItem also accepts enchantments listed in the config's
                		// Exception section for this item type.
                		if(canEnchantItem(inHand, ench) ==false || inHand == null) {player.sendMessage(GOLD+"[EasyEnchant] " + WHITE+ "Item cannot be enchanted with " + ench.getName().toLowerCase()); return true;}
                		int pLevel = player.getLevel();
                		// A player at exactly the cost ends at level 0, which is allowed; only a
                		// negative result is refused.
                		int newLevel = pLevel - cost;
                		if(newLevel<0){player.sendMessage(GOLD+"[EasyEnchant] " + WHITE+ "Insufficient levels." + GRAY + " Cost: " + cost);return true;}
 //Passed all requirements to enchant item                		
                		inHand.addUnsafeEnchantment(ench, level);
                		// Levels are deducted only after the enchantment has been added.
                		player.setLevel(newLevel);
    					player.sendMessage(GOLD+"[EasyEnchant] " + WHITE+ "Enchantment Successful." + GRAY + " Cost: " + cost);
    					// The config key is shown rather than the alias the player typed.
    					player.sendMessage(GOLD+"[EasyEnchant] " + WHITE+ "Level " + level + " " +GRAY + aliases.get(args[0]) + WHITE+ " added to Item " + GRAY +  inHand.getType().toString().toLowerCase());
                	}else if(!aliases.containsKey(args[0])){
                		// This catches any other two-argument first word, such as a misspelled
                		// alias.
                		player.sendMessage(GOLD+"[EasyEnchant] " + GRAY + args[0]+WHITE+" is not a valid enchantment");
                		return true;
                	}
                }       
                // The cost preview uses the same disabled, parse and range checks as the enchant
                // path, but it ignores the held item and charges nothing.
                if(args.length == 3){
//Player uses /ee cost <enchantment> <level>, show cost of enchant                	
                	if(args[0].equals("cost")){
                		if(aliases.containsKey(args[1])){
                			int level = 0;
                    		// Disabled enchantments are refused before the level is parsed, the
                    		// same as in the enchant path.
                    		if(getConfig().getInt(aliases.get(args[1])+".Max Level") <= 0){player.sendMessage(GOLD+"[EasyEnchant] " + WHITE+ "This enchantment cannot be used"); return true;}
                    		try{
                    			level = Integer.parseInt(args[2]);
                    		}catch(NumberFormatException e){
                    			player.sendMessage(GOLD+"[EasyEnchant] " + GRAY+args[2]+ WHITE +" is not a valid level");
                    			return true;
                    		}
                    		if(level > getConfig().getInt(aliases.get(args[1])+".Max Level")){player.sendMessage(GOLD+"[EasyEnchant] " + WHITE+ "The max level is "+GRAY+getConfig().getInt(aliases.get(args[1])+".Max Level")); return true;}
                    		if(level <= 0){player.sendMessage(GOLD+"[EasyEnchant] " + WHITE+ "Level cannot be lower than 1"); return true;}
                    		// For example, /ee cost sharpness 2 with the defaults prices as 2 * 7
                    		// - 3 = 11 levels.
                    		int cost = (costCalc(level, args[1]));
                    		player.sendMessage(GOLD+"[EasyEnchant] " + GRAY + args[1] + WHITE+" Level "+GRAY+ level + WHITE+" costs "+GRAY+cost+" levels");
        				}else if(!aliases.containsKey(args[1])){
        					// Reached when the second word is not a known alias.
        					player.sendMessage(GOLD+"[EasyEnchant] " + GRAY + args[1]+WHITE+" is not a valid enchantment");
        				}
                	}else{        
                		// Any three-argument command that does not start with cost gets this hint.
                		player.sendMessage(GOLD + "[EasyEnchant] " + WHITE+ "Do you mean" + GRAY + "/ee cost (ench) (level)");
                }
                }

            }else{
            	// Players who are not keys in the enchanting map are only told to use a table; no
            	// argument is looked at.
            	player.sendMessage(GOLD + "[EasyEnchant] " + WHITE+ "Click on an enchanting table to begin");
            	return true;
            }
		}else{
			// This is also reached when the command name is not easyenchant, since both conditions
			// share one test.
			player.sendMessage(GOLD + "[EasyEnchant] " + WHITE+ "You do not have permission to use EasyEnchant");
		}
        // Returning true on every path stops Bukkit from printing the command's usage text.
        return true;
    }
	
	//Item Exception List
	public void exceptionList(ItemStack item, Player player){
		// The material name is mapped to a general item key, and a later matching test overwrites
		// an earlier one. For example, diamond_sword becomes sword. Items that match none keep
		// their full name, such as fishing_rod, which matches the Exception.fishing_rod key.
		String itemName = item.getType().toString().toLowerCase();
		if(itemName.contains("pickaxe")) itemName = "pic";
		if(itemName.contains("axe")) itemName = "axe";
		if(itemName.contains("spade")) itemName = "spade";
		if(itemName.contains("sword")) itemName = "sword";
		if(itemName.contains("hoe")) itemName = "hoe";
		if(itemName.contains("helmet")) itemName = "helmet";
		if(itemName.contains("chestplate")) itemName = "chestplate";
		if(itemName.contains("leggings")) itemName = "leggings";
		if(itemName.contains("boots")) itemName = "boots";
		// getString returns null when this item has no Exception entry, and the else branch
		// reports that.
		if(getConfig().getString("Exception." + itemName)!=null){
		String[] exceptions = getConfig().getString("Exception." + itemName).split(",");
		String list = "";
		for(int i=0; i<exceptions.length; i++){ 
			list = list +" "+ exceptions[i];//Builds the list of exceptions of the earlier indicated item
		}
    	// The item key is shown as mapped above, so the player sees the config key that was looked
    	// up.
    	player.sendMessage(GOLD+"[EasyEnchant] " + WHITE+ "Item: " + GRAY + itemName);
    	player.sendMessage(GOLD+"[EasyEnchant] " + WHITE+ "Exceptions:" + GRAY + list);
    }else{
    	player.sendMessage(GOLD+"[EasyEnchant] " + WHITE + "Item: " + GRAY + itemName + WHITE + " has no enchantment exceptions");
    }
	}
	
	//Cost Calculation
	public int costCalc(int level, String enchString){
		// Cost = level x Cost Multiplier + Cost Adder, read through the alias. For example,
		// sharpness level 2 with the defaults gives 2 * 7 + (-3) = 11. A missing section reads
		// both values as 0, so the cost is 0.
		int cost = ((level * getConfig().getInt(aliases.get(enchString) + ".Cost Multiplier")) + getConfig().getInt(aliases.get(enchString) + ".Cost Adder"));
		// A result below 1, such as multiplier 2 and adder -3 at level 1, giving -1, is clamped to
		// 0, which makes the enchantment free.
		if(cost<1)cost = 0;
		return cost;
	}
	
	/**
	 * Returns whether one more enchantment fits on the item, using a per-category limit from
	 * MaxEnchantmentStack.
	 */
	public boolean canStackEnchantment(ItemStack item, Enchantment ench){
		String itemName = item.getType().name().toLowerCase();
		boolean nameSet = false;
		// Categories are tested in order, and a later match overwrites an earlier one. Anything
		// unmatched falls into misc.
		if(itemName.contains("sword")){itemName = "sword"; nameSet = true;}
		if(itemName.contains("pickaxe") || itemName.contains("axe") || itemName.contains("spade") ||itemName.contains("hoe")){itemName = "tool"; nameSet = true;}
		if(itemName.contains("helmet") || itemName.contains("chestplate") || itemName.contains("leggings") ||itemName.contains("boots")){itemName = "armor"; nameSet = true;}
		if(itemName.contains("bow")){itemName = "bow"; nameSet = true;}
		if(nameSet==false){itemName = "misc"; nameSet = true;}
		// Re-applying an enchantment the item already has does not add to the count, so it is
		// always allowed here.
		if(item.getEnchantments().containsKey(ench)) return true;
		// The limit is exclusive of the current count: a sword with 2 enchantments and a limit of
		// 2 gives 2 < 2, which is false. A missing category key reads as 0 and blocks every new
		// enchantment.
		if(item.getEnchantments().size()< this.getConfig().getInt("MaxEnchantmentStack." + itemName)) return true;
		return false;
	}
	
	//Check if enchantment can be applied to specific item
	public boolean canEnchantItem(ItemStack item, Enchantment ench){
		// Bukkit's own applicability check comes first; the config exceptions can only widen what
		// it allows.
		if(ench.canEnchantItem(item)){
			return true;
		}else if(ench.canEnchantItem(item) == false){
			// The same name mapping as exceptionList, so the keys written by configSetup and the
			// ones shown to players line up.
			String exception = item.getType().toString().toLowerCase();
			if(exception.contains("pickaxe")) exception = "pic";
			if(exception.contains("axe")) exception = "axe";
			if(exception.contains("spade")) exception = "spade";
			if(exception.contains("sword")) exception = "sword";
			if(exception.contains("hoe")) exception = "hoe";
			if(exception.contains("helmet")) exception = "helmet";
			if(exception.contains("chestplate")) exception = "chestplate";
			if(exception.contains("leggings")) exception = "leggings";
			if(exception.contains("boots")) exception = "boots";
			// With no Exception entry for this item key, the method falls through to false.
			if(getConfig().getString("Exception." + exception)!=null){
				String enchs = getConfig().getString("Exception." + exception);
				String[] enchList = enchs.split(",");
				for(int i=0;i<enchList.length;i++){
					// The comparison is exact and lowercase, so list entries must be lowercase
					// Bukkit names with no spaces around the commas.
					if(ench.getName().toLowerCase().equals(enchList[i])){
							return true;
					}
				}
			}
		}
		
		return false;
	}
	
	//Config Setup
	public void configSetup(){
		// The header is written at the top of config.yml when it is saved, and it documents the
		// keys set below for server owners.
		this.getConfig().options().header("EasyEnchant Configuration\n\n"
				+"How cost multiplier/adder work\n"
				+ "Cost = (level x CM) + CA\n"
				+ "So if a player said [/ee protection 4]\n"
				+ "The cost would be = (4 x 6) + 2 = 26\n"
				+ "If the cost turns out less than 1 it defaults to 0 (free)\n"
				+ "If the Max Level is less than or equal to 0 the enchantment cannot be used\n\n"
				+ "Combinations\n"
				+ "Levels can be set higher than the set maxLevel\n"
				+ "Enchantments cannot be conflicting (Check the wiki for conflicting enchantments and the items they can be used on)\n"
				+ "Enchantments must be proper (look below for all the enchantemt names)\n"
				+ "Put the name of all combos made in the 'ComboList' so the command may show them\n"
				+ "Players must have the permission node of the combo to use it eg. easyenchant.example\n\n"
				+ "MaxEnchantmentStack\n"
				+ "Determines how many enchantments may be stacked on an item\n"
				+ "Misc is simply items that don't fall under the other 4 categories\n\n"
				+ "Exceptions\n"
				+ "This list shows items that cannot normally be enchanted or cannot be enchanted with\n"
				+ "the shown enchantment.\n"
				+ "To add an item and enchantments for this item to the list follow the current layout\n"
				+ "General items (ie. axe, shovel, etc) can be used and include all variations\n"
				+ "Pickaxe is called 'pic' instead to reduce conflict with 'axe'\n"
				+ "Exceptions still follow the pricing and maxLevel of enchantments as per normal"
				+ "This was done to incorporate another plugin 'EnchantMore', look it up ;D\n");
		
		// Each combo needs a cost and an enchantments string of name:level pairs joined by &;
		// onCommand parses this format.
		this.getConfig().set("Combination.armorexample.cost", 15);
		this.getConfig().set("Combination.armorexample.enchantments", "protection_environmental:5&protection_fire:3&oxygen:2");
		this.getConfig().set("Combination.swordexample.cost", 10);
		this.getConfig().set("Combination.swordexample.enchantments", "damage_all:4&protection_fire:3&fire_aspect:2");
		this.getConfig().set("ComboList", "armorexample, swordexample");
		
		// These keys must match the category names chosen in canStackEnchantment: sword, armor,
		// tool, bow and misc.
		this.getConfig().set("MaxEnchantmentStack.sword", 2);
		this.getConfig().set("MaxEnchantmentStack.armor", 2);
		this.getConfig().set("MaxEnchantmentStack.tool", 3);
		this.getConfig().set("MaxEnchantmentStack.bow", 2);
		this.getConfig().set("MaxEnchantmentStack.misc", 2);
		
		// Exception keys are item keys as mapped in canEnchantItem, with values as comma-separated
		// lowercase enchantment names.
		this.getConfig().set("Exception.axe", ("arrow_fire,arrow_damage"));
		this.getConfig().set("Exception.boots", ("arrow_fire,arrow_damage,arrow_knockback"));
		this.getConfig().set("Exception.bow", ("water_worker,damage_arthropods,dig_speed,protection_fall,fire_aspect,knockback,loot_bonus_mobs,oxygen,damage_all,silk_touch,damage_undead"));
		this.getConfig().set("Exception.chestplate", ("arrow_infinite,knockback"));
		this.getConfig().set("Exception.fishing_rod", ("dig_speed,fire_aspect,arrow_fire,loot_bonus_blocks,loot_bonus_mobs,silk_touch,damage_undead"));
		this.getConfig().set("Exception.flint_and_steel", ("water_worker,dig_speed,fire_aspect,protection_fire,oxygen,damage_all,damage_undead"));
		this.getConfig().set("Exception.helmet", ("fire_aspect"));
		this.getConfig().set("Exception.hoe", ("water_worker,damage_arthropods,dig_speed,loot_bonus_blocks,arrow_damage,oxygen,silk_touch"));
		this.getConfig().set("Exception.pic", ("arrow_fire,loot_bonus_mobs,arrow_damage"));
		this.getConfig().set("Exception.shears", ("damage_arthropods,loot_bonus_blocks,loot_bonus_mobs,arrow_damage,silk_touch,damage_undead"));
		this.getConfig().set("Exception.spade", ("arrow_fire,arrow_damage"));
		this.getConfig().set("Exception.sword", ("protection_fire,arrow_fire,arrow_damage,protection_environmental"));
		
		// Each enchantment section is named by its lowercase Bukkit name and holds Max Level, Cost
		// Multiplier and Cost Adder. The alias file points at these section names.
		this.getConfig().set("protection_environmental.Max Level", 4);
		this.getConfig().set("protection_environmental.Cost Multiplier", 6);
		this.getConfig().set("protection_environmental.Cost Adder", 2);
		
		this.getConfig().set("protection_fire.Max Level", 4);
		this.getConfig().set("protection_fire.Cost Multiplier", 6);
		this.getConfig().set("protection_fire.Cost Adder", 2);
		
		this.getConfig().set("protection_explosions.Max Level", 4);
		this.getConfig().set("protection_explosions.Cost Multiplier", 6);
		this.getConfig().set("protection_explosions.Cost Adder", 2);
		
		this.getConfig().set("protection_fall.Max Level", 4);
		this.getConfig().set("protection_fall.Cost Multiplier", 6);
		this.getConfig().set("protection_fall.Cost Adder", 3);
		
		this.getConfig().set("protection_projectile.Max Level", 4);
		this.getConfig().set("protection_projectile.Cost Multiplier", 6);
		this.getConfig().set("protection_projectile.Cost Adder", 2);
		
		this.getConfig().set("oxygen.Max Level", 3);
		this.getConfig().set("oxygen.Cost Multiplier", 8);
		this.getConfig().set("oxygen.Cost Adder", 3);
		
		this.getConfig().set("water_worker.Max Level", 1);
		this.getConfig().set("water_worker.Cost Multiplier", 9);
		this.getConfig().set("water_worker.Cost Adder", 3);
		
		this.getConfig().set("damage_all.Max Level", 5);
		this.getConfig().set("damage_all.Cost Multiplier", 7);
		this.getConfig().set("damage_all.Cost Adder", -3);
		
		this.getConfig().set("damage_undead.Max Level", 5);
		this.getConfig().set("damage_undead.Cost Multiplier", 7);
		this.getConfig().set("damage_undead.Cost Adder", -3);
		
		this.getConfig().set("damage_arthropods.Max Level", 5);
		this.getConfig().set("damage_arthropods.Cost Multiplier", 7);
		this.getConfig().set("damage_arthropods.Cost Adder", -3);

		this.getConfig().set("knockback.Max Level", 2);
		this.getConfig().set("knockback.Cost Multiplier", 6);
		this.getConfig().set("knockback.Cost Adder", 3);
		
		this.getConfig().set("fire_aspect.Max Level", 2);
		this.getConfig().set("fire_aspect.Cost Multiplier", 6);
		this.getConfig().set("fire_aspect.Cost Adder", 3);
		
		this.getConfig().set("loot_bonus_mobs.Max Level", 3);
		this.getConfig().set("loot_bonus_mobs.Cost Multiplier", 7);
		this.getConfig().set("loot_bonus_mobs.Cost Adder", 3);
	
		this.getConfig().set("dig_speed.Max Level", 5);
		this.getConfig().set("dig_speed.Cost Multiplier", 4);
		this.getConfig().set("dig_speed.Cost Adder", 2);
		
		this.getConfig().set("silk_touch.Max Level", 1);
		this.getConfig().set("silk_touch.Cost Multiplier", 12);
		this.getConfig().set("silk_touch.Cost Adder", 4);
		
		this.getConfig().set("durability.Max Level", 3);
		this.getConfig().set("durability.Cost Multiplier", 5);
		this.getConfig().set("durability.Cost Adder", 3);
		
		this.getConfig().set("loot_bonus_blocks.Max Level", 3);
		this.getConfig().set("loot_bonus_blocks.Cost Multiplier", 8);
		this.getConfig().set("loot_bonus_blocks.Cost Adder", 4);
		
		this.getConfig().set("arrow_damage.Max Level", 5);
		this.getConfig().set("arrow_damage.Cost Multiplier", 8);
		this.getConfig().set("arrow_damage.Cost Adder", 4);
		
		this.getConfig().set("arrow_fire.Max Level", 1);
		this.getConfig().set("arrow_fire.Cost Multiplier", 18);
		this.getConfig().set("arrow_fire.Cost Adder", 4);
		
		this.getConfig().set("arrow_infinite.Max Level", 1);
		this.getConfig().set("arrow_infinite.Cost Multiplier", 18);
		this.getConfig().set("arrow_infinite.Cost Adder", 4);
		
		this.getConfig().set("arrow_knockback.Max Level", 2);
		this.getConfig().set("arrow_knockback.Cost Multiplier", 10);
		this.getConfig().set("arrow_knockback.Cost Adder", 4);

		// saveConfig writes the header and every default set above to config.yml, so the next
		// enable finds the file and skips this method.
		saveConfig();
	}
	
	/**
	 * Writes the default alias table; onEnable calls it only on a freshly created alias file.
	 */
	public void aliasSetup(String aliasPathS){
		try {
		// FileWriter opened this way replaces any existing contents of the file.
		FileWriter writer = new FileWriter(aliasPathS);
			
		// Each line is alias,section, matching the two fields aliasLoad reads. Several aliases can
		// point at one section.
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
		
		// Lines whose two fields are equal, like this one, let the section name itself be typed as
		// a command.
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

		// Closing the writer makes the lines reach disk before aliasLoad reads the file.
		writer.flush();
		writer.close();
		} catch (IOException e) {
			// On failure the file may be empty or partly written, and aliasLoad will load only
			// what is there.
			e.printStackTrace();
		}
	}
	
	/**
	 * Reads every alias line into the aliases map. Nothing is trimmed, so fields are used exactly
	 * as written.
	 */
	public void aliasLoad(String aliasPathS){
		// The try-with-resources block closes the reader on both normal and exceptional exit.
		try (BufferedReader in = new BufferedReader(new FileReader(aliasPathS))) {
			String line = null;
			while ((line = in.readLine()) != null)   {
			String[] parts = line.split(",");
				// Each line has the form alias,enchantment; one without a comma, such as a blank
				// line, is skipped. A repeated alias keeps the value from the later line.
				if (parts.length < 2) continue;
				aliases.put(parts[0], parts[1]);
			}
		} catch (FileNotFoundException e) {
			// A missing file leaves the map as it was; every alias command then answers that the
			// enchantment is not valid.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns true when the requested enchantment conflicts with one already on the item, within
	 * one of two groups: the four protection types, or the three damage types.
	 */
	public boolean enchCheck(ItemStack inHand, Enchantment ench){
		if((inHand.getEnchantments().containsKey(Enchantment.PROTECTION_ENVIRONMENTAL) 
				|| inHand.getEnchantments().containsKey(Enchantment.PROTECTION_EXPLOSIONS) 
				|| inHand.getEnchantments().containsKey(Enchantment.PROTECTION_FIRE) 
				|| inHand.getEnchantments().containsKey(Enchantment.PROTECTION_PROJECTILE))
				&& 
				(ench.equals(Enchantment.PROTECTION_ENVIRONMENTAL)
						|| ench.equals(Enchantment.PROTECTION_EXPLOSIONS)
						|| ench.equals(Enchantment.PROTECTION_FIRE)
						|| ench.equals(Enchantment.PROTECTION_PROJECTILE))){
			// Re-leveling an enchantment the item already has is not a conflict. For example, an
			// item with protection_fire asking for protection_fire gives false, while asking for
			// protection_environmental gives true.
			if(inHand.getEnchantments().containsKey(ench)){
				return false;
			}else{
				return true;
			}
		}
		// The damage group uses the same rule: an item with damage_all asking for damage_undead is
		// refused, and asking for damage_all again is allowed.
		if((inHand.getEnchantments().containsKey(Enchantment.DAMAGE_ALL)
				|| inHand.getEnchantments().containsKey(Enchantment.DAMAGE_ARTHROPODS)
				|| inHand.getEnchantments().containsKey(Enchantment.DAMAGE_UNDEAD))
				&& 
				(ench.equals(Enchantment.DAMAGE_ALL)
						|| ench.equals(Enchantment.DAMAGE_ARTHROPODS)
						|| ench.equals(Enchantment.DAMAGE_UNDEAD))){
			if(inHand.getEnchantments().containsKey(ench)){
				return false;
			}else{					
				return true;
			}
		}
		// Enchantments outside both groups never count as conflicting here.
		return false;
	}
}
