/* Stand-in for the Bukkit server: a command a plug-in declares in its plugin.yml. */
package org.bukkit.command;

public class PluginCommand extends Command {
	private final String usage;
	private CommandExecutor executor;

	PluginCommand(String name, String usage) {
		super(name);
		this.usage = usage == null ? "/" + name : usage;
	}

	public void setExecutor(CommandExecutor executor) {
		this.executor = executor;
	}

	/** Runs the executor; when it returns false the sender gets the usage text, as Bukkit does. */
	public boolean execute(CommandSender sender, String commandLabel, String[] args) {
		// Unlike Bukkit, this checks neither the permission nor that the plug-in is enabled.
		boolean success = executor.onCommand(sender, this, commandLabel, args);
		if (!success) {
			for (String line : usage.replace("<command>", commandLabel).split("\n")) sender.sendMessage(line);
		}
		return success;
	}
}
