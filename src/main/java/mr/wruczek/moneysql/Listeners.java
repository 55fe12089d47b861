/*
 * Turns player events into database updates. Most handlers pass the Bukkit event name and the
 * player to handle. handle calls Methods.update only when Methods.isEventEnabled accepts that
 * name, so the configured event list decides which events cause writes. A death reports the dead
 * player and, if there is a killer, also reports the killer under the name PlayerMurderEvent.
 * Joining works differently: it may first show plugin-update notices, and with sync enabled it
 * calls Methods.giveMoneyBack instead of handle.
 */
package mr.wruczek.moneysql;

import mr.wruczek.moneysql.api.CausedBy;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerAchievementAwardedEvent;
import org.bukkit.event.player.PlayerBedEnterEvent;
import org.bukkit.event.player.PlayerBedLeaveEvent;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerChatTabCompleteEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerEditBookEvent;
import org.bukkit.event.player.PlayerEggThrowEvent;
import org.bukkit.event.player.PlayerExpChangeEvent;
import org.bukkit.event.player.PlayerFishEvent;
import org.bukkit.event.player.PlayerGameModeChangeEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemBreakEvent;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerLevelChangeEvent;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.event.player.PlayerShearEntityEvent;
import org.bukkit.event.player.PlayerStatisticIncrementEvent;
import org.bukkit.event.player.PlayerToggleFlightEvent;
import org.bukkit.event.player.PlayerToggleSneakEvent;
import org.bukkit.event.player.PlayerToggleSprintEvent;
import org.bukkit.event.player.PlayerVelocityEvent;

public class Listeners implements Listener {

	@EventHandler
	public void onAsyncPlayerChat(AsyncPlayerChatEvent event) {
		// Bukkit can fire this event off the main server thread, so handle and Methods.update may
		// run there too. getEventName gives the event's simple class name, here
		// AsyncPlayerChatEvent, which is the string checked against the configuration.
		handle(event.getEventName(), event.getPlayer());
	}

	@EventHandler
	public void onPlayerAchievementAwarded(PlayerAchievementAwardedEvent event) {
		handle(event.getEventName(), event.getPlayer());
	}

	@EventHandler
	public void onPlayerBedEnter(PlayerBedEnterEvent event) {
		handle(event.getEventName(), event.getPlayer());
	}

	@EventHandler
	public void onPlayerBedLeave(PlayerBedLeaveEvent event) {
		handle(event.getEventName(), event.getPlayer());
	}

	@EventHandler
	public void onPlayerChangedWorld(PlayerChangedWorldEvent event) {
		handle(event.getEventName(), event.getPlayer());
	}

	@EventHandler
	public void onPlayerChatTabComplete(PlayerChatTabCompleteEvent event) {
		handle(event.getEventName(), event.getPlayer());
	}

	@EventHandler
	public void onPlayerCommandPreprocess(PlayerCommandPreprocessEvent event) {
		handle(event.getEventName(), event.getPlayer());
	}

	@EventHandler
	public void onPlayerDeathEvent(PlayerDeathEvent event) {
		// For a death event the entity is the player who died.
		handle(event.getEventName(), event.getEntity());

		// getKiller is null unless another player caused the death.
		Player killer = event.getEntity().getKiller();
		// PlayerMurderEvent is not a Bukkit event class; it is a name used only so the
		// configuration can enable updates for killers.
		if (killer != null) handle("PlayerMurderEvent", killer);
	}

	@EventHandler
	public void onPlayerDropItem(PlayerDropItemEvent event) {
		handle(event.getEventName(), event.getPlayer());
	}

	@EventHandler
	public void onPlayerEditBook(PlayerEditBookEvent event) {
		handle(event.getEventName(), event.getPlayer());
	}

	@EventHandler
	public void onPlayerEggThrow(PlayerEggThrowEvent event) {
		handle(event.getEventName(), event.getPlayer());
	}

	@EventHandler
	public void onPlayerExpChange(PlayerExpChangeEvent event) {
		handle(event.getEventName(), event.getPlayer());
	}

	@EventHandler
	public void onPlayerFish(PlayerFishEvent event) {
		handle(event.getEventName(), event.getPlayer());
	}

	@EventHandler
	public void onPlayerGameModeChange(PlayerGameModeChangeEvent event) {
		handle(event.getEventName(), event.getPlayer());
	}

	@EventHandler
	public void onPlayerInteractEntity(PlayerInteractEntityEvent event) {
		handle(event.getEventName(), event.getPlayer());
	}

	@EventHandler
	public void onPlayerInteract(PlayerInteractEvent event) {
		handle(event.getEventName(), event.getPlayer());
	}

	@EventHandler
	public void onPlayerItemBreak(PlayerItemBreakEvent event) {
		handle(event.getEventName(), event.getPlayer());
	}

	@EventHandler
	public void onPlayerItemConsume(PlayerItemConsumeEvent event) {
		handle(event.getEventName(), event.getPlayer());
	}

	@EventHandler
	public void onPlayerJoin(PlayerJoinEvent event) {
		// Checks the updater only while updateInfo is false, and only for operators or players
		// with moneysql.seeupdate.
		if (ConfigManager.plupdater_enabled && !MoneySQL.updateInfo
				&& (event.getPlayer().isOp() || event.getPlayer().hasPermission("moneysql.seeupdate"))) {
			switch (Methods.getUpdater().getResult()) {
			case SUCCESS:
				// Once set, this condition stops later joins from querying the updater again.
				MoneySQL.updateInfo = true;
				break;
			// Prints the notice and then falls through to default; updateInfo stays false, so
			// every qualifying join repeats it.
			case UPDATE_AVAILABLE:
				Commands.msg(event.getPlayer(), "&aAn update for MoneySQL has been found!");
				Commands.msg(event.getPlayer(), "&aYour version: " + MoneySQL.instance.getDescription().getVersion());
				Commands.msg(event.getPlayer(), "&aNew version: " + Methods.getUpdater().getLatestName());
				Commands.msg(event.getPlayer(), "&aDownload new version here: "
						+ Methods.getUpdater().getLatestFileLink());
			default:
				break;
			}
		}
		// There is no permission check here, so once updateInfo is true every joining player sees
		// this line.
		if (MoneySQL.updateInfo) Commands.msg(event.getPlayer(), "&aAn update for MoneySQL has been downloaded. "
				+ "New version will be available after server reload/restart.");
		// With sync enabled the join always calls giveMoneyBack, and PlayerJoinEvent in the event
		// list has no effect.
		if (!ConfigManager.sync_enabled) {
			handle(event.getEventName(), event.getPlayer());
		} else {
			Methods.giveMoneyBack(event.getPlayer(), CausedBy.EVENT);
		}
	}

	@EventHandler
	public void onPlayerKick(PlayerKickEvent event) {
		handle(event.getEventName(), event.getPlayer());
	}

	@EventHandler
	public void onPlayerLevelChange(PlayerLevelChangeEvent event) {
		handle(event.getEventName(), event.getPlayer());
	}

	@EventHandler
	public void onPlayerLogin(PlayerLoginEvent event) {
		// Bukkit fires login before the join completes, so an update here happens before the join
		// handling above.
		handle(event.getEventName(), event.getPlayer());
	}

	@EventHandler
	public void onPlayerPickupItem(PlayerPickupItemEvent event) {
		handle(event.getEventName(), event.getPlayer());
	}

	@EventHandler
	public void onPlayerQuit(PlayerQuitEvent event) {
		// Together with the kick handler, this can run an update as a player leaves, if that event
		// name is enabled.
		handle(event.getEventName(), event.getPlayer());
	}

	@EventHandler
	public void onPlayerRespawn(PlayerRespawnEvent event) {
		handle(event.getEventName(), event.getPlayer());
	}

	@EventHandler
	public void onPlayerShearEntity(PlayerShearEntityEvent event) {
		handle(event.getEventName(), event.getPlayer());
	}

	@EventHandler
	public void onPlayerStatisticIncrement(PlayerStatisticIncrementEvent event) {
		handle(event.getEventName(), event.getPlayer());
	}

	@EventHandler
	public void onPlayerToggleFlight(PlayerToggleFlightEvent event) {
		handle(event.getEventName(), event.getPlayer());
	}

	@EventHandler
	public void onPlayerToggleSneak(PlayerToggleSneakEvent event) {
		handle(event.getEventName(), event.getPlayer());
	}

	@EventHandler
	public void onPlayerToggleSprint(PlayerToggleSprintEvent event) {
		handle(event.getEventName(), event.getPlayer());
	}

	@EventHandler
	public void onPlayerVelocity(PlayerVelocityEvent event) {
		handle(event.getEventName(), event.getPlayer());
	}

	/**
	 * Public and static so that other code can request an update under any event name, including
	 * made-up ones such as PlayerMurderEvent.
	 */
	public static void handle(String eventName, Player player) {
		// No progress callback is passed (null), unlike the command-driven updates.
		if (Methods.isEventEnabled(eventName)) Methods.update(player, CausedBy.EVENT, null);
	}
}
