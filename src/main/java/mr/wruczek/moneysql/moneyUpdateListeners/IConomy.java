package mr.wruczek.moneysql.moneyUpdateListeners;

import com.iCo6.system.events.HoldingsUpdate;

import mr.wruczek.moneysql.Listeners;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

/**
 * Passes iConomy's holdings changes of an online player on as "MoneyUpdateEvent".
 */
public class IConomy implements Listener {

	@EventHandler
	public void onHoldingsUpdate(HoldingsUpdate event) {
		Player player = Bukkit.getPlayerExact(event.getAccountName());
		if (player != null) Listeners.handle("MoneyUpdateEvent", player);
	}
}
