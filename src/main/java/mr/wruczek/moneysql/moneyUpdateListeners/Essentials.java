/*
 * Bukkit calls onUserBalanceUpdate for each UserBalanceUpdateEvent once this listener is
 * registered, and the event's player goes straight to Listeners.handle.
 */
package mr.wruczek.moneysql.moneyUpdateListeners;

import mr.wruczek.moneysql.Listeners;

import net.ess3.api.events.UserBalanceUpdateEvent;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

/**
 * Passes Essentials' balance changes on as "MoneyUpdateEvent".
 */
public class Essentials implements Listener {

	@EventHandler
	public void onUserBalanceUpdate(UserBalanceUpdateEvent event) {
		Listeners.handle("MoneyUpdateEvent", event.getPlayer());
	}
}
