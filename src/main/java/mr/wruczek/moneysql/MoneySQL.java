/*
 * Serves as the plugin entry point. onEnable loads the config, binds the Vault economy, picks a
 * balance-change listener by economy name, registers listeners and the command, connects to the
 * database, optionally starts the scheduler, then checks for plugin updates. Static fields
 * (instance, econ, pluginFile) are shared with Methods and UpdateScheduler, so they must be set
 * before those run. onDisable saves every online player synchronously, but only after a fully
 * successful enable.
 */
package mr.wruczek.moneysql;

import java.io.File;

import mr.wruczek.moneysql.api.CausedBy;
import mr.wruczek.moneysql.data.MySQLManager;
import mr.wruczek.moneysql.moneyUpdateListeners.Essentials;
import mr.wruczek.moneysql.moneyUpdateListeners.IConomy;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

public class MoneySQL extends JavaPlugin {
	
	static MoneySQL instance;
	/**
	 * Stays true until onEnable reaches its end, so any early return (no economy, no database)
	 * makes onDisable skip the final save.
	 */
	boolean error = true;
	public static Economy econ = null;
	public static File pluginFile;
	public static boolean updateInfo = false;
	
	/**
	 * Returns false in three cases: Vault is absent, no Economy service is registered, or the
	 * registration has a null provider.
	 */
	private boolean setupEconomy() {
        if (getServer().getPluginManager().getPlugin("Vault") == null)
            return false;

        RegisteredServiceProvider<Economy> rsp = getServer().getServicesManager().getRegistration(Economy.class);
        if (rsp == null)
            return false;

        econ = rsp.getProvider();
        if (econ == null)
            return false;

        return true;
    }
	
	public void onEnable() {
		// Set first because Methods.getUpdater and the scheduled tasks read instance and
		// pluginFile.
		instance = this;
		pluginFile = getFile();
		
		ConfigManager.load();

        // econ must be bound before registerEconomyUpdateListener, which logs econ.getName().
        if (!setupEconomy()) {
			Methods.logError("Disabling due to no Vault dependency found :(");
			Bukkit.getPluginManager().disablePlugin(this);
			return;
		}

        String name = econ.getName();

		Methods.logInfo("MoneySQL enabled! Vault and economy plugin found.");
		Methods.logInfo("Economy plugin loaded: " + name);

        // Register economy plugin for MoneySQLUpdateEvent
		if (name.equalsIgnoreCase("Essentials Economy")) {
			Methods.registerEconomyUpdateListener(new Essentials());
		} else if (name.toLowerCase().startsWith("iConomy".toLowerCase())) {
			Methods.registerEconomyUpdateListener(new IConomy());
		} else {
			// The economy plugin not found in these cases, send warning
			Methods.logWarning("Your economy plugin are not supported by MoneyUpdateEvent.");
		}

		Bukkit.getPluginManager().registerEvents(new Listeners(), this); // Register events
		getCommand("moneysql").setExecutor(new Commands()); // Executor for commands
		Methods.logInfo("Testing connection...");
		try {
			// On failure the plugin disables itself and returns, leaving error true.
			MySQLManager.start();
			Methods.logInfo("Connected successfully!");
		} catch (Exception e) {
			Methods.logError("Cant connect to database! Error:");
			e.printStackTrace();
			Methods.logError("MoneySQL has been disabled.");
			Bukkit.getPluginManager().disablePlugin(this);
			return;
		}
		
		
		if (ConfigManager.scheduler_use) {
			Methods.logInfo("Enabling auto updater scheduler...");
			new UpdateScheduler();
		}
		Methods.logInfo("MoneySQL loaded.");
		
		error = false;
		
		// Each Methods.getUpdater() call builds a new Updater, including the calls for the name
		// and the link.
		switch (Methods.getUpdater().getResult()) {
			case SUCCESS:
				Commands.msg(Bukkit.getConsoleSender(), "An update for MoneySQL has been downloaded. New version will be available after server reload/restart.");
				updateInfo = true;
				break;
	
			case UPDATE_AVAILABLE:
				Commands.msg(Bukkit.getConsoleSender(), "&aAn update for MoneySQL has been found!");
				Commands.msg(Bukkit.getConsoleSender(), "Your version: " + instance.getDescription().getVersion());
				Commands.msg(Bukkit.getConsoleSender(), "New version: " + Methods.getUpdater().getLatestName());
				Commands.msg(Bukkit.getConsoleSender(), "Download new version here: " + Methods.getUpdater().getLatestFileLink());
				break;

			default:
				break;
		}
	}
	
	public void onDisable() {
		if (error)
			return;
		
		if (ConfigManager.update_on_disable) {
			// Runs synchronously so balances are written before the plugin unloads.
			Methods.updateNotAsynchronously(CausedBy.PLUGIN_DISABLE);
		}
	}
}
