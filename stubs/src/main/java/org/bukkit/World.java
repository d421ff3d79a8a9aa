// Stands in for the Bukkit API.
package org.bukkit;

import org.bukkit.inventory.*;

public class World {
	private final String name;

	public World(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/**
	 * Only prints here; Bukkit spawns an item entity and returns it.
	 */
	public void dropItemNaturally(Location location, ItemStack item) {
		Bukkit.server.print("world " + name, "dropped: " + item);
	}
}
