package mr.wruczek.moneysql;

import com.evilmidget38.UUIDFetcher;

import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.logging.Logger;

import mr.wruczek.moneysql.api.CausedBy;
import mr.wruczek.moneysql.api.MoneySQLUpdateEvent;
import mr.wruczek.moneysql.data.MySQLManager;

import net.milkbowl.vault.economy.EconomyResponse;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;

/**
 * Class with many very useful methods. All in one, which makes it easier to use.
 * <br/><br/>
 * <i>If links in description of the method, you can click on it and see some more information about it</i>
 */
public class Methods {
	
	
	private static Logger log = Logger.getLogger("Minecraft");
	
	/**
	 * Get plugin prefix
	 * @return Prefix of the plugin, with default format, colored with ChatColor. Example: <code>[MoneySQL]</code> but colored.
	 * @see #getLogPrefix()
	 */
	public static String getPluginPrefix() {
		return color("&8[&6MoneySQL&8]&7 ");
	}
	
	/**
	 * Get plugin prefix for console messages. Same as <code>getPluginPrefix()</code>, but without color format.
	 * @return Prefix of the plugin in string, without color format. Example: <code>[MoneySQL]</code>
	 * @see #getPluginPrefix()
	 */
	public static String getLogPrefix() {
		return unColor(Methods.getPluginPrefix());
	}
	
	/**
	 * Logs msg to console, with plugin prefix.
	 * @param msg Message string
	 */
	public static void logInfo(String msg) {
		log.info(getLogPrefix() + msg);
	}
	
	/**
	 * Logs msg to console, with plugin prefix.
	 * @param msg Message string
	 */
	public static void logWarning(String msg) {
		log.warning(getLogPrefix() + msg);
	}
	
	/**
	 * Logs msg to console, with plugin prefix.
	 * @param msg Message string
	 */
	public static void logError(String msg) {
		log.severe(getLogPrefix() + msg);
	}
	
	/**
	 * Replaces <code>&6</code>, <code>&a</code>, ... with colors
	 * @param text Text to colorize
	 * @return Colorized text
	 * @see ChatColor#translateAlternateColorCodes(char, String)
	 * @see #unColor(String)
	 */
	public static String color(String text) {
		return ChatColor.translateAlternateColorCodes('&', text);
	}
	
	/**
	 * Remove colors from <code>text</code>
	 * @param text Text to uncolor
	 * @return Uncolored text
	 * @see ChatColor#stripColor(String)
	 * @see #color(String)
	 */
	public static String unColor(String text) {
		return ChatColor.stripColor(text);
	}


	/**
	 * Converts player name to UUID.
	 * @param player Player who we want to know UUID
	 * @return UUID#toString of the player, without any '-' (dashes).
	 */
	public static String getUUID(Player player) {
		return getUUID(player.getName());
	}

	/**
	 * Converts OFFLINE player name to UUID.
	 * Example: {@code getUUID("Some-really-long-nick")}
	 * @param player String player name who we want to know UUID
	 * @return UUID#toString of the player, without any '-' (dashes), or {@code null} if it cannot be fetched.
	 */
	@SuppressWarnings("deprecation")
	public static String getUUID(String player) {
		try {
			return UUIDFetcher.getUUIDOf(player).toString().replaceAll("-", "");
		} catch (Exception e) {
			logError("Cant get UUID of " + player + "! Exception: " + e);
		}
		return null;
	}

	/**
	 * Check if event <code>name</code> exist in <code>listeners</code>
	 * @param name Event name to check
	 * @return {@code true} if contains, otherwise {@code false}
	 */
	public static boolean isEventEnabled(String name) {
		for (String aClass : ConfigManager.update_events) {
			if (aClass.equalsIgnoreCase(name))
				return true;
		}
		return false;
	}

	/**
	 * Register the event and logs INFO message.
	 * @param listener Event class Listener
	 * @see Listener
	 */
	public static void registerEconomyUpdateListener(Listener listener) {
		Bukkit.getPluginManager().registerEvents(listener, MoneySQL.instance);
		logInfo("Successfully registered MoneyUpdateEvent for " + MoneySQL.econ.getName());
	}
	
	/**
	 * Gets money from player
	 * @param player Player which money we want to get
	 * @return {@code double} Money on players account. Using vault.
	 * @see #getPlayerMoney(String)
	 * @see #getPlayerMoneyFromDatabase(String)
	 * @see #getPlayerMoneyFromDatabase(Player)
	 */
	public static double getPlayerMoney(Player player) {
		return getPlayerMoney(player.getName());
	}
	
	/**
	 * Gets money of player <code>String player</code>
	 * @param player Player name which we want to get money
	 * @return {@code double} Money, using vault
	 * @see #getPlayerMoney(Player)
	 * @see #getPlayerMoneyFromDatabase(String)
	 * @see #getPlayerMoneyFromDatabase(Player)
	 */
	public static double getPlayerMoney(String player) {
		return MoneySQL.econ.getBalance(player);
	}
	
	/**
	 * Gets number of players currently online
	 * @return {@code int} Number of players
	 */
	public static int getNumberOfPlayersOnline() {
		int i = 0;
		for (Object ignored : Bukkit.getOnlinePlayers()) {
			i++;
		}
		return i;
	}
	
	/**
	 * Gets updater for MoneySQL<br />
	 * Usage: {@code Methods.getUpdater().getResult() / getLatestFileLink(); / getLatestName();}<br /><br />
	 * More informations: <br />
	 * getResult(); - get result
	 * <ul>
	 *     <li>{@code UpdateResult.NO_UPDATE} - no updates found</li>
	 *     <li>{@code UpdateResult.UPDATE_AVAILABLE} - update available</li>
	 *     <li>{@code UpdateResult.SUCCESS} - downloaded latest version of the plugin</li>
	 *     <li>{@code UpdateResult.DISABLED} - Updater disabled</li>
	 * </ul><br />
	 *
	 * @return Updater (for {@code getResult()})
	 * @see Updater
	 */
	public static Updater getUpdater() {
		return new Updater(
				MoneySQL.instance,
				72980, // Project id of bukkit plugin
				MoneySQL.pluginFile,
				ConfigManager.plupdater_download ? Updater.UpdateType.DEFAULT : Updater.UpdateType.NO_DOWNLOAD,
				true
		);
	}

	/**
	 * Update all online players asynchronously (in different threads)
	 *
	 * @param executeAfterDone Runnable to execute after each player update task is finished
	 * @see #update(Player, Runnable)
	 * @see #update(Runnable)
	 * @see #update(Player, CausedBy, Runnable)
	 */
	public static void update(Runnable executeAfterDone) {
		update(executeAfterDone, null);
	}

	/**
	 * Update all online players asynchronously (in different threads)
	 * @param executeAfterDone Runnable to execute after each player update task is finished
	 * @param causedBy What caused this event
	 * @see #update(Player, Runnable)
	 * @see #update(Runnable)
	 * @see #update(Player, CausedBy, Runnable)
	 */
	public static void update(Runnable executeAfterDone, CausedBy causedBy) {
		Methods.logInfo("[Asynchronous updater] Starting updating all online players...");
		for (Player player : Bukkit.getOnlinePlayers()) {
			update(player, causedBy, executeAfterDone);
		}
		Methods.logInfo("[Asynchronous updater] Threads started");
	}
	
	/**
	 * Update all online players synchronously (not a in thread) <br />
	 * This method freeze a server (lag spike)
	 * @see #update(Player, Runnable)
	 * @see #update(Runnable)
	 * @see #updateNotAsynchronously()
	 * @see #updateNotAsynchronously(Player)
	 */
	public static void updateNotAsynchronously() {
		updateNotAsynchronously((CausedBy) null);
	}

	/**
	 * Update all online players synchronously (not a in thread) <br />
	 * This method freeze a server (lag spike)
	 * @param causedBy What caused this event
	 * @see #update(Player, Runnable)
	 * @see #update(Runnable)
	 * @see #updateNotAsynchronously()
	 * @see #updateNotAsynchronously(Player)
	 */
	public static void updateNotAsynchronously(CausedBy causedBy) {
		logInfo("[Non-Asynchronous updater] Starting updating all online players...");
		long startTime = System.currentTimeMillis();
		for (Player player : Bukkit.getOnlinePlayers()) {
			updateNotAsynchronously(player, causedBy);
		}
		long time = System.currentTimeMillis() - startTime;
		logInfo("[Non-Asynchronous updater] Updating done, took " + time + " ms");
	}
	
	/**
	 * Update <code>player</code> asynchronously (in new thread) without causedBy and without Runnable to execute after update
	 * @param player Player to update
	 * @see #update(Player, Runnable)
	 * @see #update(Runnable)
	 * @see #update(Player, CausedBy, Runnable)
	 */
	public static void update(Player player) {
		update(player, null, null);
	}
	
	/**
	 * Update <code>player</code> asynchronously (in new thread)
	 *
	 * @param player           Player
	 * @param executeAfterDone Runnable to execute after the update task is finished
	 * @see #update(Player)
	 * @see #update(Runnable)
	 * @see #update(Player, CausedBy, Runnable)
	 */
	public static void update(final Player player, Runnable executeAfterDone) {
		update(player, null, executeAfterDone);
	}
	
	/**
	 * Update <code>player</code> asynchronously (in new thread)
	 *
	 * @param player           Player we want to update
	 * @param causedBy         What caused this event
	 * @param executeAfterDone Runnable to execute after the update task is finished
	 * @see #update(Player)
	 * @see #update(Runnable)
	 * @see #update(Player, Runnable)
	 */
	public static void update(final Player player, final CausedBy causedBy, final Runnable executeAfterDone) {
		Bukkit.getScheduler().runTaskAsynchronously(MoneySQL.instance, new Runnable() {
			public void run() {
				updateNotAsynchronously(player, causedBy);
				if (executeAfterDone != null) {
					executeAfterDone.run();
				}
			}
		});
	}
	
	/**
	 * Update <code>player</code> synchronously (not a in thread) without causedBy
	 * @param player Player to update
	 * @see #update(Player)
	 * @see #update(Runnable)
	 * @see #updateNotAsynchronously()
	 * @see #updateNotAsynchronously(Player)
	 */
	public static void updateNotAsynchronously(Player player) {
		updateNotAsynchronously(player, null);
	}
	
	/**
	 * Update <code>player</code> synchronously (not a in thread)
	 * @param player Player we want to update
	 * @param causedBy What caused this event
	 * @see #update(Player)
	 * @see #update(Runnable)
	 * @see #updateNotAsynchronously()
	 * @see #updateNotAsynchronously(Player)
	 */
	public static void updateNotAsynchronously(Player player, CausedBy causedBy) {
		try {
			updatePlayer(player, causedBy);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Update <code>player</code> synchronously (in a current thread - NOT A NEW THREAD!) without causedBy
	 * @param player Player which money we want to update
	 * @throws ClassNotFoundException
	 * @throws SQLException
	 * @throws IOException
	 */
	public static void updatePlayer(Player player) throws ClassNotFoundException, SQLException, IOException  {
		updatePlayer(player, null);
	}
	
	/**
	 * Update <code>player</code> synchronously (in a current thread - NOT A NEW THREAD!)
	 * @param player Player which money we want to update
	 * @param causedBy What caused this event
	 * @throws ClassNotFoundException
	 * @throws SQLException
	 * @throws IOException
	 */
	public static void updatePlayer(Player player, CausedBy causedBy) throws ClassNotFoundException, SQLException, IOException {
		MoneySQLUpdateEvent event = new MoneySQLUpdateEvent(player, UpdateType.UPDATE_DATABASE, causedBy);
		Bukkit.getPluginManager().callEvent(event);
		if (event.isCancelled())
			return;

		if (!MySQLManager.isPlayerExisting(player))
			MySQLManager.createPlayer(player);
		else
			MySQLManager.updatePlayer(player);
	}

	/**
	 * Get money of <code>player</code> from database
	 * @param player Player which money we want to get
	 * @return Player money from database. {@code -1.0} if {@code player} does not exist.
	 * @throws ClassNotFoundException
	 * @throws SQLException
	 * @throws IOException
	 */
	public static double getPlayerMoneyFromDatabase(Player player) throws ClassNotFoundException, SQLException, IOException {
		return getPlayerMoneyFromDatabase(player.getName());
	}

	/**
	 * Get money of <code>player</code> from database
	 * @param player Player which money we want to get
	 * @return Player money from database. {@code -1.0} if {@code player} does not exist.
	 * @throws ClassNotFoundException
	 * @throws SQLException
	 * @throws IOException
	 */
	public static double getPlayerMoneyFromDatabase(String player) throws ClassNotFoundException, SQLException, IOException {
		// Escape backslashes and quotes so the name cannot break out of the string literal
		String escapedPlayer = player == null ? null : player.replace("\\", "\\\\").replace("'", "\\'");
		ResultSet rs =  MySQLManager.mysql.querySQL("SELECT * FROM moneysql WHERE last_known_name = '" + escapedPlayer + "' LIMIT 1");
		try (Statement statement = rs.getStatement()) {
			if (rs.next()) {
				return rs.getDouble("money");
			}
			return -1.0;
		}
	}

	/**
	 * Give money to <code>player</code> taken from database.
	 * @param player Player which we want to give money from database
	 * @param causedBy What caused this event
	 * @see #giveMoneyBack(Player, CausedBy, Runnable)
	 */
	public static void giveMoneyBack(final Player player, final CausedBy causedBy) {
		giveMoneyBack(player, causedBy, null);
	}

	/**
	 * Give money to <code>player</code> taken from database.
	 * @param player Player which we want to give money from database
	 * @param causedBy What caused this event
	 * @param executeAfterDone Execute runnable after update
	 * @see #giveMoneyBack(Player, CausedBy)
	 */
	public static void giveMoneyBack(final Player player, final CausedBy causedBy, final Runnable executeAfterDone) {
		MoneySQLUpdateEvent event = new MoneySQLUpdateEvent(player, UpdateType.UPDATE_PLAYER_BALANCE, causedBy);
		Bukkit.getPluginManager().callEvent(event);
		if (event.isCancelled())
			return;

		Bukkit.getScheduler().runTaskAsynchronously(MoneySQL.instance, new Runnable() {
			@Override
			public void run() {
				try {
					
					if (!MySQLManager.isPlayerExisting(player)) {
						update(player, executeAfterDone);
						return;
					}
					
					double newAmount = getPlayerMoneyFromDatabase(player);

					MoneySQL.econ.withdrawPlayer(player, MoneySQL.econ.getBalance(player));
					EconomyResponse resp = MoneySQL.econ.depositPlayer(player, newAmount);

					if (resp.transactionSuccess()) {
						if (ConfigManager.sync_debug) {
							Methods.logInfo("Give money back: success, changed " + player.getName() + "`s balance to " + resp.balance);
						}
					} else {
						Methods.logError("Give money back: ERROR WHILE SETTING " + player.getName() + " BALANCE! " + resp.errorMessage);
						player.sendMessage(Methods.getPluginPrefix() + ChatColor.RED + "An error occurred while attempting to set your balance!" +
								" Please contact server administrator");
					}

					if (executeAfterDone != null)
						executeAfterDone.run();
				} catch (Exception e) {
					Methods.logError(ChatColor.RED + "Give money back: ERROR WHILE SETTING " + player.getName() + " BALANCE! " + e);
					player.sendMessage(Methods.getPluginPrefix() + "An error occurred while attempting to set your balance!" +
							" Please contact server administrator");
					e.printStackTrace();
				}
			}
		});
	}
}
