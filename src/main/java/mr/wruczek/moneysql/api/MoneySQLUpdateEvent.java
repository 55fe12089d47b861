/*
 * A cancellable Bukkit event that carries a player, an update type and its cause. Every instance
 * shares one static HandlerList, which both the instance and static accessors return, as Bukkit's
 * event registration expects.
 */
package mr.wruczek.moneysql.api;

import mr.wruczek.moneysql.UpdateType;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public final class MoneySQLUpdateEvent extends Event implements Cancellable {
	private static final HandlerList handlers = new HandlerList();

	private Player player;
	/**
	 * Starts false and changes only when a listener calls setCancelled.
	 */
	private boolean cancelled;
	private CausedBy causedBy;
	private UpdateType updateType;

	public MoneySQLUpdateEvent(Player player, UpdateType updateType, final CausedBy causedBy) {
		this.player = player;
		// A null cause is stored as OTHER, so getCausedBy never returns null.
		this.causedBy = causedBy == null ? CausedBy.OTHER : causedBy;
		this.updateType = updateType;
	}

	public Player getPlayer() {
		return player;
	}

	public CausedBy getCausedBy() {
		return this.causedBy;
	}

	public boolean isCancelled() {
		return this.cancelled;
	}

	public void setCancelled(boolean cancel) {
		this.cancelled = cancel;
	}

	public HandlerList getHandlers() {
		return handlers;
	}

	public static HandlerList getHandlerList() {
		return handlers;
	}

	public UpdateType getUpdateType() {
		return this.updateType;
	}

}
