package fr.zalroto.compasstracker.commands;

import fr.zalroto.compasstracker.CompassTracker;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

/**
 * Executor for /trackreload. A refusal returns false, so Bukkit also shows the command's usage
 * text.
 */
public class TrackReloadCommand implements CommandExecutor  {

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		CompassTracker ct = CompassTracker.getInstance();
		
		if (sender.hasPermission(ct.trackReloadPerm)) {
			sender.sendMessage(ct.reloadInProgressMess);
			ct.reload();
			sender.sendMessage(ct.reloadSuccessfulMess);
			return true;
		} else {
			sender.sendMessage(ct.noPermMess);
		}
		return false;
	}
}
