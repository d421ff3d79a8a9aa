// Stands in for the Bukkit API.
package org.bukkit.scheduler;

import org.bukkit.*;
import org.bukkit.plugin.java.*;

public abstract class BukkitRunnable implements Runnable {
	long nextTick, period;
	boolean cancelled;

	public BukkitRunnable runTaskTimer(JavaPlugin plugin, long delay, long period) {
		this.period = period;
		Bukkit.getServer().getScheduler().schedule(this, delay);
		return this;
	}

	/**
	 * Bukkit throws if the task was never scheduled; this only sets a flag.
	 */
	public void cancel() {
		cancelled = true;
	}
}
