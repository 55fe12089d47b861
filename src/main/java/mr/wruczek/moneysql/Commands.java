/*
 * Runs the /moneysql command: with no arguments it prints help, and the reload, update and devinfo
 * subcommands each check their own permission first. An update passes one shared Runnable either
 * to Methods.update or to Methods.giveMoneyBack for each online player. That Runnable counts
 * finished updates in the instance fields and reports progress to the sender. The alreadyUpdating
 * flag is set before the work starts and cleared only when progress reaches 100 percent, so a
 * second update cannot start while one is in progress.
 */
package mr.wruczek.moneysql;

import java.sql.SQLException;

import mr.wruczek.moneysql.api.CausedBy;
import mr.wruczek.moneysql.data.MySQLManager;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Handles /moneysql and its reload, update and devinfo subcommands. Refusals and wrong usage return
 * false; every other path ends by returning true.
 */
public class Commands implements CommandExecutor {

	/**
	 * Progress state shared between onCommand and the update Runnable. It lives on the executor
	 * instance, so only one update run is tracked at a time.
	 */
	int finishedUpdates;
	int amountOfUpdates;
	long startTime;
	boolean alreadyUpdating;

	public boolean onCommand(final CommandSender sender, Command command, String label, String[] args) {
		if (args.length == 0) {
			msg(sender, "by ExampleAuthor. Version: " + MoneySQL.instance.getDescription().getVersion());
			msg(sender, "&7http://dev.bukkit.org/bukkit-plugins/moneysql/");
			msg(sender, "");
			msg(sender, "&7To reload type &6/moneysql reload");
			msg(sender, "&7Permission: moneysql.reload");
			msg(sender, "");
			msg(sender, "&7To force update online players data type &6/moneysql update <playerBalance/database>");
			msg(sender, "&7Permission: moneysql.update");
		} else {

			if (args[0].equalsIgnoreCase("reload")) {
				if (!sender.hasPermission("moneysql.reload")) {
					msg(sender, "&cYou dont have permission &4moneysql.reload");
					return false;
				}

				msg(sender, "Reloading...");
				ConfigManager.load();
				msg(sender, "Reloaded.");

			} else if (args[0].equalsIgnoreCase("update")) {
				if (!sender.hasPermission("moneysql.update")) {
					msg(sender, "&cYou dont have permission &4moneysql.update");
					return false;
				}

				// Needs a second argument equal, ignoring case, to playerBalance or database;
				// anything else shows usage and refuses.
				if (!(args.length >= 2)
						|| !(args[1].equalsIgnoreCase("playerBalance") || args[1].equalsIgnoreCase("database"))) {
					msg(sender, "&cUsage: &6/moneysql update <playerBalance/database>");
					msg(sender, "playerBalance - player balance will be updated with new value from database");
					msg(sender, "database - database will be updated with new player balance");
					return false;
				}

				int numberOfPlayersOnline = Methods.getNumberOfPlayersOnline();
				if (numberOfPlayersOnline == 0) {
					msg(sender, "&cCannot update, nobody online!");
					return false;
				}

				// Checked after the argument and player-count checks, so a rejected request never
				// sets the flag.
				if (alreadyUpdating) {
					msg(sender, "&cAlready updating. Please wait to finish updating.");
					return false;
				}

				alreadyUpdating = true;
				msg(sender, "Updating started. You will be informed about progress.");

				// Reset before any work is handed out, so counts left over from an earlier run do
				// not carry into this one.
				finishedUpdates = 0;
				amountOfUpdates = Methods.getNumberOfPlayersOnline();
				startTime = System.currentTimeMillis();

				Runnable execute = new Runnable() {

					public void run() {
						if (sender != null) {
							finishedUpdates++;
							// Integer division: with 3 players the calls report 33, 66 and then
							// 100 percent, and only the last one clears alreadyUpdating.
							long percent = finishedUpdates * 100 / amountOfUpdates;
							msg(sender, "Updater: &6" + percent + "%&7 done.");

							if (percent >= 100) {
								alreadyUpdating = false;
								long time = System.currentTimeMillis() - startTime;
								msg(sender, "&6Done! Took " + time + " ms.");
							}
						}
					}

				};

				// Database mode makes one call for everyone, while playerBalance makes one call
				// per online player, all sharing the same Runnable and counters.
				if (args[1].equalsIgnoreCase("database")) {
					Methods.update(execute, CausedBy.COMMAND);
				} else {
					for (Player player : Bukkit.getOnlinePlayers()) {
						Methods.giveMoneyBack(player, CausedBy.COMMAND, execute);
					}
				}

			} else if (args[0].equalsIgnoreCase("devinfo")) {
				if (!sender.hasPermission("moneysql.devinfo")) {
					msg(sender, "&cYou dont have permission &4moneysql.devinfo");
					return false;
				}

				// checkConnection can throw SQLException. The sender is then told of it in place of
				// the remaining lines.
				try {
					msg(sender, "MoneySQL - dev informations");
					msg(sender, "Connection open: " + MySQLManager.mysql.checkConnection());
					msg(sender, "alreadyUpdating: " + alreadyUpdating);
				} catch (SQLException e) {
					e.printStackTrace();
					msg(sender, "&cConnection check failed: " + e);
				}
			} else msg(sender, "&cCommand not found. Type /" + command.getName() + " to get help.");
		}
		return true;
	}

	static void msg(CommandSender sender, String msg) {
		// A null sender or message sends nothing; otherwise the plugin prefix is added and the
		// text goes through Methods.color.
		if (sender != null && msg != null) sender.sendMessage(Methods.getPluginPrefix() + Methods.color(msg));
	}
}
