/* Stand-in for the Bukkit server: a loaded plug-in. */
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.logging.Logger;

public interface Plugin {
	Logger getLogger();
	InputStream getResource(String filename);
}
