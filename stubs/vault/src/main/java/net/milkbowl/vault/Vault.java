// Stand-in for the Vault plug-in (no registry here serves it): see shared/HOST.md.
package net.milkbowl.vault;

import java.util.HashMap;
import java.util.Map;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.java.JavaPlugin;

/** Registers an in-memory Economy, in which every balance starts at 0; /money [amount] shows or sets yours. */
public class Vault extends JavaPlugin {
	private final Map<String, Double> balances = new HashMap<>();
	private final Economy economy = new Economy() {
		public double getBalance(String playerName) {
			return balances.getOrDefault(playerName, 0.0);
		}

		public void withdrawPlayer(String playerName, double amount) {
			balances.put(playerName, getBalance(playerName) - amount);
		}

		public String currencyNamePlural() {
			return "Dollars";
		}
	};

	@Override
	public void onEnable() {
		getServer().getServicesManager().register(Economy.class, economy);
	}

	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		if (args.length == 1) {
			balances.put(sender.getName(), Double.parseDouble(args[0]));
		}
		sender.sendMessage("Balance: " + economy.getBalance(sender.getName()) + " " + economy.currencyNamePlural());
		return true;
	}
}
