/*
 * Stand-in for the Bukkit server: loads the jars in plugins/, enables them, then reads console lines
 * from standard input until it ends:
 *   join <name> <x> <y> <z> [permission ...]   a player comes online in the world "world"
 *   <name>: <command> [args ...]               that player types /<command>
 *   <command> [args ...]                       the console, which holds every permission, runs it
 */
package org.bukkit.standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class StandInServer {
	public static final World world = new World() {
		public Location getSpawnLocation() { return new Location(this, 0, 64, 0); }
		public String getName() { return "world"; }
	};

	public final StandInSender console = new Console();
	private final List<JavaPlugin> plugins = new ArrayList<>();

	private static class Console extends StandInSender implements ConsoleCommandSender {
		Console() {
			super("console", null);
		}
	}

	public static void main(String[] args) throws Exception {
		System.setProperty("java.util.logging.SimpleFormatter.format", "[%3$s] %5$s%n");
		StandInServer server = new StandInServer();
		File[] jars = new File("plugins").listFiles((folder, name) -> name.endsWith(".jar"));
		for (File jar : jars == null ? new File[0] : jars) {
			URLClassLoader loader = new URLClassLoader(new URL[] { jar.toURI().toURL() }, StandInServer.class.getClassLoader());
			Map<String, Object> description = new Yaml().load(loader.getResourceAsStream("plugin.yml"));
			server.enable((JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance());
		}
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null; ) {
			try {
				server.handle(line.trim());
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
		// bStats keeps a timer thread alive; a real server's stop ends the process too.
		System.exit(0);
	}

	public void enable(JavaPlugin plugin) {
		plugin.setEnabled(true);
		plugins.add(plugin);
	}

	public void handle(String line) {
		String[] words = line.split("\\s+");
		if (words[0].equals("join")) {
			Location location = new Location(world, Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4]));
			Bukkit.onlinePlayers.add(new StandInPlayer(words[1], location, new HashSet<>(Arrays.asList(words).subList(5, words.length))));
		} else if (words[0].endsWith(":")) {
			Player player = Bukkit.getPlayerExact(words[0].substring(0, words[0].length() - 1));
			if (player == null) console.sendMessage(words[0] + " is not online");
			else dispatch((StandInSender) player, Arrays.copyOfRange(words, 1, words.length));
		} else if (!line.isEmpty()) {
			dispatch(console, words);
		}
	}

	private void dispatch(StandInSender sender, String[] words) {
		for (JavaPlugin plugin : plugins) {
			// Labels match exactly, whereas Bukkit ignores case and accepts aliases.
			PluginCommand command = plugin.getCommand(words[0]);
			if (command != null) {
				command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
				return;
			}
		}
		sender.sendMessage("Unknown command: " + words[0]);
	}
}
