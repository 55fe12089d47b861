// Stand-in for iConomy 6's HoldingsUpdate event: an account's holdings changed.
package com.iCo6.system.events;

import org.bukkit.event.Event;

public class HoldingsUpdate extends Event {

	private final String accountName;

	public HoldingsUpdate(String accountName) {
		this.accountName = accountName;
	}

	public String getAccountName() {
		return accountName;
	}
}
