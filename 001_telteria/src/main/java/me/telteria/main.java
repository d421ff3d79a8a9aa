/*
 * Runs a timed happy hour on a Bukkit server, during which players with a configured permission
 * get extra copies of each block drop. The shared happyHour flag and the minutes and seconds
 * counters tie the parts together. The happyhour command starts or stops it, a repeating task
 * started in onEnable counts it down from 59:59 once per second, and the block break listener
 * reads the flag. Starting and ending broadcast a configured message and can play an expanding
 * particle ring around each online player. Settings come from the plugin config, whose defaults
 * are written in onEnable and which is reloaded on every block break.
 */
package me.telteria;

import java.util.Arrays;
import java.util.List;

import me.telteria.particles.ParticleEffect;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.permissions.Permission;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitScheduler;

public class main extends JavaPlugin implements Listener {
	/**
	 * Read when the plugin object is built; onPlayerMine replaces it with the freshly reloaded
	 * config, so the timer and commands then see edited values too.
	 */
	FileConfiguration config = getConfig();
	Permission perm = null;
	PluginManager pm = Bukkit.getPluginManager();
	/**
	 * Serves only as the default for block-worlds; onPlayerMine overwrites it with the configured
	 * list on each qualifying break.
	 */
	List<String> blokedWorlds = Arrays.asList("plotworld", "spawn", "anotherworld");
	public boolean happyHour = false;
	/**
	 * Remaining time, shown by /happyhour and reset to 59:59 whenever a happy hour ends or is
	 * force stopped.
	 */
	int seconds = 59;
	int minutes = 59;

	@Override
	public void onEnable() {
		config.addDefault("enable", true);
		config.addDefault("premission", "happyhour.enabled");
		config.addDefault("adminpermission", "happyhour.admin");
		config.addDefault("block-worlds", blokedWorlds);
		config.addDefault("multiply", 2);
		config.addDefault("messages.time",
				"&aTheres &b&l%minutes% &aminutes and &b&l%seconds% &auntil the happy hour is over.");
		config.addDefault("messages.happyhourover", "&aThe happy hour is now over!");
		config.addDefault("messages.happyhournotactive", "&aHappy hour isn't active now.");
		config.addDefault("messages.nopermission", "&cYou don't have premission to this command!");
		config.addDefault("messages.actived", "&aHappy hour is activated!");
		config.addDefault("messages.alreadyactive",
				"&aHappy hour is already active.To see how much time left use &b/happyhour&a.");
		config.addDefault("particles.enable", true);
		config.addDefault("particles.height", 0.65);
		// copyDefaults fills in missing keys, so saveConfig writes a complete file and keeps
		// values already present.
		config.options().copyDefaults(true);
		saveConfig();

		pm.registerEvents(this, this);
		BukkitScheduler scheduler = getServer().getScheduler();
		// Counts the happy hour down once per second (20 ticks)
		scheduler.scheduleSyncRepeatingTask(this, new Runnable() {
			@Override
			public void run() {
				// Trace from 59:59: the first 59 runs bring seconds to 0 and the next rolls over
				// to 58:59. Each minute therefore takes 60 runs, and 0:00 is reached after 3599
				// runs, about an hour.
				if (happyHour) {
					seconds--;
					if (seconds == -1) {
						minutes--;
						seconds = 59;
					}
					// The check follows the decrement, so the end fires in the same run that
					// reaches 0:00, and /happyhour never reports 0 minutes and 0 seconds while
					// active.
					if (seconds == 0 && minutes == 0) {
						happyHour = false;
						String message = ChatColor
								.translateAlternateColorCodes('&', config.getString("messages.happyhourover"));
						seconds = 59;
						minutes = 59;
						for (Player p : Bukkit.getServer().getOnlinePlayers()) {
							if (config.getBoolean("particles.enable")) {
								playEndParticle(p);
							}
							p.sendMessage(message);
						}
						return;
					}
				}
			}
		}, 0L, 20L);
	}

	@Override
	public void onDisable() {
		saveConfig();
	}

	public void playEndParticle(Player player) {
		new BukkitRunnable() {
			// t is both the ring radius and the phase of the height wave; it grows by 0.1π each
			// tick.
			double t = Math.PI / 4;
			// Captured once, so the ring stays centred where the player stood when the effect
			// began.
			Location loc = player.getLocation();

			public void run() {
				t = t + 0.1 * Math.PI;
				double si = config.getDouble("particles.height");
				// Expanding ring around the player, height follows a damped sine wave
				for (double theta = 0; theta <= 2 * Math.PI; theta = theta + Math.PI / 32) {
					double x = t * Math.cos(theta);
					double y = si * Math.exp(-0.1 * t) * Math.sin(t) + 1.5;
					double z = t * Math.sin(theta);
					// add and subtract move the shared loc out and back, so it holds the centre
					// again for the next point.
					loc.add(x, y, z);
					ParticleEffect.FIREWORKS_SPARK.display(0, 0, 0, 0, 1, loc, player);
					loc.subtract(x, y, z);

					theta = theta + Math.PI / 64;

					x = t * Math.cos(theta);
					y = si * Math.exp(-0.1 * t) * Math.sin(t) + 1.5;
					z = t * Math.sin(theta);
					loc.add(x, y, z);
					ParticleEffect.FLAME.display(0, 0, 0, 0, 1, loc, player);
					loc.subtract(x, y, z);

				}
				// With the default height 0.65 the limit is 32.5, which t passes after 101 ticks,
				// about five seconds; a height of zero or less stops it after the first tick.
				if (t > 50 * si) {
					this.cancel();
				}
			}
		}.runTaskTimer(this, 0, 1);
	}

	/**
	 * Draws the same ring as playEndParticle, but with witch spell particles in place of flames.
	 */
	public void playStartParticle(Player player) {
		new BukkitRunnable() {
			double t = Math.PI / 4;
			Location loc = player.getLocation();

			public void run() {
				t = t + 0.1 * Math.PI;
				double si = config.getDouble("particles.height");
				for (double theta = 0; theta <= 2 * Math.PI; theta = theta + Math.PI / 32) {
					double x = t * Math.cos(theta);
					double y = si * Math.exp(-0.1 * t) * Math.sin(t) + 1.5;
					double z = t * Math.sin(theta);
					loc.add(x, y, z);
					ParticleEffect.FIREWORKS_SPARK.display(0, 0, 0, 0, 1, loc, player);
					loc.subtract(x, y, z);

					theta = theta + Math.PI / 64;

					x = t * Math.cos(theta);
					y = si * Math.exp(-0.1 * t) * Math.sin(t) + 1.5;
					z = t * Math.sin(theta);
					loc.add(x, y, z);
					ParticleEffect.SPELL_WITCH.display(0, 0, 0, 0, 1, loc, player);
					loc.subtract(x, y, z);
				}
				if (t > 50 * si) {
					this.cancel();
				}
			}
		}.runTaskTimer(this, 0, 1);
	}

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		Boolean isEnable = config.getBoolean("enable");
		String message;
		// Returning false when disabled makes Bukkit show the command's usage text.
		if (!isEnable) {
			return false;
		}
		if (cmd.getName().equalsIgnoreCase("happyhour")) {
			if (args.length == 0) {
				if (happyHour) {
					message = ChatColor.translateAlternateColorCodes('&', config.getString("messages.time"));
					// Placeholders are filled after colour translation and without zero padding,
					// so 5 minutes 7 seconds reads as 5 and 7.
					message = message.replace("%minutes%", "" + minutes);
					message = message.replace("%seconds%", "" + seconds);
					sender.sendMessage(message);
					return true;
				} else {
					message = ChatColor.translateAlternateColorCodes('&',
							config.getString("messages.happyhournotactive"));
					sender.sendMessage(message);
					return true;
				}

			} else if (args[0].equalsIgnoreCase("forcestart")) {
				if (sender instanceof Player) {
					Player p = (Player) sender;
					if (p.hasPermission(config.getString("adminpermission"))) {
						if (!happyHour) {
							happyHour = true;
							message = ChatColor.translateAlternateColorCodes('&', config.getString("messages.actived"));
							for (Player p2 : Bukkit.getServer().getOnlinePlayers()) {
								p2.sendMessage(message);
								if (config.getBoolean("particles.enable")) {
									playStartParticle(p2);
								}
							}
							return true;
						} else {
							message = ChatColor.translateAlternateColorCodes('&',
									config.getString("messages.alreadyactive"));
							p.sendMessage(message);
							return true;
						}
					} else {
						message = ChatColor.translateAlternateColorCodes('&', config.getString("messages.nopermission"));
						p.sendMessage(message);
						return true;
					}
				} else {
					// Non-player senders such as the console skip both the permission and the
					// already-active checks, so a repeated console forcestart broadcasts again
					// without resetting the timer.
					happyHour = true;
					message = ChatColor.translateAlternateColorCodes('&', config.getString("messages.actived"));
					for (Player p2 : Bukkit.getServer().getOnlinePlayers()) {
						p2.sendMessage(message);
						if (config.getBoolean("particles.enable")) {
							playStartParticle(p2);
						}
					}
					return true;
				}
			} else if (args[0].equalsIgnoreCase("forcestop")) {
				if (sender instanceof Player) {
					// The active check comes before the permission check, so a player without
					// permission gets the not-active message when no happy hour is running.
					if (happyHour) {
						Player p = (Player) sender;
						if (p.hasPermission(config.getString("adminpermission"))) {
							happyHour = false;
							message = ChatColor.translateAlternateColorCodes('&',
									config.getString("messages.happyhourover"));
							for (Player p2 : Bukkit.getServer().getOnlinePlayers()) {
								p2.sendMessage(message);
								if (config.getBoolean("particles.enable")) {
									playEndParticle(p2);
								}
							}
							seconds = 59;
							minutes = 59;
							return true;
						} else {
							message = ChatColor.translateAlternateColorCodes('&',
									config.getString("messages.nopermission"));
							p.sendMessage(message);
							return true;
						}
					} else {
						message = ChatColor.translateAlternateColorCodes('&',
								config.getString("messages.happyhournotactive"));
						sender.sendMessage(message);
						return true;
					}
				} else {
					// The message is chosen before the flag is cleared, so it reports whether a
					// happy hour was actually running; the end particles play either way.
					message = ChatColor.translateAlternateColorCodes('&',
							config.getString(happyHour ? "messages.happyhourover" : "messages.happyhournotactive"));
					happyHour = false;
					for (Player p2 : Bukkit.getServer().getOnlinePlayers()) {
						p2.sendMessage(message);
						if (config.getBoolean("particles.enable")) {
							playEndParticle(p2);
						}
					}
					seconds = 59;
					minutes = 59;
					return true;
				}
			} else {
				// Any other argument answers a player with the no-permission message and the
				// console with nothing.
				if (sender instanceof Player) {
					Player p = (Player) sender;
					message = ChatColor.translateAlternateColorCodes('&', config.getString("messages.nopermission"));
					p.sendMessage(message);
				}
				return true;
			}
		}
		return false;
	}

	/**
	 * HIGHEST runs after lower-priority listeners, and ignoreCancelled skips breaks they
	 * cancelled, so the bonus only follows breaks that stand.
	 */
	@EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
	public void onPlayerMine(BlockBreakEvent e) {
		// Reloads the file from disk on every break so edits take effect without a restart; the
		// new object is stored back in config for the other methods.
		this.reloadConfig();
		config = getConfig();
		Boolean isEnable = config.getBoolean("enable");
		Player player = e.getPlayer();
		perm = new Permission(config.getString("premission"));
		if (!isEnable) {
			return;
		}
		if (!player.hasPermission(perm)) {
			return;
		}
		if (!happyHour) {
			return;
		}
		blokedWorlds = config.getStringList("block-worlds");
		// An empty list lets every world qualify.
		if (blokedWorlds.isEmpty() || !blokedWorlds.contains(player.getLocation().getWorld().getName())) {
			for (ItemStack item : e.getBlock().getDrops()) {
				// multiply counts total copies including the normal drop, so the loops add
				// multiply - 1 extras: 2 gives one extra, and 1 or less gives none.
				int multiply = config.getInt("multiply");
				// firstEmpty returns -1 when no slot is free; the extras are then dropped at the
				// player's location instead.
				if (e.getPlayer().getInventory().firstEmpty() > -1) {
					for (int i = 1; i <= multiply - 1; i++) {
						player.getInventory().addItem(item);
					}
				} else {
					for (int i = 1; i <= multiply - 1; i++) {
						player.getWorld().dropItemNaturally(player.getLocation(), item);
					}
				}
			}
			e.getBlock().getDrops().clear();
		}
	}
}
