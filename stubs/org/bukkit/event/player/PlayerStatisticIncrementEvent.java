// Stand-in for the Bukkit API's PlayerStatisticIncrementEvent.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerStatisticIncrementEvent extends PlayerEvent {

	public PlayerStatisticIncrementEvent(Player player) {
		super(player);
	}
}
