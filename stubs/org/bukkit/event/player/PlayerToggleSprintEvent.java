// Stand-in for the Bukkit API's PlayerToggleSprintEvent.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerToggleSprintEvent extends PlayerEvent {

	public PlayerToggleSprintEvent(Player player) {
		super(player);
	}
}
