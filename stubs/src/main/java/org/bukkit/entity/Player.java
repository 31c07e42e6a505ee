/* Stand-in for the Bukkit server: an online player. */
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;

public interface Player extends CommandSender {
	World getWorld();
	Location getLocation();
	void setCompassTarget(Location location);
	Location getCompassTarget();
}
