// Stand-in for Vault's economy API.
package net.milkbowl.vault.economy;

import org.bukkit.OfflinePlayer;

public interface Economy {
	String getName();

	double getBalance(OfflinePlayer player);

	/**
	 * Vault returns an EconomyResponse here; this returns nothing.
	 */
	void withdrawPlayer(OfflinePlayer player, double amount);

	void depositPlayer(OfflinePlayer player, double amount);
}
