/* Stand-in for the Bukkit server: a configuration of top-level keys, saved to a file. */
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class FileConfiguration {
	/**
	 * Keys are top-level only and getters never read defaults, unlike Bukkit, which splits paths
	 * at dots.
	 */
	protected final Map<String, Object> values = new LinkedHashMap<>();
	protected final Map<String, Object> defaults = new LinkedHashMap<>();

	public String getString(String path) {
		Object value = values.get(path);
		return value == null ? null : value.toString();
	}

	/** 0 when absent or not a number. */
	public int getInt(String path) {
		Object value = values.get(path);
		return value instanceof Number ? ((Number) value).intValue() : 0;
	}

	public boolean getBoolean(String path, boolean def) {
		Object value = values.get(path);
		return value instanceof Boolean ? (Boolean) value : def;
	}

	public boolean isSet(String path) {
		return values.containsKey(path);
	}

	public void addDefault(String path, Object value) {
		defaults.put(path, value);
	}

	public void save(File file) throws IOException {
		file.getAbsoluteFile().getParentFile().mkdirs();
		Files.writeString(file.toPath(), saveToString());
	}

	public abstract String saveToString();
}
