// Stand-in for the Bukkit API's PlayerChatTabCompleteEvent.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerChatTabCompleteEvent extends PlayerEvent {

	public PlayerChatTabCompleteEvent(Player player) {
		super(player);
	}
}
