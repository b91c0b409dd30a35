/*
 * Drives a build whose enable message names version 1.0 and whose session holds the player in
 * place rather than ending on distance; each check compares full replies to the player's console
 * words.
 */
package me.pelririo.EasyEnchant;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

/** Part 002, of the old event API, in the in-process stand-in server. */
class EasyEnchantTest extends ServerHarness {
	@Test
	void startWritesDefaultsWithBlastProtectionAndKeepsEdits() throws Exception {
		assertTrue(server.getOutput().contains("[INFO] EasyEnchant Version 1.0 Is Enabled!"));
		// Blast protection costs 6 × level + 2, so level 2 costs 14.
		assertTrue(Files.readString(CONFIG).contains("protection_explosions:\n  Max Level: 4\n  Cost Multiplier: 6\n  Cost Adder: 2"));
		Files.writeString(ALIASES, "\nno comma\nblade,damage_all\n");
		edit("damage_all:\n  Max Level: 5", "damage_all:\n  Max Level: 3");
		restart("EasyEnchant");
		assertEquals("\nno comma\nblade,damage_all\n", Files.readString(ALIASES));
		// Here click needs no op, and blade meets the edited cap of 3.
		server.run("click");
		assertEquals("[EasyEnchant] The max level is 3", server.run("/ee blade 4"));
	}

	@Test
	void clickTogglesEnchantingAndHoldsThePlayerInPlace() {
		// The move is answered and Steve ends back at 0 64 2, because Server moves him to the
		// event's to-location once the listeners have run.
		assertEquals("[EasyEnchant] You are now enchanting. Use /ee\n[EasyEnchant] Cannot move while enchanting\n"
				+ "Steve: level 0, at 0.0 64.0 2.0, holding AIR", server.run("click", "move 5 64 5", "status"));
		// The second click ends the session, and the same move then goes through to 5 64 5.
		assertEquals("[EasyEnchant] You are no longer enchanting\nSteve: level 0, at 5.0 64.0 5.0, holding AIR",
				server.run("click", "move 5 64 5", "status"));
	}

	@Test
	void helpLeaveAndList() {
		assertEquals("[EasyEnchant] Click on an enchanting table to begin", server.run("/ee"));
		server.run("click");
		assertTrue(server.run("/ee").startsWith("[EasyEnchant] Help List\n/ee\nHit the table to leave or use\n/ee leave"));
		assertTrue(server.run("/ee list").contains("Armor: protection, fireprotection, fallprotection, blastprotection,"));
		// After /ee leave, even the list needs a new click.
		assertEquals("[EasyEnchant] You are no longer enchanting", server.run("/ee leave"));
		assertEquals("[EasyEnchant] Click on an enchanting table to begin", server.run("/ee list"));
	}

	@Test
	void enchantAndCostWithTheirRefusals() {
		// Level 14 pays exactly for blast protection 2, leaving 0, so protection 1 then fails at a
		// cost of 8.
		server.run("click", "hold diamond_chestplate", "level 14");
		assertEquals("[EasyEnchant] Enchantment Successful. Cost: 14\n[EasyEnchant] Level 2 protection_explosions added to Item diamond_chestplate\n"
				+ "Steve: level 0, at 0.0 64.0 2.0, holding DIAMOND_CHESTPLATE {PROTECTION_EXPLOSIONS=2}", server.run("/ee blastprotection 2", "status"));
		// In this build the refusal of an unsuitable item does not name the enchantment.
		String[][] commandsAndReplies = {
				{"/ee cost blastprotection 2", "blastprotection Level 2 costs 14 levels"},
				{"/ee protection x", "x is not a valid level"},
				{"/ee protection 5", "The max level is 4"},
				{"/ee protection 0", "Level cannot be lower than 1"},
				{"/ee sharpness 1", "Item cannot be enchanted"},
				{"/ee protection 1", "Insufficient levels. Cost: 8"},
				{"/ee nothing 1", "nothing is not a valid enchantment"},
				{"/ee cost protection x", "x is not a valid level"},
				{"/ee cost protection 5", "The max level is 4"},
				{"/ee cost protection 0", "Level cannot be lower than 1"},
				{"/ee cost nothing 1", "nothing is not a valid enchantment"},
				{"/ee a b c", "Do you mean/ee cost (ench) (level)"}};
		for (String[] commandAndReply : commandsAndReplies) {
			assertEquals("[EasyEnchant] " + commandAndReply[1], server.run(commandAndReply[0]), commandAndReply[0]);
		}
	}

	@Test
	void consoleIsRefused() {
		// The console's refusal is logged, not returned by run.
		server.run("console ee");
		assertTrue(server.getOutput().contains("[INFO] [EasyEnchant] In-game commands only"));
	}
}
