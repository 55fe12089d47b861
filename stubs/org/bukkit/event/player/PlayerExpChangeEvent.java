// Stand-in for the Bukkit API's PlayerExpChangeEvent.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerExpChangeEvent extends PlayerEvent {

	public PlayerExpChangeEvent(Player player) {
		super(player);
	}
}
