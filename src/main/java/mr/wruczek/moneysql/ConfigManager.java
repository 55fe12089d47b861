/*
 * Holds the plugin settings as public static fields that other classes read directly. load copies
 * the bundled config.yml into the data folder if no file is there, reloads the configuration and
 * then overwrites every field from it. Values therefore change only when load runs, for example on
 * /moneysql reload.
 */
package mr.wruczek.moneysql;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import org.bukkit.configuration.file.FileConfiguration;

public class ConfigManager {

	/*
	 * =====================================================================================
	 * 
	 * This class is responsible for reading values from configuration file
	 * 
	 * =====================================================================================
	 */

	public static String mysql_host;
	/**
	 * Bukkit's getInt gives 0 when the key is missing.
	 */
	public static int mysql_port;
	public static String mysql_database;
	public static String mysql_user;
	public static String mysql_password;

	public static List<String> update_events;
	public static boolean update_on_disable;

	public static boolean scheduler_use;
	public static int scheduler_time;
	/**
	 * Only two modes exist here; see the parsing in load.
	 */
	public static UpdateType scheduler_mode;

	public static boolean sync_enabled, sync_debug;
	public static boolean plupdater_enabled, plupdater_download;

	/*
	 * =====================================================================================
	 * 
	 * Copy configuration from jar file to data folder where config.yml is not found
	 * 
	 * =====================================================================================
	 */

	/**
	 * Load configuration from data folder
	 */
	public static void load() {

		File configurationFile = new File(MoneySQL.instance.getDataFolder(), "config.yml");

		if (!configurationFile.exists()) {
			try {
				InputStream in = MoneySQL.instance.getResource("config.yml");
				// Creates the data folder first, because FileOutputStream cannot create a file in
				// a missing directory.
				configurationFile.getParentFile().mkdirs();
				OutputStream out = new FileOutputStream(configurationFile);

				byte[] buf = new byte[1024];
				int len;

				// Copies in chunks of up to 1024 bytes until read returns -1 at the end of the
				// resource.
				while ((len = in.read(buf)) > 0) {
					out.write(buf, 0, len);
				}

				out.close();
				in.close();
				Methods.logInfo("Generated new configuration file just for you!");
			} catch (Exception e) {
				Methods.logError("Error while trying to copy configuration file! " + e);
				e.printStackTrace();
			}
		}

		// Read the values
		
		MoneySQL.instance.reloadConfig();
		FileConfiguration cfg = MoneySQL.instance.getConfig();

		ConfigManager.mysql_host = cfg.getString("MySQL.Host");
		ConfigManager.mysql_port = cfg.getInt("MySQL.Port");
		ConfigManager.mysql_database = cfg.getString("MySQL.Database");
		ConfigManager.mysql_user = cfg.getString("MySQL.User");
		ConfigManager.mysql_password = cfg.getString("MySQL.Password");

		// Bukkit returns an empty list when the key is missing, which leaves every event disabled
		// for updates.
		ConfigManager.update_events = cfg.getStringList("Update.On events");
		ConfigManager.update_on_disable = cfg.getBoolean("Update.On plugin disable");

		ConfigManager.scheduler_use = cfg.getBoolean("Scheduler.Use");
		ConfigManager.scheduler_time = cfg.getInt("Scheduler.Time");
		// Any value other than UPDATE_DATABASE, compared ignoring case, selects
		// UPDATE_PLAYER_BALANCE; for example "update_database" gives database mode and "foo" gives
		// player-balance mode.
		ConfigManager.scheduler_mode = cfg.getString("Scheduler.UpdateType").equalsIgnoreCase(
				UpdateType.UPDATE_DATABASE.name()) ? UpdateType.UPDATE_DATABASE : UpdateType.UPDATE_PLAYER_BALANCE;

		ConfigManager.sync_enabled = cfg.getBoolean("Sync.Enabled");
		ConfigManager.sync_debug = cfg.getBoolean("Sync.Debug");

		ConfigManager.plupdater_enabled = cfg.getBoolean("PluginUpdater.Enabled");
		ConfigManager.plupdater_download = cfg.getBoolean("PluginUpdater.AutoDownload");
	}
}
