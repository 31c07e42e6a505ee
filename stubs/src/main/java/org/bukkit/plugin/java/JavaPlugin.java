/* Stand-in for the Bukkit server: the base class of a plug-in, enabled by the stand-in server. */
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.command.Command;
import org.bukkit.command.PluginCommand;
import org.bukkit.command.PluginCommandYamlParser;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;
import org.yaml.snakeyaml.Yaml;

public abstract class JavaPlugin implements Plugin {
	private final String name;
	private final Map<String, PluginCommand> commands = new HashMap<>();
	private FileConfiguration config;
	private boolean enabled;

	public JavaPlugin() {
		Map<String, Object> description = new Yaml().load(getResource("plugin.yml"));
		name = (String) description.get("name");
		for (Command command : PluginCommandYamlParser.parse(this)) commands.put(command.getName(), (PluginCommand) command);
	}

	public Logger getLogger() {
		return Logger.getLogger(name);
	}

	/** plugins/<name> under the server's folder. */
	public File getDataFolder() {
		return new File("plugins", name);
	}

	public InputStream getResource(String filename) {
		return getClass().getClassLoader().getResourceAsStream(filename);
	}

	/** Copies the jar's config.yml into the data folder when it is absent. */
	public void saveDefaultConfig() {
		File file = new File(getDataFolder(), "config.yml");
		if (file.exists()) return;
		file.getParentFile().mkdirs();
		try (InputStream in = getResource("config.yml")) {
			Files.copy(in, file.toPath());
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public FileConfiguration getConfig() {
		// Unlike Bukkit, the jar's config.yml is not set as the defaults of the loaded
		// configuration.
		if (config == null) config = YamlConfiguration.loadConfiguration(new File(getDataFolder(), "config.yml"));
		return config;
	}

	public PluginCommand getCommand(String name) {
		return commands.get(name);
	}

	public void onEnable() {
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		// onEnable runs on every true, even when already enabled, whereas Bukkit runs it only on a
		// change.
		this.enabled = enabled;
		if (enabled) onEnable();
	}
}
