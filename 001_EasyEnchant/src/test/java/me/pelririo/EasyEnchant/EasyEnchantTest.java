/*
 * Each test starts from a freshly enabled server with no config or alias file, drives the one
 * player through console words such as op, click, hold and level, and compares the chat lines that
 * Server.run returns with the plugin's replies. Edits to config.yml or alias.csv take effect only
 * after restart, which builds a new server that reads the files again, so every edit is followed
 * by one. Costs traced below follow level times multiplier plus adder: default sharpness costs 4
 * at level 1 and 11 at level 2, that is 7 × level − 3.
 */
package me.pelririo.EasyEnchant;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

/** Part 001 in the in-process stand-in server, driven by the console's words. */
class EasyEnchantTest extends ServerHarness {
	@Test
	void startWritesDefaultsOnceLoadsAliasesAndKeepsEdits() throws Exception {
		// The enable message reaches output through the log handler that Server installs, so it is
		// read from getOutput rather than from a run result.
		assertTrue(server.getOutput().contains("[INFO] [EasyEnchant] Version 1.2.1 Is Enabled!"));
		// The default config is saved with its header, which FileConfiguration writes as lines
		// starting with "# ".
		assertTrue(Files.readString(CONFIG).startsWith("# ####"));
		assertTrue(Files.readString(ALIASES).contains("sharpness,damage_all\n"));
		// The alias file becomes a blank line, a line with no comma and one alias, blade for
		// damage_all; loading must get past the first two without failing.
		Files.writeString(ALIASES, "\nno comma\nblade,damage_all\n");
		edit("damage_all:\n  Max Level: 5", "damage_all:\n  Max Level: 3");
		restart("EasyEnchant");
		// The restart must leave an existing alias file exactly as written rather than restoring
		// defaults.
		assertEquals("\nno comma\nblade,damage_all\n", Files.readString(ALIASES));
		server.run("op", "click", "hold diamond_sword");
		// sharpness is refused once the alias file no longer lists it, while blade reaches
		// damage_all and meets the edited cap of 3.
		assertReplies(new String[][] {{"/ee blade 4", "The max level is 3"}, {"/ee sharpness 1", "sharpness is not a valid enchantment"}});
		// The list still names sharpness, with the edited cap of 3, whatever the alias file holds.
		assertTrue(server.run("/ee list").contains("sharpness(3)"));
	}

	@Test
	void clickTogglesEnchantingForPermittedPlayersOnly() {
		// Without op or easyenchant.use both the click and the command are refused, in slightly
		// different wording.
		assertReplies(new String[][] {{"click", "You don't have permission to use EasyEnchant"}, {"/ee", "You do not have permission to use EasyEnchant"}});
		server.run("grant easyenchant.use");
		// A second click on the table ends the session the first one started.
		assertReplies(new String[][] {{"click", "You are now enchanting. Use /ee"}, {"click", "You are no longer enchanting"}});
	}

	@Test
	void walkingMoreThanFiveBlocksAwayOrQuittingEndsEnchanting() {
		server.run("op", "click");
		// The table stands at 0 64 0, so 3 64 4 is exactly 5 blocks away; that ends nothing and
		// the reply is empty.
		assertEquals("", server.run("move 3 64 4"));
		// At 3 64 5 the distance is √34, about 5.83, which is past the limit.
		assertReplies(new String[][] {{"move 3 64 5", "You are no longer enchanting"}});
		// Back within reach Steve starts again and quits; the /ee that follows proves quitting
		// cleared the session.
		server.run("move 0 64 2", "click", "quit");
		assertReplies(new String[][] {{"/ee", "Click on an enchanting table to begin"}});
	}

	@Test
	void helpPagesNameTheCurrencyInUse() {
		server.run("op", "click");
		// Help needs an active session; both pages end with the currency line, which reads Levels
		// because useCurrency defaults to false.
		String page1 = server.run("/ee");
		assertTrue(page1.startsWith("[EasyEnchant] Help List Page 1/2\nMove to stop enchanting\n/ee list"));
		assertTrue(page1.endsWith("Using Levels as EE Currency"));
		// /ee with no argument shows the same page as /ee 1.
		assertEquals(page1, server.run("/ee 1"));
		String page2 = server.run("/ee 2");
		assertTrue(page2.startsWith("[EasyEnchant] Help List Page 2/2") && page2.endsWith("Using Levels as EE Currency"));
	}

	@Test
	void listShowsEveryEnchantmentWithItsMaxLevel() {
		// run joins the replies of all three words, including the click's, so the list is matched
		// with contains and endsWith rather than equality.
		String list = server.run("op", "click", "/ee list");
		assertTrue(list.contains("Armor: protection(4), fireprotection(4), fallprotection(4), blastprotection(4), projectileprotection(4), respiration(3), wateraffinity(1)"));
		assertTrue(list.endsWith("Bows: power(5), punch(2), flame(1), infinity(1)"));
	}

	@Test
	void exceptionsAreKeyedByItemKindWithPickaxeAsPicAndLetAnEnchantmentOn() throws Exception {
		// A pickaxe is reported under the key pic, whose default entry is empty.
		server.run("op", "click", "hold diamond_pickaxe");
		assertEquals("[EasyEnchant] Item: pic\n[EasyEnchant] Exceptions: ", server.run("/ee exceptions"));
		// The entry pic: '' becomes arrow_damage, the enchantment power resolves to, so after the
		// restart a pickaxe may take power.
		edit("pic: ''", "pic: arrow_damage");
		restart("EasyEnchant");
		server.run("op", "click", "level 100", "hold diamond_pickaxe");
		assertEquals("[EasyEnchant] Item: pic\n[EasyEnchant] Exceptions: arrow_damage", server.run("/ee exceptions"));
		assertTrue(server.run("/ee power 1").startsWith("[EasyEnchant] Enchantment Successful."));
		// An axe has no such exception, so power is refused there, named as typed.
		server.run("hold diamond_axe");
		assertReplies(new String[][] {{"/ee power 1", "Item cannot be enchanted with power"}});
		// A stick gets its own reply instead of an empty Exceptions line.
		server.run("hold stick");
		assertReplies(new String[][] {{"/ee exceptions", "Item: stick has no enchantment exceptions"}});
	}

	@Test
	void combosAndComboInfo() {
		server.run("op", "click");
		// An unknown combo name is answered with No such Combination rather than an error.
		assertReplies(new String[][] {{"/ee combos", "Combos: armorexample, swordexample"}, {"/ee comboinfo nothing", "No such Combination"}});
		// comboinfo prints the combo's cost, then one line for each enchantment with its level.
		assertEquals("[EasyEnchant] Combo: swordexample Cost: 10\n[EasyEnchant] Enchantment: damage_all Level: 4\n"
				+ "[EasyEnchant] Enchantment: protection_fire Level: 3\n[EasyEnchant] Enchantment: fire_aspect Level: 2",
				server.run("/ee comboinfo swordexample"));
	}

	@Test
	void comboNeedsItsPermissionAddsWhatTheItemTakesAndChargesThatShare() {
		// Only easyenchant.use is granted, not op, so the combo's own permission
		// easyenchant.armorexample is still missing.
		server.run("grant easyenchant.use", "click", "hold diamond_chestplate", "level 9");
		assertReplies(new String[][] {{"/ee combo armorexample", "You don't have permission for that combo"}});
		server.run("grant easyenchant.armorexample");
		// With the permission in place, level 9 falls short of the 10 that this combo charges on a
		// chestplate.
		assertReplies(new String[][] {{"/ee combo armorexample", "Insufficient levels. Cost: 10"}});
		// Oxygen does not go on a chestplate and is listed as failed, followed by trailing spaces;
		// the other two are added and 10 of the 12 levels are taken, leaving 2.
		assertEquals("[EasyEnchant] Failed Enchantments: oxygen  \n[EasyEnchant] Enchantment Successful. Cost: 10\n"
				+ "[EasyEnchant] Combo: armorexample added to diamond chestplate\n"
				+ "Steve: level 2, at 0.0 64.0 2.0, holding DIAMOND_CHESTPLATE {PROTECTION_ENVIRONMENTAL=5, PROTECTION_FIRE=3}",
				server.run("level 12", "/ee combo armorexample", "status"));
	}

	@Test
	void enchantChargesLevelTimesMultiplierPlusAdderAndRefusesBadRequests() throws Exception {
		// Level 4 is exactly the cost of sharpness 1, 7 × 1 − 3, so Steve ends at level 0.
		server.run("op", "click", "hold diamond_sword", "level 4");
		assertEquals("[EasyEnchant] Enchantment Successful. Cost: 4\n[EasyEnchant] Level 1 sharpness added to Item diamond sword\n"
				+ "Steve: level 0, at 0.0 64.0 2.0, holding DIAMOND_SWORD {DAMAGE_ALL=1}", server.run("/ee sharpness 1", "status"));
		// Each refusal changes one thing: a level that is not a number, one above the cap of 5,
		// one below 1, an enchantment a sword cannot take, and level 2 at 11 with 0 levels left.
		assertReplies(new String[][] {
				{"/ee sharpness x", "x is not a valid level"},
				{"/ee sharpness 6", "The max level is 5"},
				{"/ee sharpness 0", "Level cannot be lower than 1"},
				{"/ee protection 1", "Item cannot be enchanted with protection"},
				{"/ee sharpness 2", "Insufficient levels. Cost: 11"}});
		// A cap of 0 disables knockback, and the new player gets this reply while holding nothing.
		edit("knockback:\n  Max Level: 2", "knockback:\n  Max Level: 0");
		restart("EasyEnchant");
		server.run("op", "click");
		assertReplies(new String[][] {{"/ee knockback 1", "This enchantment cannot be used"}});
	}

	@Test
	void stackLimitIsByItemCategoryAndReapplyingDoesNotCount() throws Exception {
		// Stack limits become sword 1, armor 3, tool 2, bow 4 and misc 0; edit fails unless the
		// exact indented text is present.
		edit("sword: 2\n  armor: 2\n  tool: 3\n  bow: 2\n  misc: 2", "sword: 1\n  armor: 3\n  tool: 2\n  bow: 4\n  misc: 0");
		restart("EasyEnchant");
		server.run("op", "click", "level 1000");
		// Each row names an item, then the enchantments that fill its limit, then one more that
		// must be refused; the stick, at misc 0, is refused on its first.
		String[][] itemsWhatFitsAndOneMore = {
				{"diamond_sword", "sharpness", "knockback"},
				{"diamond_pickaxe", "efficiency", "unbreaking", "fortune"},
				{"diamond_helmet", "protection", "respiration", "wateraffinity", "fireprotection"},
				{"bow", "power", "punch", "flame", "infinity", "sharpness"},
				{"stick", "sharpness"}};
		for (String[] item : itemsWhatFitsAndOneMore) {
			server.run("hold " + item[0]);
			// Every name but the last is applied, so i runs from 1 to length − 2.
			for (int i = 1; i < item.length - 1; i++) {
				assertTrue(server.run("/ee " + item[i] + " 1").contains("Enchantment Successful"), item[i]);
			}
			assertReplies(new String[][] {{"/ee " + item[item.length - 1] + " 1", "Cannot stack any more enchantments"}});
		}
		// Raising sharpness on a sword already at its limit of 1 still succeeds, because an
		// enchantment already on the item is not counted again.
		server.run("hold diamond_sword", "/ee sharpness 1");
		assertTrue(server.run("/ee sharpness 2").contains("Enchantment Successful"));
	}

	@Test
	void aSecondProtectionOrDamageEnchantmentConflictsButTheSameOneDoesNot() {
		// Level 1000 keeps cost out of the way, so only conflicts decide the replies.
		server.run("op", "click", "level 1000", "hold diamond_chestplate", "/ee protection 1");
		// Two protection kinds conflict, as do smite and bane, but raising the one already present
		// is allowed.
		assertReplies(new String[][] {{"/ee blastprotection 1", "Cannot have conflicting enchantments"}});
		assertTrue(server.run("/ee protection 2").contains("Enchantment Successful"));
		server.run("hold diamond_sword", "/ee smite 1");
		assertReplies(new String[][] {{"/ee bane 1", "Cannot have conflicting enchantments"}});
		assertTrue(server.run("/ee smite 3").contains("Enchantment Successful"));
	}

	@Test
	void costIsQuotedAndACostBelowOneIsFree() throws Exception {
		server.run("op", "click");
		assertReplies(new String[][] {
				{"/ee cost sharpness 2", "sharpness Level 2 costs 11 levels"},
				{"/ee cost sharpness 6", "The max level is 5"},
				{"/ee cost nothing 1", "nothing is not a valid enchantment"}});
		// edit replaces every occurrence, so each enchantment with adder −3 now has −10; sharpness
		// 1 then works out to 7 − 10 = −3, which is quoted and charged as 0.
		edit("Cost Adder: -3", "Cost Adder: -10");
		restart("EasyEnchant");
		server.run("op", "click", "hold diamond_sword");
		assertReplies(new String[][] {{"/ee cost sharpness 1", "sharpness Level 1 costs 0 levels"}});
		assertTrue(server.run("/ee sharpness 1").contains("Cost: 0"));
	}

	@Test
	void removeTakesAnEnchantmentOffTheItem() {
		// Level 4 pays for sharpness 1 so there is something to remove; remove accepts the alias
		// sharp and echoes the name as typed.
		server.run("op", "click", "level 4", "hold diamond_sword", "/ee sharpness 1");
		assertReplies(new String[][] {
				{"/ee remove sharp", "sharp was successfully removed"},
				{"/ee remove sharpness", "sharpness is not on this item"},
				{"/ee remove nothing", "nothing is not a valid enchantment"}});
	}

	@Test
	void pluginInfoNamesTheVersion() {
		// plugininfo reports the same version that the enable message logs.
		assertTrue(server.run("op", "click", "/ee plugininfo").contains("[EasyEnchant] Current Version: 1.2.1"));
	}

	@Test
	void withVaultAndUseCurrencyEnchantingTakesMoneyNotLevels() throws Exception {
		// Money is taken only when the Vault plugin is enabled alongside EasyEnchant as well as
		// useCurrency being true.
		edit("useCurrency: false", "useCurrency: true");
		restart("EasyEnchant", "Vault");
		server.run("op", "click", "level 50", "hold diamond_sword");
		assertTrue(server.run("/ee").endsWith("Using Money as EE Currency"));
		// Level 50 is ample, yet with a balance of 0 the cost of 4 is refused as funds, so levels
		// are no longer spent.
		assertReplies(new String[][] {{"/ee sharpness 1", "Insufficient funds. Cost: 4"}});
		assertEquals("Balance: 0.0 Dollars", server.run("/money"));
		server.run("/money 20");
		assertTrue(server.run("/ee sharpness 1").contains("Enchantment Successful"));
		// The sword takes two of swordexample's three enchantments, and the charge of 6 matches
		// its cost of 10 × 2 / 3 rounded down.
		assertTrue(server.run("/ee combo swordexample").contains("Cost: 6"));
		// 20 − 4 − 6 leaves 10 while level 50 stays untouched, and the combo has raised damage_all
		// from 1 to 4.
		assertEquals("Balance: 10.0 Dollars\nSteve: level 50, at 0.0 64.0 2.0, holding DIAMOND_SWORD {DAMAGE_ALL=4, FIRE_ASPECT=2}",
				server.run("/money", "status"));
		// Cost quotes name the currency too.
		assertReplies(new String[][] {{"/ee cost sharpness 2", "sharpness Level 2 costs 11 Dollars"}});
	}

	@Test
	void withoutVaultUseCurrencyIsSetBackToLevels() throws Exception {
		edit("useCurrency: false", "useCurrency: true");
		restart("EasyEnchant");
		// Without Vault the plugin warns, writes useCurrency back as false and keeps the header
		// when it saves.
		assertTrue(server.getOutput().contains("[WARNING] [EasyEnchant] No Vault detected. Using default payment."));
		assertTrue(Files.readString(CONFIG).contains("useCurrency: false"));
		assertTrue(Files.readString(CONFIG).startsWith("# ####"));
	}

	@Test
	void refusesTheConsoleAndUnknownEnchantments() {
		// The console's refusal is logged rather than sent as chat, so it is read from getOutput.
		server.run("console ee");
		assertTrue(server.getOutput().contains("[INFO] [EasyEnchant] In-game commands only"));
		server.run("op");
		// Before any click, /ee list asks for a session; three arguments that are not a cost
		// request get a usage hint.
		assertReplies(new String[][] {
				{"/ee list", "Click on an enchanting table to begin"},
				{"click", "You are now enchanting. Use /ee"},
				{"/ee nothing 1", "nothing is not a valid enchantment"},
				{"/ee a b c", "Do you mean/ee cost (ench) (level)"}});
	}
}
