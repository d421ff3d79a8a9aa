// Stands in for the Bukkit API.
package org.bukkit.scheduler;

import java.util.*;
import org.bukkit.plugin.java.*;

public class BukkitScheduler {
	private final List<BukkitRunnable> tasks = new ArrayList<>();
	private long currentTick;

	void schedule(BukkitRunnable task, long delay) {
		task.nextTick = currentTick + Math.max(delay, 1);
		tasks.add(task);
	}

	/**
	 * Returns no task id here, unlike Bukkit's int-returning method.
	 */
	public void scheduleSyncRepeatingTask(JavaPlugin plugin, Runnable task, long delay, long period) {
		new BukkitRunnable() {
			public void run() {
				task.run();
			}
		}.runTaskTimer(plugin, delay, period);
	}

	public void tick() {
		currentTick++;
		for (BukkitRunnable task : new ArrayList<>(tasks)) {
			if (!task.cancelled && task.nextTick <= currentTick) {
				task.run();
				task.nextTick += task.period;
			}
		}
		tasks.removeIf(task -> task.cancelled);
	}
}
