/* Stand-in for the Bukkit server: a configuration read from and written to YAML by SnakeYAML. */
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {
	private final YamlConfigurationOptions options = new YamlConfigurationOptions();

	/** An absent file gives an empty configuration. */
	public static YamlConfiguration loadConfiguration(File file) {
		YamlConfiguration config = new YamlConfiguration();
		if (file.exists()) {
			try (Reader reader = Files.newBufferedReader(file.toPath())) {
				Map<String, Object> loaded = new Yaml().load(reader);
				if (loaded != null) config.values.putAll(loaded);
			} catch (IOException e) {
				// An unreadable file throws here, whereas Bukkit logs the error and returns an
				// empty configuration.
				throw new UncheckedIOException(e);
			}
		}
		return config;
	}

	public YamlConfigurationOptions options() {
		return options;
	}

	@Override
	public String saveToString() {
		if (options.copyDefaults) defaults.forEach(values::putIfAbsent);
		DumperOptions dumperOptions = new DumperOptions();
		dumperOptions.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		String header = options.header == null ? "" : "# " + options.header.replace("\n", "\n# ") + "\n";
		return header + new Yaml(dumperOptions).dump(values);
	}
}
