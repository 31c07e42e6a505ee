/* Stand-in for the Bukkit server: a world. */
package org.bukkit;

public interface World {
	Location getSpawnLocation();
	String getName();
}
