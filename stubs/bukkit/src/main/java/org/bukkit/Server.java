// Stand-in for the Bukkit server (no registry here serves it): the API that the parts call and a
// console server with one player, Steve, that a user drives with the words of shared/HOST.md.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Server {
	private record Registered(JavaPlugin plugin, Command command) {
	}

	/** The server's log, which the plug-ins write to as well. */
	private final Logger log = Logger.getLogger("Minecraft");
	private final PrintStream out;
	private final List<String> output = new ArrayList<>();
	private final PluginManager pluginManager = new PluginManager();
	private final ServicesManager servicesManager = new ServicesManager();
	private final Map<String, Registered> commands = new HashMap<>();
	private final Block table = new Block(Material.ENCHANTMENT_TABLE, new Location(0, 64, 0));
	private final Player steve = new Player("Steve", new Location(0, 64, 2), this::print);
	private final CommandSender console = new CommandSender() {
		public String getName() {
			return "CONSOLE";
		}

		public void sendMessage(String message) {
			print(message);
		}
	};

	/** Everything the server prints, chat and log alike, goes to out a line at a time. */
	public Server(PrintStream out) {
		this.out = out;
		Arrays.stream(log.getHandlers()).forEach(log::removeHandler);
		log.setUseParentHandlers(false);
		log.addHandler(new Handler() {
			public void publish(LogRecord record) {
				print("[" + record.getLevel() + "] " + record.getMessage());
			}

			public void flush() {
			}

			public void close() {
			}
		});
	}

	/** Started in a server folder: enables plugins/*.jar, then runs standard input's lines until stop. */
	public static void main(String[] args) throws Exception {
		List<URL> jars = new ArrayList<>();
		File[] files = new File("plugins").listFiles((folder, name) -> name.endsWith(".jar"));
		for (File jar : files == null ? new File[0] : files) {
			jars.add(jar.toURI().toURL());
		}
		Server server = new Server(System.out);
		server.enable(new URLClassLoader(jars.toArray(new URL[0])));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null && !line.trim().equals("stop");) {
			server.run(line);
		}
		server.disable();
	}

	/**
	 * Enables each plug-in whose plugin.yml the loader holds (only those named, when names are
	 * given; the first of each name), one with a softdepend after the plug-in it names.
	 */
	public void enable(ClassLoader loader, String... names) throws Exception {
		Map<String, PluginDescriptionFile> descriptions = new LinkedHashMap<>();
		for (URL url : Collections.list(loader.getResources("plugin.yml"))) {
			try (InputStream in = url.openStream()) {
				PluginDescriptionFile description = new PluginDescriptionFile(in);
				if (names.length == 0 || Arrays.asList(names).contains(description.getName())) {
					descriptions.putIfAbsent(description.getName(), description);
				}
			}
		}
		List<PluginDescriptionFile> order = new ArrayList<>(descriptions.values());
		order.sort(Comparator.comparing(d -> d.getSoftDepend().stream().anyMatch(descriptions::containsKey)));
		for (PluginDescriptionFile description : order) {
			JavaPlugin plugin = (JavaPlugin) loader.loadClass(description.getMain()).getDeclaredConstructor().newInstance();
			plugin.initialize(this, description);
			description.getCommands().forEach((name, aliases) -> {
				Registered registered = new Registered(plugin, new Command(name));
				commands.put(name, registered);
				aliases.forEach(alias -> commands.put(alias, registered));
			});
			pluginManager.enablePlugin(plugin);
		}
	}

	public void disable() {
		pluginManager.disablePlugins();
		commands.clear();
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public ServicesManager getServicesManager() {
		return servicesManager;
	}

	/** Everything printed so far. */
	public List<String> getOutput() {
		return output;
	}

	/** Runs each line as a console word; returns what they printed, a line each. */
	public String run(String... lines) {
		int start = output.size();
		for (String line : lines) {
			String[] words = line.trim().split("\\s+");
			String[] rest = Arrays.copyOfRange(words, 1, words.length);
			try {
				switch (words[0]) {
				case "" -> {
				}
				case "console" -> command(console, rest);
				case "click" -> pluginManager.callEvent(new PlayerInteractEvent(steve, Action.LEFT_CLICK_BLOCK, table));
				case "move" -> move(new Location(Double.parseDouble(rest[0]), Double.parseDouble(rest[1]), Double.parseDouble(rest[2])));
				case "hold" -> steve.setItemInHand(new ItemStack(Material.valueOf(rest[0].toUpperCase())));
				case "level" -> steve.setLevel(Integer.parseInt(rest[0]));
				case "op" -> steve.setOp(true);
				case "deop" -> steve.setOp(false);
				case "grant" -> steve.addPermission(rest[0]);
				case "status" -> print("Steve: level " + steve.getLevel() + ", at " + steve.getLocation() + ", holding " + steve.getItemInHand());
				case "die" -> pluginManager.callEvent(new EntityDeathEvent(steve));
				case "quit" -> pluginManager.callEvent(new PlayerQuitEvent(steve));
				default -> {
					if (!words[0].startsWith("/")) {
						throw new IllegalArgumentException("no such word: " + words[0]);
					}
					words[0] = words[0].substring(1);
					command(steve, words);
				}
				}
			} catch (RuntimeException e) {
				print("Error: " + e);
			}
		}
		return String.join("\n", output.subList(start, output.size()));
	}

	/**
	 * Steve walks to the location as the event is called, so that its listeners measure from
	 * there, and ends at the event's to-location.
	 */
	private void move(Location to) {
		PlayerMoveEvent event = new PlayerMoveEvent(steve, to);
		steve.teleport(to);
		pluginManager.callEvent(event);
		steve.teleport(event.getTo());
	}

	private void command(CommandSender sender, String[] words) {
		Registered registered = commands.get(words[0]);
		if (registered == null) {
			print("Unknown command");
			return;
		}
		registered.plugin().onCommand(sender, registered.command(), words[0], Arrays.copyOfRange(words, 1, words.length));
	}

	/** A line of chat or log, its colour codes removed. */
	private void print(String line) {
		line = line.replaceAll("\u00a7.", "");
		output.add(line);
		out.println(line);
	}
}
