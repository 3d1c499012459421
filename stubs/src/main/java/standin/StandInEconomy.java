// Stand-in economy plug-in: a balance for each player, starting at 0.
package standin;

import java.util.HashMap;
import java.util.Map;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.OfflinePlayer;

public class StandInEconomy implements Economy {
	private final Map<String, Double> balances = new HashMap<>();

	public String getName() {
		return "StandInEconomy";
	}

	public double getBalance(OfflinePlayer player) {
		return balances.getOrDefault(player.getName(), 0.0);
	}

	/**
	 * Balances can go negative, and Vault's withdrawPlayer returns an EconomyResponse instead of
	 * void.
	 */
	public void withdrawPlayer(OfflinePlayer player, double amount) {
		balances.merge(player.getName(), -amount, Double::sum);
	}

	public void depositPlayer(OfflinePlayer player, double amount) {
		balances.merge(player.getName(), amount, Double::sum);
	}
}
