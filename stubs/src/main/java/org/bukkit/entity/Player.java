// Stands in for the Bukkit API.
package org.bukkit.entity;

import java.util.*;
import org.bukkit.*;
import org.bukkit.command.*;
import org.bukkit.inventory.*;
import org.bukkit.permissions.*;

public class Player extends CommandSender {
	public boolean op;
	public final Set<String> permissions = new HashSet<>();
	public final TreeMap<Particle, Integer> particlesShown = new TreeMap<>();
	public Location location;
	private final PlayerInventory inventory = new PlayerInventory(this);

	public Player(String name) {
		super(name);
	}

	public Location getLocation() {
		return location.clone();
	}

	public World getWorld() {
		return location.getWorld();
	}

	public PlayerInventory getInventory() {
		return inventory;
	}

	/**
	 * Ops pass every node here; in Bukkit an op lacks a registered node whose default is false.
	 */
	public boolean hasPermission(String name) {
		return op || permissions.contains(name);
	}

	public boolean hasPermission(Permission permission) {
		return hasPermission(permission.getName());
	}

	public void setMaxHealth(double health) {
		Bukkit.getServer().print(name, "max health: " + health);
	}

	public void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY,
			double offsetZ, double extra) {
		particlesShown.merge(particle, count, Integer::sum);
	}
}
