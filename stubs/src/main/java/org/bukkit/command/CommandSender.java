// Stands in for the Bukkit API.
package org.bukkit.command;

import org.bukkit.*;

public class CommandSender {
	public final String name;

	public CommandSender(String name) {
		this.name = name;
	}

	public void sendMessage(String message) {
		Bukkit.getServer().print(name, "chat: " + message);
	}
}
