/* Stand-in for the Bukkit server: the static entry to the online players. */
package org.bukkit;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Player;

public final class Bukkit {
	/** The players online, put there by the stand-in server. */
	public static final List<Player> onlinePlayers = new ArrayList<>();

	public static Player getPlayerExact(String name) {
		for (Player player : onlinePlayers) {
			if (player.getName().equalsIgnoreCase(name)) return player;
		}
		return null;
	}
}
