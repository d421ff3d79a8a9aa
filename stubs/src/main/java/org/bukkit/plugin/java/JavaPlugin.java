// Stands in for the Bukkit API.
package org.bukkit.plugin.java;

import java.io.*;
import org.bukkit.*;
import org.bukkit.command.*;
import org.bukkit.configuration.file.*;

public class JavaPlugin {
	private final File configFile = new File(Bukkit.getServer().loadingFolder, "config.yml");
	private FileConfiguration config = new FileConfiguration(configFile);

	public Server getServer() {
		return Bukkit.getServer();
	}

	public FileConfiguration getConfig() {
		return config;
	}

	/**
	 * Unlike Bukkit, this sets no defaults from a config.yml inside the plugin jar.
	 */
	public void reloadConfig() {
		config = new FileConfiguration(configFile);
	}

	public void saveConfig() {
		getConfig().save(configFile);
	}

	public void onEnable() {
	}

	public void onDisable() {
	}

	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		return false;
	}
}
