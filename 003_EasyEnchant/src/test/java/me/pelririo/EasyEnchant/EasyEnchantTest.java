/*
 * Drives a build logging version 1.1 whose session ends on walking away, dying or quitting, and
 * whose default config gives boots the arrow enchantments as exceptions; replies are compared as
 * chat lines returned for the player's console words.
 */
package me.pelririo.EasyEnchant;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

/** Part 003, with part 001's player listener, in the in-process stand-in server. */
class EasyEnchantTest extends ServerHarness {
	@Test
	void startWritesDefaultsOnceAndKeepsEdits() throws Exception {
		assertTrue(server.getOutput().contains("[INFO] EasyEnchant Version 1.1 Is Enabled!"));
		assertTrue(Files.readString(CONFIG).contains("  boots: arrow_fire,arrow_damage,arrow_knockback\n"));
		// Only the alias file is edited, so blade meets the default cap of 5, and sharpness is
		// refused once the file no longer lists it.
		Files.writeString(ALIASES, "\nno comma\nblade,damage_all\n");
		restart("EasyEnchant");
		assertEquals("\nno comma\nblade,damage_all\n", Files.readString(ALIASES));
		server.run("op", "click");
		assertReplies(new String[][] {{"/ee blade 6", "The max level is 5"}, {"/ee sharpness 1", "sharpness is not a valid enchantment"}});
	}

	@Test
	void enchantingNeedsPermissionAndEndsOnWalkingAwayDyingOrQuitting() {
		// Without op or easyenchant.use, both click and /ee are refused.
		assertReplies(new String[][] {{"click", "You don't have permission to use EasyEnchant"}, {"/ee", "You do not have permission to use EasyEnchant"}});
		server.run("grant easyenchant.use", "click");
		// 0 64 6 is 6 blocks from the table at 0 64 0, past the limit of 5.
		assertReplies(new String[][] {{"move 0 64 6", "You are no longer enchanting"}});
		// Back at 0 64 2, within reach, a click starts a new session.
		server.run("move 0 64 2", "click");
		// Death ends the session through EasyEnchantEntityListener, which removes Steve from the
		// enchanting map it shares with EasyEnchant.
		assertReplies(new String[][] {{"die", "You are no longer enchanting"}, {"/ee", "Click on an enchanting table to begin"}});
		server.run("click", "quit");
		// After quitting, /ee needs a new click, and that click starts a session rather than
		// ending one.
		assertReplies(new String[][] {{"/ee", "Click on an enchanting table to begin"}, {"click", "You are now enchanting. Use /ee"}});
	}

	@Test
	void helpListCombosAndComboInfo() {
		server.run("op", "click");
		assertTrue(server.run("/ee").startsWith("[EasyEnchant] Help List\nMove to stop enchanting\n/ee list\n/ee combos\n/ee exceptions"));
		assertTrue(server.run("/ee list").endsWith("Bows: power(5), punch(2), flame(1), infinity(1)"));
		assertReplies(new String[][] {{"/ee combos", "Combos: armorexample, swordexample"}, {"/ee comboinfo nothing", "No such Combination"}});
		// armorexample costs 15 and begins with protection_environmental at level 5.
		assertTrue(server.run("/ee comboinfo armorexample").startsWith("[EasyEnchant] Combo: armorexample Cost: 15\n[EasyEnchant] Enchantment: protection_environmental Level: 5"));
	}

	@Test
	void bootsExceptionsAreFoundAndLetBootsTakeThoseEnchantments() {
		server.run("op", "click", "level 100", "hold diamond_boots");
		// The comma-separated default exceptions for boots are shown separated by spaces.
		assertEquals("[EasyEnchant] Item: boots\n[EasyEnchant] Exceptions: arrow_fire arrow_damage arrow_knockback", server.run("/ee exceptions"));
		// power resolves to arrow_damage, which boots may take by exception.
		assertTrue(server.run("/ee power 1").contains("Level 1 arrow_damage added to Item diamond_boots"));
		server.run("hold diamond_leggings");
		// Leggings have no exceptions, so the same enchantment is refused under its resolved name.
		assertReplies(new String[][] {
				{"/ee exceptions", "Item: leggings has no enchantment exceptions"},
				{"/ee power 1", "Item cannot be enchanted with arrow_damage"}});
	}

	@Test
	void comboNeedsItsPermissionAndLevelsAndChargesItsShare() {
		server.run("grant easyenchant.use", "click", "hold diamond_chestplate", "level 9");
		// An unknown combo is reported as such even without any combo permission.
		assertReplies(new String[][] {{"/ee combo armorexample", "You don't have permission for that combo"}, {"/ee combo nothing", "No such Combination"}});
		server.run("grant easyenchant.armorexample");
		assertReplies(new String[][] {{"/ee combo armorexample", "Insufficient levels. Cost: 10"}});
		// Oxygen fails on a chestplate; the other two are added and 10 is charged, matching 15 × 2
		// / 3, which leaves 2 of 12 levels.
		assertEquals("[EasyEnchant] Failed Enchantments: oxygen  \n[EasyEnchant] Enchantment Successful. Cost: 10\n"
				+ "[EasyEnchant] Combo: armorexample added to diamond_chestplate\n"
				+ "Steve: level 2, at 0.0 64.0 2.0, holding DIAMOND_CHESTPLATE {PROTECTION_ENVIRONMENTAL=5, PROTECTION_FIRE=3}",
				server.run("level 12", "/ee combo armorexample", "status"));
	}

	@Test
	void enchantAndCostWithTheirRefusals() {
		// Sharpness 1 costs 4 of the 11 levels, leaving 7.
		server.run("op", "click", "hold diamond_sword", "level 11");
		assertEquals("[EasyEnchant] Enchantment Successful. Cost: 4\n[EasyEnchant] Level 1 damage_all added to Item diamond_sword\n"
				+ "Steve: level 7, at 0.0 64.0 2.0, holding DIAMOND_SWORD {DAMAGE_ALL=1}", server.run("/ee sharpness 1", "status"));
		// smite conflicts with the damage_all now on the sword; knockback 1 needs 9 with only 7
		// left, and level 2 is quoted at 15, so knockback costs 6 × level + 3.
		assertReplies(new String[][] {
				{"/ee smite 1", "Cannot have conflicting enchantments"},
				{"/ee knockback x", "x is not a valid level"},
				{"/ee knockback 3", "The max level is 2"},
				{"/ee knockback 0", "Level cannot be lower than 1"},
				{"/ee knockback 1", "Insufficient levels. Cost: 9"},
				{"/ee nothing 1", "nothing is not a valid enchantment"},
				{"/ee cost knockback 2", "knockback Level 2 costs 15 levels"},
				{"/ee cost knockback 3", "The max level is 2"},
				{"/ee cost nothing 1", "nothing is not a valid enchantment"},
				{"/ee a b c", "Do you mean/ee cost (ench) (level)"}});
		// With knockback added the sword holds two enchantments, and a third is refused.
		server.run("level 100", "/ee knockback 1");
		assertReplies(new String[][] {{"/ee fireaspect 1", "Cannot stack any more enchantments"}});
		server.run("console ee");
		assertTrue(server.getOutput().contains("[INFO] [EasyEnchant] In-game commands only"));
	}
}
