/*
 * A Bukkit plugin that lets a player who has clicked an enchanting table add enchantments to the
 * item in hand by spending experience levels through a command. On enable it creates its folder,
 * writes a default alias CSV and a default config.yml if they are missing, loads the aliases into
 * a map, and registers the listener for interact and move events. The static enchanting map is
 * shared with the listener: the listener adds and removes players on table clicks, and onCommand
 * acts only for players found in it. A command alias resolves to a config key, which is also the
 * lowercase Bukkit enchantment name. The config gives that key a max level, a cost multiplier and
 * a cost adder, and the cost is level times multiplier plus adder, with any result below 1 set to
 * 0.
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
import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class EasyEnchant extends JavaPlugin {
	
	/**
	 * The server's "Minecraft" logger, used for the enable message and for the notice sent when a
	 * non-player runs the command.
	 */
	public final Logger logger = Logger.getLogger("Minecraft");	

	EasyEnchantPlayerListener playerListener = new EasyEnchantPlayerListener();
	
	/**
	 * Maps each enchanting player to the location where they stood when they started. It is static
	 * so the listener can take the same map instance. Entries are removed by /ee leave or by a
	 * second click on the table.
	 */
	static HashMap<Player, Location> enchanting = new HashMap<Player, Location>();
	/**
	 * Maps an alias typed by a player to a config key, for example "sharp" to "damage_all".
	 * Lookups are exact and case-sensitive.
	 */
	HashMap<String, String> aliases = new HashMap<String, String>();
	
	ChatColor GRAY = ChatColor.GRAY;
	ChatColor WHITE = ChatColor.WHITE;
	ChatColor DARKGRAY = ChatColor.DARK_GRAY;
	ChatColor GOLD = ChatColor.GOLD;

	public void onEnable() {
		
		// A relative path, so it resolves against the server's working directory.
		String dirPathS = "plugins/EasyEnchant/";
		File dirPathF = new File(dirPathS);
		String configPathS = dirPathS + "config.yml";
		File configPathF = new File(configPathS);
		String aliasPathS = dirPathS + "alias.csv";
		File aliasPathF = new File(aliasPathS);
		
		if (!dirPathF.exists()) {dirPathF.mkdirs();}
		// Defaults are written only when the alias file is absent. An existing file, even an empty
		// one, is left alone, and in that case no aliases get loaded.
		if (!aliasPathF.exists()) {
			try {
				aliasPathF.createNewFile();
				this.aliasSetup(aliasPathS);
			}
			catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Defaults are written only when config.yml is absent. Otherwise getConfig reads the
		// existing file, and a key that is not in it reads as 0 from getInt unless a default is
		// set.
		if (!configPathF.exists()) {this.configSetup();}
		// The load runs after setup so that on a first run the freshly written defaults are read.
		// If the file could not be created, the reader's exception is printed and the map stays
		// empty.
		this.aliasLoad(aliasPathS);

		PluginDescriptionFile pdfFile = this.getDescription();
		this.logger.info(pdfFile.getName() + " Version " + pdfFile.getVersion() + " Is Enabled!" );
		
		PluginManager pm = this.getServer().getPluginManager();
		// This uses the legacy event registration API. The one listener instance receives both
		// event types and dispatches them to onPlayerInteract and onPlayerMove.
		pm.registerEvent(Event.Type.PLAYER_INTERACT, playerListener, Event.Priority.Normal, this);
		pm.registerEvent(Event.Type.PLAYER_MOVE, playerListener, Event.Priority.Normal, this);
	}
	
	public void onDisable() {

	}
	
	/**
	 * Every path returns true, so Bukkit never shows a usage message. The number of arguments
	 * picks the branch: 0 shows help, 1 handles leave or list, 2 enchants, 3 checks a cost, and 4
	 * or more do nothing.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) {
		
        if (!(sender instanceof Player)) {
        	logger.info("[EasyEnchant] " + "In-game commands only");
            return true;
        }
        Player player = (Player) sender;
        
		if (cmd.getName().equals("easyenchant")) {
			// Players not in enchanting mode get only a prompt to click a table, whatever
			// arguments they gave.
			if (enchanting.containsKey(player)) {
				
//HELP===========================================================================================================			
				if (args.length == 0) {
					player.sendMessage(GOLD + "[EasyEnchant] " + WHITE + "Help List");
					player.sendMessage(GRAY + "/ee");
					player.sendMessage(GRAY + "Hit the table to leave or use");
					player.sendMessage(GRAY + "/ee leave");
					player.sendMessage(GRAY + "/ee list");
					player.sendMessage(GRAY + "/ee (ench) (level)");
					player.sendMessage(GRAY + "/ee cost (ench) (level)");
				}	
//HELPEND===========================================================================================================	

//LEAVE============================================================================================================
				if (args.length == 1) {
					// Removing the entry stops onPlayerMove from snapping the player back to the
					// stored location.
					if (args[0].equals("leave")) {	
						enchanting.remove(player);
						player.sendMessage(GOLD + "[EasyEnchant] " + WHITE + "You are no longer enchanting");
					}
//LEAVEEND===========================================================================================================

//LIST================================================================================================================
					if (args[0].equals("list")) {
						player.sendMessage(GOLD + "[EasyEnchant] " + WHITE + "Enchantment List");
						player.sendMessage(WHITE + "Armor:" + GRAY 
								+ " protection, fireprotection, fallprotection, " + "blastprotection, projectileprotection, " 
								+ "respiration, wateraffinity");
						player.sendMessage(WHITE + "Weapons:" + GRAY 
								+ " sharpness, smite, baneofarthropods, knockback," + " fireaspect, looting");
						player.sendMessage(WHITE + "Tools:" + GRAY
								+ " efficiency, silktouch, unbreaking, fortune");
					}
				}
//LISTEND===========================================================================================================

//ENCHANTING========================================================================================================
				if (args.length == 2) {
					int level = 0;
					ItemStack inHand = player.getItemInHand();
					// args[0] is the alias and args[1] is the level. The alias is checked before
					// the level is parsed, so an unknown alias is reported even when the level is
					// also invalid.
					if (aliases.containsKey(args[0])) {
						// The alias target is uppercased to match Bukkit's enchantment names, so
						// "sharpness" becomes "damage_all" and then DAMAGE_ALL.
						Enchantment ench = Enchantment.getByName(aliases.get(args[0]).toUpperCase());
						try {
							level = Integer.parseInt(args[1]);
						} 
						catch (NumberFormatException e) {
							player.sendMessage(GOLD + "[EasyEnchant] " + WHITE + args[1]
									+ " is not a valid level");
							return true;
						}
						// The upper bound is checked before the lower bound. A key missing from
						// the config gives a max of 0, and then every level is refused with "The
						// max level is 0".
						if (level > getConfig().getInt(aliases.get(args[0])+".Max Level")) {
							player.sendMessage(GOLD + "[EasyEnchant] " + WHITE + "The max level is " + GRAY
									+ getConfig().getInt(aliases.get(args[0])+".Max Level"));
							return true;
						}
						if (level <= 0) {
							player.sendMessage(GOLD + "[EasyEnchant] " + WHITE + "Level cannot be lower than 1");
							return true;
						}
						// Example: "/ee sharpness 3" with the defaults gives 3 × 7 + (-3) = 18. A
						// negative adder can push a low level below 1, and the clamp then makes it
						// free.
						int cost = ((level * getConfig().getInt(aliases.get(args[0])+".Cost Multiplier"))
								+ getConfig().getInt(aliases.get(args[0])+".Cost Adder"));
						if (cost < 1) {cost = 0;}
						// canEnchantItem decides whether the enchantment fits the held item.
						// addUnsafeEnchantment then skips Bukkit's own level limits, so the
						// config's Max Level is the only bound on the level.
						if (ench.canEnchantItem(inHand) && inHand != null) {
							int pLevel = player.getLevel();
							// Example: a player at level 20 paying 18 is left at 2. A player at
							// level 15 would reach -3, so the enchantment is refused and nothing
							// changes.
							int newLevel = pLevel - cost;
							if (newLevel >= 0) {
								// The enchantment is applied before the levels are deducted. Both
								// happen only after every check has passed.
								inHand.addUnsafeEnchantment(ench, level);
								player.setLevel(newLevel);
								player.sendMessage(GOLD + "[EasyEnchant] " + WHITE + "Enchantment Successful." + GRAY
										+ " Cost: " + cost);
								player.sendMessage(GOLD + "[EasyEnchant] " + WHITE + "Level " + level +
										" " + GRAY + aliases.get(args[0]) + WHITE + " added to Item " 
										+ GRAY + inHand.getType().toString().toLowerCase());
							}
							else {
								player.sendMessage(GOLD + "[EasyEnchant] " + WHITE + "Insufficient levels."
										+ GRAY + " Cost: " + cost);
								return true;
							}
						} else {
							player.sendMessage(GOLD + "[EasyEnchant] " + WHITE + "Item cannot be enchanted");
							return true;
						}
					} else {
						// An unknown alias ends the command with a reply naming the word that was
						// typed.
						if (!aliases.containsKey(args[0])) {
							player.sendMessage(GOLD + "[EasyEnchant] " + GRAY + args[0]
									+ WHITE + " is not a valid enchantment");
							return true;
						}
					}
				}
//ENCHANTINGEND=====================================================================================================

//CHECKCOST=========================================================================================================
				if (args.length == 3) {
					// This repeats the enchanting branch's lookups and formula without touching
					// the item or the player's levels. Example: "/ee cost sharp 5" gives 5 × 7 - 3
					// = 32.
					if (args[0].equals("cost")) {
						int level = 0;
						if (aliases.containsKey(args[1])) {
							try {
								level = Integer.parseInt(args[2]);
							} catch (NumberFormatException e) {
								player.sendMessage(GOLD + "[EasyEnchant] " + GRAY + args[2]
										+ WHITE + " is not a valid level");
								return true;
							}
							if (level > getConfig().getInt(aliases.get(args[1])+".Max Level")) {
								player.sendMessage(GOLD + "[EasyEnchant] " + WHITE + "The max level is " + GRAY
										+ getConfig().getInt(aliases.get(args[1])+".Max Level"));
								return true;
							}
							if (level <= 0) {
								player.sendMessage(GOLD + "[EasyEnchant] " + WHITE
										+ "Level cannot be lower than 1");
								return true;
							}
							int cost = ((level
									* getConfig().getInt(aliases.get(args[1])
											+ ".Cost Multiplier")) + getConfig().getInt(aliases.get(args[1])
											+ ".Cost Adder"));
							if (cost < 1) {
								cost = 0;
							}
							player.sendMessage(GOLD + "[EasyEnchant] " + GRAY + args[1] + WHITE + " Level "
									+ GRAY + level + WHITE + " costs " + GRAY + cost + " levels");
						} else {
							if (!aliases.containsKey(args[1])) {
								player.sendMessage(GOLD + "[EasyEnchant] " + GRAY + args[1] + WHITE
										+ " is not a valid enchantment");
							}
						}
					} else {
						// Any three-word command not starting with "cost" gets this hint.
						player.sendMessage(GOLD + "[EasyEnchant] " + WHITE + "Do you mean" + GRAY
								+ "/ee cost (ench) (level)");
					}
				}
//CHECKCOSTEND=============================================================================================================

//INCOMPLETE-COMMANDS======================================================================================================
				if (args.length >= 4) {
				}
//INCOMPLETE-COMMANDSEND===================================================================================================
			}
			else {
				// The player must left-click an enchanting table first, which adds them to the map
				// through the listener.
				player.sendMessage(GOLD + "[EasyEnchant] " + WHITE + "Click on an enchanting table to begin");
			}
		}
		return true;
	}
	
	/**
	 * Writes the default entries for each enchantment, keyed by the lowercase Bukkit enchantment
	 * name, each with Max Level, Cost Multiplier and Cost Adder. It also writes a header
	 * explaining the formula, then saves config.yml. It is called only when that file is missing,
	 * so values already in it are kept.
	 */
	public void configSetup() {
		this.getConfig().options().header("EasyEnchant Configuration\n\n"
				+ "How cost multiplier/adder work\n"
				+ "Cost = (level x CM) + CA\n"
				+ "So if a player said [/ee protection 4]\n"
				+ "The cost would be = (4 x 6) + 2 = 26\n"
				+ "If the cost turns out less than 1 it defaults to 0 (free)\n");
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
		getConfig().set("oxygen.Max Level", 3);
		getConfig().set("oxygen.Cost Multiplier", 8);
		getConfig().set("oxygen.Cost Adder", 3);
		getConfig().set("water_worker.Max Level", 1);
		getConfig().set("water_worker.Cost Multiplier", 9);
		getConfig().set("water_worker.Cost Adder", 3);
		getConfig().set("damage_all.Max Level", 5);
		getConfig().set("damage_all.Cost Multiplier", 7);
		// A negative adder lowers every cost. Level 1 sharpness costs 7 - 3 = 4, and level 5 costs
		// 35 - 3 = 32.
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
		getConfig().set("dig_speed.Max Level", 5);
		getConfig().set("dig_speed.Cost Multiplier", 4);
		getConfig().set("dig_speed.Cost Adder", 2);
		getConfig().set("silk_touch.Max Level", 1);
		getConfig().set("silk_touch.Cost Multiplier", 12);
		getConfig().set("silk_touch.Cost Adder", 4);
		getConfig().set("durability.Max Level", 3);
		getConfig().set("durability.Cost Multiplier", 5);
		getConfig().set("durability.Cost Adder", 3);
		getConfig().set("loot_bonus_blocks.Max Level", 3);
		getConfig().set("loot_bonus_blocks.Cost Multiplier", 8);
		getConfig().set("loot_bonus_blocks.Cost Adder", 4);
		this.saveConfig();
	}
	
	/**
	 * Writes lines of the form "alias,configkey". Every right-hand value must name a section
	 * written by configSetup, or else its max level reads as 0. Any IOException is printed and not
	 * rethrown.
	 */
	public void aliasSetup(String aliasPathS) {
		FileWriter writer;
		try {
			writer = new FileWriter(aliasPathS);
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
			// Some aliases map to themselves, so the config key itself can also be typed.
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
			writer.flush();
			writer.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * A line without a comma, such as a blank one, is skipped. Text before the first comma is the
	 * alias and text after it is the enchantment name. Any further fields are ignored and no spaces
	 * are trimmed.
	 */
	public void aliasLoad(String aliasPathS) {
		try (BufferedReader in = new BufferedReader(new FileReader(aliasPathS))) {
			String line;
			while ((line = in.readLine()) != null) {
				// split drops trailing empty strings, so a line such as "sharp," yields a single
				// part and is skipped.
				String[] parts = line.split(",");
				if (parts.length < 2) continue;
				// A repeated alias overwrites the earlier entry. The map is never cleared, so
				// loading a second time merges the two files' entries.
				aliases.put(parts[0], parts[1]);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
