// Stands in for the Bukkit API.
package org.bukkit.inventory;

import java.util.*;
import org.bukkit.*;
import org.bukkit.entity.*;

public class PlayerInventory {
	private final Player holder;
	private final List<ItemStack> slots = new ArrayList<>();

	public PlayerInventory(Player holder) {
		this.holder = holder;
	}

	public int firstEmpty() {
		return slots.size() < 36 ? slots.size() : -1;
	}

	/**
	 * Each item takes a whole slot here; Bukkit stacks like items and returns what did not fit.
	 */
	public void addItem(ItemStack... items) {
		for (ItemStack item : items) {
			if (firstEmpty() > -1) {
				slots.add(item);
				Bukkit.getServer().print(holder.name, "inventory: +" + item);
			}
		}
	}
}
