/* Stand-in for the Bukkit server: reads the commands of a plug-in's plugin.yml. */
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.bukkit.plugin.Plugin;
import org.yaml.snakeyaml.Yaml;

public class PluginCommandYamlParser {
	public static List<Command> parse(Plugin plugin) {
		Map<String, Object> description = new Yaml().load(plugin.getResource("plugin.yml"));
		List<Command> commands = new ArrayList<>();
		// Only name and usage are read; Bukkit also reads aliases, description and permission.
		Map<String, Map<String, Object>> entries = (Map<String, Map<String, Object>>) description.get("commands");
		if (entries != null) {
			entries.forEach((name, entry) -> commands.add(new PluginCommand(name, entry == null ? null : (String) entry.get("usage"))));
		}
		return commands;
	}
}
