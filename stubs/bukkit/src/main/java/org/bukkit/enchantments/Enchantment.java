// Stand-in for the Bukkit API (no registry here serves it): only what the parts call, see shared/HOST.md.
package org.bukkit.enchantments;

import org.bukkit.inventory.ItemStack;

public enum Enchantment {
	PROTECTION_ENVIRONMENTAL("HELMET CHESTPLATE LEGGINGS BOOTS"),
	PROTECTION_FIRE("HELMET CHESTPLATE LEGGINGS BOOTS"),
	PROTECTION_FALL("BOOTS"),
	PROTECTION_EXPLOSIONS("HELMET CHESTPLATE LEGGINGS BOOTS"),
	PROTECTION_PROJECTILE("HELMET CHESTPLATE LEGGINGS BOOTS"),
	OXYGEN("HELMET"),
	WATER_WORKER("HELMET"),
	DAMAGE_ALL("SWORD"),
	DAMAGE_UNDEAD("SWORD"),
	DAMAGE_ARTHROPODS("SWORD"),
	KNOCKBACK("SWORD"),
	FIRE_ASPECT("SWORD"),
	LOOT_BONUS_MOBS("SWORD"),
	DIG_SPEED("PICKAXE SPADE AXE"),
	SILK_TOUCH("PICKAXE SPADE AXE"),
	DURABILITY("PICKAXE SPADE AXE"),
	LOOT_BONUS_BLOCKS("PICKAXE SPADE AXE"),
	ARROW_DAMAGE("BOW"),
	ARROW_KNOCKBACK("BOW"),
	ARROW_FIRE("BOW"),
	ARROW_INFINITE("BOW");

	/** The kinds of item, by the last word of the material's name, that take this enchantment. */
	private final String[] kinds;

	Enchantment(String kinds) {
		this.kinds = kinds.split(" ");
	}

	/** The enchantment of that name, or null when there is none. */
	public static Enchantment getByName(String name) {
		for (Enchantment enchantment : values()) {
			if (enchantment.name().equals(name)) {
				return enchantment;
			}
		}
		return null;
	}

	public String getName() {
		return name();
	}

	public boolean canEnchantItem(ItemStack item) {
		String type = item.getType().name();
		for (String kind : kinds) {
			if (type.equals(kind) || type.endsWith("_" + kind)) {
				return true;
			}
		}
		return false;
	}
}
