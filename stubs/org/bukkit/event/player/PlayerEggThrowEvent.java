// Stand-in for the Bukkit API's PlayerEggThrowEvent.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerEggThrowEvent extends PlayerEvent {

	public PlayerEggThrowEvent(Player player) {
		super(player);
	}
}
