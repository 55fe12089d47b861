// Stand-in for Vault's Economy service: the members this plug-in calls.
package net.milkbowl.vault.economy;

import org.bukkit.entity.Player;

public interface Economy {

	String getName();

	double getBalance(String playerName);

	double getBalance(Player player);

	EconomyResponse withdrawPlayer(Player player, double amount);

	EconomyResponse depositPlayer(Player player, double amount);
}
