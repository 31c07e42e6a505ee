/* Stand-in for the Bukkit server: a sender whose messages are printed and kept, colour codes stripped. */
package org.bukkit.standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.command.CommandSender;

public class StandInSender implements CommandSender {
	private final String name;
	/** The permissions held, or null for every one. */
	private final Set<String> permissions;
	public final List<String> messages = new ArrayList<>();

	public StandInSender(String name, Set<String> permissions) {
		this.name = name;
		this.permissions = permissions;
	}

	public void sendMessage(String message) {
		message = ChatColor.stripColor(message);
		messages.add(message);
		System.out.println("[" + name + "] " + message);
	}

	public String getName() {
		return name;
	}

	public boolean hasPermission(String permission) {
		return permissions == null || permissions.contains(permission);
	}
}
