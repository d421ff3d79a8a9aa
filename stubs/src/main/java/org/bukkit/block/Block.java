// Stands in for the Bukkit API.
package org.bukkit.block;

import java.util.*;
import org.bukkit.inventory.*;

public class Block {
	private final String material;

	public Block(String material) {
		this.material = material;
	}

	public List<ItemStack> getDrops() {
		return new ArrayList<>(List.of(new ItemStack(material)));
	}
}
