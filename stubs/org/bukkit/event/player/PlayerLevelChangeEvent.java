// Stand-in for the Bukkit API's PlayerLevelChangeEvent.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerLevelChangeEvent extends PlayerEvent {

	public PlayerLevelChangeEvent(Player player) {
		super(player);
	}
}
