// Stand-in for the Bukkit API's PlayerEditBookEvent.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerEditBookEvent extends PlayerEvent {

	public PlayerEditBookEvent(Player player) {
		super(player);
	}
}
