// Stands in for a Minecraft server: loads plug-in jars, takes console lines for players.
package org.bukkit;

import java.io.*;
import java.net.*;
import java.nio.charset.*;
import java.util.*;
import org.bukkit.block.*;
import org.bukkit.command.*;
import org.bukkit.entity.*;
import org.bukkit.event.block.*;
import org.bukkit.event.entity.*;
import org.bukkit.event.player.*;
import org.bukkit.inventory.*;
import org.bukkit.plugin.*;
import org.bukkit.plugin.java.*;
import org.bukkit.scheduler.*;
import org.yaml.snakeyaml.*;

public class Server {
	private final File folder;
	private final PrintStream out;
	private final Map<JavaPlugin, Map<String, Map<String, Object>>> commands = new LinkedHashMap<>();
	private final Map<String, Player> players = new HashMap<>();
	private final Collection<Player> online = new LinkedHashSet<>();
	private final PluginManager pluginManager = new PluginManager();
	private final BukkitScheduler scheduler = new BukkitScheduler();
	private final CommandSender console = new CommandSender("console");
	public File loadingFolder;

	public Server(File folder, OutputStream out, String... pluginPaths) throws Exception {
		this.folder = folder;
		this.out = new PrintStream(out, true, StandardCharsets.UTF_8);
		Bukkit.server = this;
		for (String path : pluginPaths) {
			load(path);
		}
	}

	/**
	 * Hands out the live set that joins add to; Bukkit returns a read-only view instead.
	 */
	public Collection<Player> getOnlinePlayers() {
		return online;
	}

	public BukkitScheduler getScheduler() {
		return scheduler;
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public void print(String who, String what) {
		out.println("[" + who + "] " + what);
	}

	private void load(String path) throws Exception {
		URLClassLoader loader = new URLClassLoader(new URL[] { new File(path).toURI().toURL() },
				getClass().getClassLoader());
		Map<String, Object> description = new Yaml().load(loader.findResource("plugin.yml").openStream());
		loadingFolder = new File(folder, "plugins/" + description.get("name"));
		JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getConstructor()
				.newInstance();
		commands.put(plugin, (Map<String, Map<String, Object>>) description.getOrDefault("commands", Map.of()));
		plugin.onEnable();
	}

	/**
	 * Only calls onDisable on each plugin; players, scheduled tasks and the static Bukkit server
	 * stay in place.
	 */
	public void stop() {
		commands.keySet().forEach(JavaPlugin::onDisable);
	}

	private Player player(String name) {
		return players.computeIfAbsent(name, Player::new);
	}

	public void run(String line) throws Exception {
		String[] words = line.trim().split(" +");
		switch (words[0]) {
		case "op" -> player(words[1]).op = true;
		case "perm" -> player(words[1]).permissions.add(words[2]);
		case "join" -> {
			Player player = player(words[1]);
			player.location = new Location(new World(words.length > 2 ? words[2] : "world"), 0, 64, 0);
			online.add(player);
			pluginManager.callEvent(new PlayerJoinEvent(player));
		}
		case "die" -> pluginManager.callEvent(new PlayerDeathEvent(player(words[1])));
		case "break" -> {
			Player player = player(words[1]);
			Block block = new Block(words[2]);
			pluginManager.callEvent(new BlockBreakEvent(block, player));
			// Drops appear at the breaking player's location, while a real server drops them at
			// the block, and no listener can cancel the break.
			for (ItemStack drop : block.getDrops()) {
				player.getWorld().dropItemNaturally(player.getLocation(), drop);
			}
		}
		case "give" -> {
			for (int i = 0; i < Integer.parseInt(words[3]); i++) {
				player(words[1]).getInventory().addItem(new ItemStack(words[2]));
			}
		}
		case "tick" -> {
			for (int i = 0; i < Integer.parseInt(words[1]); i++) {
				scheduler.tick();
			}
			for (Player player : online) {
				if (!player.particlesShown.isEmpty()) {
					print(player.name, "particles: " + player.particlesShown);
				}
				player.particlesShown.clear();
			}
		}
		case "as" -> command(player(words[1]), Arrays.copyOfRange(words, 2, words.length));
		default -> command(console, words);
		}
	}

	private void command(CommandSender sender, String[] words) {
		for (Map.Entry<JavaPlugin, Map<String, Map<String, Object>>> plugin : commands.entrySet()) {
			Map<String, Object> command = plugin.getValue().get(words[0]);
			if (command != null) {
				String[] args = Arrays.copyOfRange(words, 1, words.length);
				if (!plugin.getKey().onCommand(sender, new Command(words[0]), words[0], args)) {
					sender.sendMessage(String.valueOf(command.get("usage")).replace("<command>", words[0]));
				}
				return;
			}
		}
		sender.sendMessage("Unknown command: " + words[0]);
	}

	public static void main(String[] args) throws Exception {
		Server server = new Server(new File("."), System.out, args);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null && !line.trim().equals("stop");) {
			try {
				server.run(line);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		server.stop();
	}
}
