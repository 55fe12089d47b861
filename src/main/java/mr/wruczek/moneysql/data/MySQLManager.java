/*
 * Holds one static MySQL handle that start creates, and every other method reaches the database
 * through prepare on that handle, so start has to run first or mysql is still null. Values are
 * bound as parameters 1 to n in the order given, so names such as O'Brien go in as data.
 */
package mr.wruczek.moneysql.data;

import java.sql.PreparedStatement;
import java.sql.SQLException;

import mr.wruczek.moneysql.ConfigManager;
import mr.wruczek.moneysql.Methods;

import org.bukkit.entity.Player;

/**
 * Keeps each player's money in the table moneysql, by the UUID that Methods.getUUID gives.
 */
public class MySQLManager {

	public static MySQL mysql;

	/**
	 * Connects with the configured values and creates the table when it is missing.
	 */
	public static void start() throws SQLException {
		mysql = new MySQL(ConfigManager.mysql_host, ConfigManager.mysql_port, ConfigManager.mysql_database,
				ConfigManager.mysql_user, ConfigManager.mysql_password);
		// IF NOT EXISTS lets start run again without touching existing rows.
		execute("CREATE TABLE IF NOT EXISTS moneysql (uuid CHAR(32) NOT NULL PRIMARY KEY, "
				+ "last_known_name VARCHAR(16) NOT NULL, money DOUBLE NOT NULL)");
	}

	public static boolean isPlayerExisting(Player player) throws SQLException {
		try (PreparedStatement statement = prepare("SELECT 1 FROM moneysql WHERE uuid = ?", Methods.getUUID(player))) {
			return statement.executeQuery().next();
		}
	}

	public static void createPlayer(Player player) throws SQLException {
		// A second insert for the same UUID breaks the primary key and throws SQLException.
		execute("INSERT INTO moneysql (uuid, last_known_name, money) VALUES (?, ?, ?)",
				Methods.getUUID(player), player.getName(), Methods.getPlayerMoney(player));
	}

	public static void updatePlayer(Player player) throws SQLException {
		// With no row for that UUID, nothing changes and no error is raised.
		execute("UPDATE moneysql SET last_known_name = ?, money = ? WHERE uuid = ?",
				player.getName(), Methods.getPlayerMoney(player), Methods.getUUID(player));
	}

	private static void execute(String sql, Object... values) throws SQLException {
		try (PreparedStatement statement = prepare(sql, values)) {
			statement.executeUpdate();
		}
	}

	private static PreparedStatement prepare(String sql, Object... values) throws SQLException {
		PreparedStatement statement = mysql.getConnection().prepareStatement(sql);
		for (int i = 0; i < values.length; i++)
			statement.setObject(i + 1, values[i]);
		return statement;
	}
}
