/*
 * Builds the jdbc:mysql URL from host, port and database once; getConnection opens the shared
 * Connection through DriverManager on first use, or whenever checkConnection finds it missing or
 * closed.
 */
package mr.wruczek.moneysql.data;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * One JDBC connection to the configured MySQL/MariaDB database, opened again when it was closed.
 */
public class MySQL {

	private final String url, user, password;
	private Connection connection;

	public MySQL(String host, int port, String database, String user, String password) {
		this.url = "jdbc:mysql://" + host + ":" + port + "/" + database;
		this.user = user;
		this.password = password;
	}

	public boolean checkConnection() throws SQLException {
		return connection != null && !connection.isClosed();
	}

	/**
	 * Synchronized so that threads finding the connection closed at the same time open only one
	 * new connection between them.
	 */
	public synchronized Connection getConnection() throws SQLException {
		if (!checkConnection())
			connection = DriverManager.getConnection(url, user, password);
		return connection;
	}

	public ResultSet querySQL(String query) throws SQLException {
		return getConnection().createStatement().executeQuery(query);
	}
}
