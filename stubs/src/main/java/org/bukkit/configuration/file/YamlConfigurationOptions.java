/* Stand-in for the Bukkit server: how a YamlConfiguration is saved. */
package org.bukkit.configuration.file;

public class YamlConfigurationOptions {
	String header;
	boolean copyDefaults;

	public YamlConfigurationOptions header(String header) {
		this.header = header;
		return this;
	}

	public YamlConfigurationOptions copyDefaults(boolean copyDefaults) {
		this.copyDefaults = copyDefaults;
		return this;
	}
}
