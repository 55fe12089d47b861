/*
 * Construction schedules a repeating main-thread task that, while scheduler_use is true and
 * someone is online, either pushes balances to the database or pulls them back into the economy,
 * depending on scheduler_mode.
 */
package mr.wruczek.moneysql;

import mr.wruczek.moneysql.api.CausedBy;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class UpdateScheduler {
	
	public UpdateScheduler() {
		// Converts seconds to server ticks at 20 per second, so a setting of 60 becomes 1200
		// ticks, used as both delay and period.
		long time = 20L * ConfigManager.scheduler_time;
		Bukkit.getScheduler().scheduleSyncRepeatingTask(MoneySQL.instance, new Runnable() {
			public void run() {
				if (ConfigManager.scheduler_use) {
					if (Methods.getNumberOfPlayersOnline() == 0) {
						// We can exit here
						Methods.logInfo("Nobody online. Updating stopped.");
						return;
					}
					
					if (ConfigManager.scheduler_mode == UpdateType.UPDATE_DATABASE) {
						Methods.update(null, CausedBy.AUTO_SCHEDULER);
					} else if (ConfigManager.scheduler_mode == UpdateType.UPDATE_PLAYER_BALANCE) {
						for (Player player : Bukkit.getOnlinePlayers()) {
							Methods.giveMoneyBack(player, CausedBy.AUTO_SCHEDULER);
						}
					}
				}
			}
		}, time, time);
	}
}
