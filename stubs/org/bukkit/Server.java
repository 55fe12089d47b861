// Stand-in for a Minecraft server running Bukkit, with Vault and an economy: loads the plug-in, takes console lines.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import com.iCo6.system.events.HoldingsUpdate;

import net.ess3.api.events.UserBalanceUpdateEvent;
import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * Loads the plug-in that plugin.yml on the class path names, with its data folder plugins/NAME/ under
 * the root folder. Its argument names the Vault economy: "Essentials Economy" by default, or "none"
 * for a server without Vault. Console lines: moneysql ... (or /moneysql ...), join PLAYER [BALANCE],
 * quit PLAYER, op PLAYER, as PLAYER COMMAND LINE, event PLAYER EVENT_CLASS_NAME [KILLER],
 * money PLAYER AMOUNT, balance PLAYER, stop.
 */
public class Server {

	private static final Logger LOG = Logger.getLogger("Minecraft");

	private final Consumer<String> out;
	private final BukkitScheduler scheduler = new BukkitScheduler();
	private final PluginManager pluginManager = new PluginManager(scheduler);
	private final ServicesManager servicesManager = new ServicesManager();
	private final Map<String, Player> online = new ConcurrentHashMap<>();
	private final Set<String> ops = ConcurrentHashMap.newKeySet();
	private final InMemoryEconomy economy;
	private final String pluginName;
	private final JavaPlugin plugin;
	private final CommandSender console = new CommandSender() {
		public void sendMessage(String message) {
			print(message);
		}

		public boolean hasPermission(String permission) {
			return true;
		}
	};

	/**
	 * A class that loads the plug-in itself, unlike Bukkit's Server, which is an interface.
	 */
	public Server(File root, String economyName, Consumer<String> out) throws ReflectiveOperationException {
		this.out = out;
		Bukkit.setServer(this);
		LOG.setUseParentHandlers(false);
		for (Handler handler : LOG.getHandlers())
			LOG.removeHandler(handler);
		LOG.addHandler(new Handler() {
			public void publish(LogRecord record) {
				print("[" + record.getLevel() + "] " + record.getMessage());
			}

			public void flush() {
			}

			public void close() {
			}
		});
		economy = new InMemoryEconomy(economyName);
		if (!economyName.equals("none")) {
			pluginManager.addPlugin("Vault", new JavaPlugin() {
			});
			servicesManager.register(Economy.class, economy);
		}
		PluginDescriptionFile description = new PluginDescriptionFile(Server.class.getResourceAsStream("/plugin.yml"));
		pluginName = description.getName();
		File plugins = new File(root, "plugins");
		plugin = (JavaPlugin) Class.forName(description.getMain()).getDeclaredConstructor().newInstance();
		plugin.init(this, description, new File(plugins, pluginName), new File(plugins, pluginName + ".jar"));
		pluginManager.addPlugin(pluginName, plugin);
		plugin.onEnable();
	}

	public static void main(String[] args) throws Exception {
		Server server = new Server(new File("."), args.length > 0 ? args[0] : "Essentials Economy", System.out::println);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line = in.readLine(); line != null; line = in.readLine()) {
			try {
				if (!server.handle(line))
					return;
			} catch (Exception e) {
				server.print("Error: " + e);
			}
		}
		server.handle("stop");
	}

	/** Runs one console line; false once the server has stopped. */
	public boolean handle(String line) throws ReflectiveOperationException {
		String[] words = line.trim().split("\\s+");
		switch (words[0]) {
		case "":
			break;
		case "stop":
			pluginManager.disablePlugin(plugin);
			scheduler.shutdown();
			return false;
		case "join":
			Player joining = new Player(words[1]);
			economy.balances.put(words[1], words.length > 2 ? Double.parseDouble(words[2]) : 0);
			online.put(words[1], joining);
			pluginManager.callEvent(new PlayerLoginEvent(joining));
			pluginManager.callEvent(new PlayerJoinEvent(joining));
			break;
		case "quit":
			pluginManager.callEvent(new PlayerQuitEvent(player(words[1])));
			online.remove(words[1]);
			break;
		case "op":
			ops.add(words[1]);
			break;
		case "as":
			dispatch(player(words[1]), line.trim().split("\\s+", 3)[2]);
			break;
		case "event":
			Player player = player(words[1]);
			boolean death = words[2].equals("PlayerDeathEvent");
			if (death)
				player.setKiller(words.length > 3 ? online.get(words[3]) : null);
			Class<?> type = Class.forName((death ? "org.bukkit.event.entity." : "org.bukkit.event.player.") + words[2]);
			pluginManager.callEvent((Event) type.getConstructor(Player.class).newInstance(player));
			break;
		case "money":
			economy.setBalance(words[1], Double.parseDouble(words[2]));
			break;
		case "balance":
			print(words[1] + ": " + economy.getBalance(words[1]));
			break;
		default:
			dispatch(console, line.trim());
		}
		return true;
	}

	private Player player(String name) {
		Player player = online.get(name);
		if (player == null)
			throw new IllegalArgumentException(name + " is not online");
		return player;
	}

	private void dispatch(CommandSender sender, String commandLine) {
		String[] words = commandLine.replaceFirst("^/", "").split("\\s+");
		String label = words[0].toLowerCase();
		PluginCommand command = pluginManager.getPlugin(pluginName) == null ? null : plugin.getCommand(label);
		if (command == null)
			sender.sendMessage("Unknown command: " + label);
		else
			command.execute(sender, label, Arrays.copyOfRange(words, 1, words.length));
	}

	/** Prints one line, colour codes stripped. */
	public void print(String line) {
		out.accept(ChatColor.stripColor(line));
	}

	public boolean isOp(String name) {
		return ops.contains(name);
	}

	public Collection<Player> getOnlinePlayers() {
		return List.copyOf(online.values());
	}

	public Player getPlayerExact(String name) {
		// Case-sensitive, unlike Bukkit's getPlayerExact, which ignores case.
		return online.get(name);
	}

	public BukkitScheduler getScheduler() {
		return scheduler;
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public ServicesManager getServicesManager() {
		return servicesManager;
	}

	public CommandSender getConsoleSender() {
		return console;
	}

	/** The economy plug-in behind Vault: balances in memory, each change fired as its own event. */
	private class InMemoryEconomy implements Economy {

		private final String name;
		private final Map<String, Double> balances = new ConcurrentHashMap<>();

		InMemoryEconomy(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}

		public double getBalance(String playerName) {
			return balances.getOrDefault(playerName, 0.0);
		}

		public double getBalance(Player player) {
			return getBalance(player.getName());
		}

		public EconomyResponse withdrawPlayer(Player player, double amount) {
			double balance = getBalance(player);
			if (amount > balance)
				return new EconomyResponse(balance, "Insufficient funds");
			return setBalance(player.getName(), balance - amount);
		}

		public EconomyResponse depositPlayer(Player player, double amount) {
			return setBalance(player.getName(), getBalance(player) + amount);
		}

		EconomyResponse setBalance(String playerName, double balance) {
			balances.put(playerName, balance);
			Player player = online.get(playerName);
			if (name.equalsIgnoreCase("Essentials Economy") && player != null)
				pluginManager.callEvent(new UserBalanceUpdateEvent(player));
			else if (name.toLowerCase().startsWith("iconomy"))
				pluginManager.callEvent(new HoldingsUpdate(playerName));
			return new EconomyResponse(balance, null);
		}
	}
}
