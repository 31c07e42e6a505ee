/*
 * Handles /track by the number of arguments: one sets the sender's own compass to an online player
 * or resets it, two point the first player's compass at the second, three set the sender's compass
 * to coordinates, and four set a named player's compass to coordinates. A player needs the general
 * permission and, without the bypass node, must be outside the per-player cooldown held in the
 * plugin's cdTrackList; each successful targeting then records the current time there. The console
 * may use only the two- and four-argument forms, with no cooldown. All texts and permission nodes
 * come from fields the plugin loaded from its configuration files.
 */
package fr.zalroto.compasstracker.commands;

import fr.zalroto.compasstracker.CompassTracker;

import java.util.HashMap;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;

public class TrackCommand implements CommandExecutor  {

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		CompassTracker ct = CompassTracker.getInstance();
		
		if (sender instanceof Player) {
			final Player player = (Player) sender;
			if (player.hasPermission(ct.trackCommandPerm)) {
				// Maps player name to the millisecond time of their last counted use; it lives on
				// the plugin instance, so it outlives this executor.
				HashMap<String, Long> cdTrackList = CompassTracker.getInstance().cdTrackList;
				//Cooldown
				if (!player.hasPermission(ct.trackCooldownBypassPerm)) {
					if (cdTrackList.containsKey(player.getName())) {
						// With a stored time of 1,000,000 ms, trackCooldown 30 and now 1,020,500
						// ms, the result is 1000 + 30 - 1020 = 10 seconds left. Both times are cut
						// to whole seconds before subtracting, so the figure can differ from the
						// exact remainder by up to a second.
						Long secondsLeft = ((cdTrackList.get(player.getName())/1000)+ct.trackCooldown)-(System.currentTimeMillis()/1000);
						if (secondsLeft>0) {
							player.sendMessage(ct.commandOnCooldownMess.replace("%cd%", secondsLeft.toString()));
							return false;
						}
					}
				}
				//Commande
				switch (args.length) {
					// reset is matched before player names, so a player actually named reset
					// cannot be tracked with one argument. Reset also clears the sender's cooldown
					// entry and points the compass at the spawn of the sender's current world.
					case 1:
						if (args[0].equalsIgnoreCase("reset")) {
							if (player.hasPermission(ct.trackResetPerm)) {
								cdTrackList.remove(player.getName());
								player.setCompassTarget(player.getWorld().getSpawnLocation());
								player.sendMessage(ct.targetResetMess);
								return true;
							} else {
								player.sendMessage(ct.noPermMess);
								return false;
							}
						} else {
							if (player.hasPermission(ct.trackPlayerPerm)) {
								Player target = Bukkit.getPlayerExact(args[0]);
								if (target == null) {
									player.sendMessage(ct.unknownOrDisconnectedPlayerMess.replace("%target%", args[0]));
									return false;
								} else {
									// Uses the target's position at this moment; the compass does
									// not follow the target afterwards.
									player.setCompassTarget(target.getLocation());
									player.sendMessage(ct.targetPlayerSetMess.replace("%target%", args[0]));
									if (!player.hasPermission(ct.trackCooldownBypassPerm)) cdTrackList.put(player.getName(), System.currentTimeMillis());
									return true;
								}
							} else {
								player.sendMessage(ct.noPermMess);
								return false;
							}
						}
					case 2:
						// Without this permission the form shows the filtered help instead of the
						// no-permission message. The cooldown is charged to the sender, not to
						// target1.
						if (player.hasPermission(ct.trackPlayerOtherPerm)) {
							Player target1 = Bukkit.getPlayerExact(args[0]);
							Player target2 = Bukkit.getPlayerExact(args[1]);
							if (target1 == null) {
								player.sendMessage(ct.unknownOrDisconnectedPlayerMess.replace("%target%", args[0]));
								return false;
							} else if (target2 == null) {
								player.sendMessage(ct.unknownOrDisconnectedPlayerMess.replace("%target%", args[1]));
								return false;
							} 
							target1.setCompassTarget(target2.getLocation());
							player.sendMessage(ct.targetPlayerToOtherSetMess
							.replace("%player%", args[0])
							.replace("%target%", args[1]));
							target1.sendMessage(ct.notifyForcePlayerTargetChangeMess.replace("%target%", args[1]));
							if (!player.hasPermission(ct.trackCooldownBypassPerm)) cdTrackList.put(player.getName(), System.currentTimeMillis());
							return true;
						} else {
							helpMessage(ct, player);
							return false;
						}
					case 3:
						if (player.hasPermission(ct.trackLocationPerm)) {
							if (isNumeric(args[0]) && isNumeric(args[1]) && isNumeric(args[2])) {
								// Coordinates are placed in the sender's current world; isNumeric
								// accepts anything Double.parseDouble does, such as 1e3 or NaN.
								Location target = new Location(player.getWorld(), Double.parseDouble(args[0]), Double.parseDouble(args[1]), Double.parseDouble(args[2]));
								player.setCompassTarget(target);
								// %location% is replaced first so that the %X%, %Y% and %Z% inside
								// locationFormat are filled by the next calls; the raw argument
								// text is shown, so 10.50 stays 10.50.
								player.sendMessage(ct.targetLocationSetMess
								.replace("%location%", ct.locationFormat)
								.replace("%X%", args[0])
								.replace("%Y%", args[1])
								.replace("%Z%", args[2]));
								if (!player.hasPermission(ct.trackCooldownBypassPerm)) cdTrackList.put(player.getName(), System.currentTimeMillis());
								return true;
							} else {
								helpMessage(ct, player);
								return false;
							}
						} else {
							player.sendMessage(ct.noPermMess);
							return false;
						}
					case 4:
						if (player.hasPermission(ct.trackLocationOtherPerm)) {
							Player target = Bukkit.getPlayerExact(args[0]);
							// The numbers are checked before the lookup result, so bad coordinates
							// together with an unknown name show help rather than the
							// unknown-player message. The location uses the target's own world.
							if (isNumeric(args[1]) && isNumeric(args[2]) && isNumeric(args[3])) {
								if (target == null) {
									player.sendMessage(ct.unknownOrDisconnectedPlayerMess.replace("%target%", args[0]));
									return false;
								} else {
									Location targetLoc = new Location(target.getWorld(), Double.parseDouble(args[1]), Double.parseDouble(args[2]), Double.parseDouble(args[3]));
									target.setCompassTarget(targetLoc);
									player.sendMessage(ct.targetLocationToOtherSetMess
									.replace("%player%", args[0])
									.replace("%location%", ct.locationFormat)
									.replace("%X%", args[1])
									.replace("%Y%", args[2])
									.replace("%Z%", args[3]));
									target.sendMessage(ct.notifyForceLocationTargetChangeMess
									.replace("%location%", ct.locationFormat)
									.replace("%X%", args[1])
									.replace("%Y%", args[2])
									.replace("%Z%", args[3]));
									if (!player.hasPermission(ct.trackCooldownBypassPerm)) cdTrackList.put(player.getName(), System.currentTimeMillis());
									return true;
								}
							} else {
								helpMessage(ct, player);
								return false;
							}
						} else {
							helpMessage(ct, player);
							return false;
						}
					default:
						helpMessage(ct, player);
						return false;
				}
			} else {
				player.sendMessage(ct.noPermMess);
				return false;
			}
		} else if (sender instanceof ConsoleCommandSender) {
			final ConsoleCommandSender console = (ConsoleCommandSender) sender;
			
			switch (args.length) {
			// The console has no compass of its own, so the self-targeting forms (one argument, or
			// three numbers) answer with the executeFromPlayer message; no cooldown is read or
			// written for the console.
			case 1:
				console.sendMessage(ct.executeFromPlayerMess);
				return false;
			case 2:
				Player target1 = Bukkit.getPlayerExact(args[0]);
				Player target2 = Bukkit.getPlayerExact(args[1]);
				if (target1 == null) {
					console.sendMessage(ct.unknownOrDisconnectedPlayerMess.replace("%target%", args[0]));
					return false;
				} else if (target2 == null) {
					console.sendMessage(ct.unknownOrDisconnectedPlayerMess.replace("%target%", args[1]));
					return false;
				}
				target1.setCompassTarget(target2.getLocation());
				console.sendMessage(ct.targetPlayerToOtherSetMess
				.replace("%player%", args[0])
				.replace("%target%", args[1]));
				target1.sendMessage(ct.notifyForcePlayerTargetChangeMess.replace("%target%", args[1]));
				return true;
			case 3:
				if (isNumeric(args[0]) && isNumeric(args[1]) && isNumeric(args[2])) {
					console.sendMessage(ct.executeFromPlayerMess);
					return false;
				} else {
					helpMessage(ct, console);
					return false;
				}
			case 4:
				Player target = Bukkit.getPlayerExact(args[0]);
				if (isNumeric(args[1]) && isNumeric(args[2]) && isNumeric(args[3])) {
					if (target == null) {
						console.sendMessage(ct.unknownOrDisconnectedPlayerMess.replace("%target%", args[0]));
						return false;
					} else {
						Location targetLoc = new Location(target.getWorld(), Double.parseDouble(args[1]), Double.parseDouble(args[2]), Double.parseDouble(args[3]));
						target.setCompassTarget(targetLoc);
						console.sendMessage(ct.targetLocationToOtherSetMess
						.replace("%player%", args[0])
						.replace("%location%", ct.locationFormat)
						.replace("%X%", args[1])
						.replace("%Y%", args[2])
						.replace("%Z%", args[3]));
						target.sendMessage(ct.notifyForceLocationTargetChangeMess
						.replace("%location%", ct.locationFormat)
						.replace("%X%", args[1])
						.replace("%Y%", args[2])
						.replace("%Z%", args[3]));
						return true;
					}
				} else {
					helpMessage(ct, console);
					return false;
				}
			default:
				helpMessage(ct, console);
				return false;
			}
		}
		// Reached for senders that are neither a player nor the console; they get no reply.
		return false;
	}
	
	/**
	 * Only tests whether Double.parseDouble succeeds; the caller parses the value again.
	 */
	private static boolean isNumeric(String arg) {
	    try {
	        Double.parseDouble(arg);
	    } catch (NumberFormatException nfe) {
	        return false;
	    }
	    return true;
	}
	
	/**
	 * The heading is always sent, and each usage line only if the player holds the matching
	 * permission; reset has no line of its own.
	 */
	private void helpMessage(CompassTracker ct, Player player) {
		player.sendMessage(ct.trackHelpHeadingMess);
		if (player.hasPermission(ct.trackPlayerPerm)) player.sendMessage(ct.trackHelpPlayerMess);
		if (player.hasPermission(ct.trackLocationPerm)) player.sendMessage(ct.trackHelpLocationMess);
		if (player.hasPermission(ct.trackPlayerOtherPerm)) player.sendMessage(ct.trackHelpPlayerOtherMess);
		if (player.hasPermission(ct.trackLocationOtherPerm)) player.sendMessage(ct.trackHelpLocationOtherMess);
	}
	
	/**
	 * The console gets all four usage lines without permission checks.
	 */
	private void helpMessage(CompassTracker ct, ConsoleCommandSender console) {
		console.sendMessage(ct.trackHelpHeadingMess);
		console.sendMessage(ct.trackHelpPlayerMess);
		console.sendMessage(ct.trackHelpLocationMess);
		console.sendMessage(ct.trackHelpPlayerOtherMess);
		console.sendMessage(ct.trackHelpLocationOtherMess);
	}
}
