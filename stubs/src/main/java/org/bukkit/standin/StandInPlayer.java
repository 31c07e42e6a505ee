/* Stand-in for the Bukkit server: a player standing still, whose compass changes are printed. */
package org.bukkit.standin;

import java.util.Set;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Player;

public class StandInPlayer extends StandInSender implements Player {
	private final Location location;
	private Location compassTarget;

	public StandInPlayer(String name, Location location, Set<String> permissions) {
		super(name, permissions);
		this.location = location;
		this.compassTarget = location.getWorld().getSpawnLocation();
	}

	public World getWorld() {
		return location.getWorld();
	}

	public Location getLocation() {
		return location;
	}

	public void setCompassTarget(Location target) {
		compassTarget = target;
		// Unlike Bukkit, each new target is also printed to standard output.
		System.out.println("[" + getName() + "] compass -> " + target.getWorld().getName() + " " + target.getX() + " " + target.getY() + " " + target.getZ());
	}

	public Location getCompassTarget() {
		return compassTarget;
	}
}
