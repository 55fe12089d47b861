// Stand-in for Vault's EconomyResponse: the balance after a transaction, or why it failed.
package net.milkbowl.vault.economy;

public class EconomyResponse {

	public final double balance;
	public final String errorMessage;

	/** A null errorMessage is a success. */
	public EconomyResponse(double balance, String errorMessage) {
		this.balance = balance;
		this.errorMessage = errorMessage;
	}

	public boolean transactionSuccess() {
		return errorMessage == null;
	}
}
