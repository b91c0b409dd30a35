// Stand-in for the Vault plug-in (no registry here serves it): see shared/HOST.md.
package net.milkbowl.vault.economy;

/** Balances by player name. */
public interface Economy {
	double getBalance(String playerName);

	void withdrawPlayer(String playerName, double amount);

	String currencyNamePlural();
}
