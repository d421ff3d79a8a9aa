// Stands in for the Bukkit API.
package org.bukkit;

import org.bukkit.plugin.*;

public class Bukkit {
	static Server server;

	public static Server getServer() {
		return server;
	}

	public static PluginManager getPluginManager() {
		return server.getPluginManager();
	}
}
