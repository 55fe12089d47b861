/*
 * Each test writes config.yml from the resource copy with text replacements, builds a Server over
 * a fresh temporary folder, and feeds it console lines. It then checks the captured output and the
 * stored rows, polling with await since work may finish on other threads. Because start empties
 * the table whenever the plug-in loads, tests share one database without seeing each other's rows.
 */
package mr.wruczek.moneysql;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.io.File;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Supplier;

import com.sun.net.httpserver.HttpServer;

import mr.wruczek.moneysql.api.CausedBy;
import mr.wruczek.moneysql.api.MoneySQLUpdateEvent;
import mr.wruczek.moneysql.data.MySQLManager;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/**
 * Runs the plug-in in the stand-in server against the MariaDB database that config.yml names.
 */
class MoneySQLTest {

	static {
		// Points the updater at local port 1, so no test but the updater test sends its check to
		// the public API.
		System.setProperty("moneysql.updater.api", "http://localhost:1");
	}

	@TempDir
	File root;
	final List<String> out = new CopyOnWriteArrayList<>();
	Server server;

	/** Starts the server with the shipped config.yml, each pair of edits replacing text in it. */
	void start(String economy, String... edits) throws Exception {
		String config;
		try (InputStream in = getClass().getResourceAsStream("/config.yml")) {
			config = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		// Edits come as from/to pairs, and String.replace changes every occurrence, so keys are
		// told apart by what follows them, as in "Enabled: false\n  Debug"; an odd count throws
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < edits.length; i += 2)
			config = config.replace(edits[i], edits[i + 1]);
		File file = new File(root, "plugins/MoneySQL/config.yml");
		file.getParentFile().mkdirs();
		Files.writeString(file.toPath(), config);
		// This is a static field, so without the reset it would carry over from an earlier server
		// in the same JVM.
		MoneySQL.updateInfo = false;
		out.clear();
		server = new Server(root, economy, out::add);
		// Only a loaded plug-in has a reachable database, so a failed start, as with a wrong
		// password, deletes nothing.
		if (out.contains("[INFO] [MoneySQL] MoneySQL loaded."))
			MySQLManager.mysql.getConnection().createStatement().executeUpdate("DELETE FROM moneysql");
	}

	/** Edits the running server's config.yml on disk. */
	void editConfig(String from, String to) throws Exception {
		File config = new File(root, "plugins/MoneySQL/config.yml");
		Files.writeString(config.toPath(), Files.readString(config.toPath()).replace(from, to));
	}

	void run(String... lines) throws Exception {
		for (String line : lines)
			server.handle(line);
	}

	@AfterEach
	void stop() throws Exception {
		if (server != null)
			server.handle("stop");
	}

	void await(Supplier<Boolean> condition) throws Exception {
		// Makes up to 100 polls 100 ms apart, about ten seconds, then one last check, so a
		// condition met during the final sleep still passes.
		for (int i = 0; i < 100 && !condition.get(); i++)
			Thread.sleep(100);
		if (!condition.get())
			fail("Timed out. Output:\n" + String.join("\n", out));
	}

	long count(String text) {
		return out.stream().filter(line -> line.contains(text)).count();
	}

	void await(String text, int times) throws Exception {
		await(() -> count(text) >= times);
	}

	void await(String text) throws Exception {
		await(text, 1);
	}

	double stored(String name) {
		try {
			// The tests take -1 from this as no row stored, as for Nobody.
			return Methods.getPlayerMoneyFromDatabase(name);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	void awaitStored(String name, double money) throws Exception {
		// Compares the doubles with ==.
		await(() -> stored(name) == money);
	}

	@Test
	void enablesWithDefaultConfigAndNeedsVault() throws Exception {
		// Built directly rather than through start, so no config.yml is written and the plug-in
		// has to create its own.
		server = new Server(root, "Essentials Economy", out::add);
		await("MoneySQL loaded.");
		assertTrue(new File(root, "plugins/MoneySQL/config.yml").isFile());
		run("stop");
		// The economy "none" registers no Vault, so the plug-in disables itself and its command is
		// then unknown.
		start("none");
		await("Disabling due to no Vault dependency found :(");
		run("moneysql");
		await("Unknown command: moneysql");
	}

	@Test
	void helpShowsVersionAndDevinfoTheConnection() throws Exception {
		start("Essentials Economy");
		run("/moneysql", "moneysql devinfo");
		await("[MoneySQL] by ExampleAuthor. Version: 1.0");
		await("Connection open: true");
	}

	@Test
	void reloadRereadsConfig() throws Exception {
		start("Essentials Economy");
		editConfig("- PlayerQuitEvent", "- PlayerFishEvent");
		// PlayerQuitEvent was swapped for PlayerFishEvent on disk; Alice's balance of 3 is stored
		// only because reload read the new list.
		run("join Alice 3", "moneysql reload", "event Alice PlayerFishEvent");
		await("Reloaded.");
		awaitStored("Alice", 3);
	}

	@Test
	void commandErrors() throws Exception {
		start("Essentials Economy");
		// "update" and "update other" both give the usage line, hence the count of 2 below;
		// "update database" runs while nobody is online; Bob, never opped, is refused both
		// commands.
		run("moneysql foo", "moneysql update", "moneysql update other", "moneysql update database", "join Bob",
				"as Bob moneysql reload", "as Bob /moneysql update database");
		await("Command not found. Type /moneysql to get help.");
		await("Usage: /moneysql update <playerBalance/database>", 2);
		await("Cannot update, nobody online!");
		await("[Bob] [MoneySQL] You dont have permission moneysql.reload");
		await("[Bob] [MoneySQL] You dont have permission moneysql.update");
	}

	@Test
	void updateDatabaseCreatesThenUpdatesRows() throws Exception {
		start("Essentials Economy");
		run("join Alice 10", "join Bob 20", "moneysql update database");
		await("Updater: 50% done.");
		await("Updater: 100% done.");
		await("Done! Took ");
		assertEquals(10, stored("Alice"));
		assertEquals(20, stored("Bob"));
		run("money Alice 15", "moneysql update database");
		awaitStored("Alice", 15);
	}

	@Test
	void updatePlayerBalanceSetsStoredMoney() throws Exception {
		start("Essentials Economy");
		run("join Alice 10", "join Carol 1234567.89", "moneysql update database");
		await("Done! Took ");
		// playerBalance copies stored money back: Alice's 99 and Carol's 0 become 10 and
		// 1234567.89 again, and Bob, who has no row yet, gets his 7 stored.
		run("money Alice 99", "money Carol 0", "join Bob 7", "moneysql update playerBalance");
		await("Done! Took ", 2);
		assertEquals(10, Methods.getPlayerMoney("Alice"));
		assertEquals(1234567.89, Methods.getPlayerMoney("Carol"));
		assertEquals(7, stored("Bob"));
	}

	@Test
	void eventsStoreOnlyWhenNamed() throws Exception {
		// Adds PlayerMurderEvent after PlayerQuitEvent; below, Alice is stored as Bob's killer and
		// Bob is stored on quit, while Carol, who only fished and died with no killer, gets no
		// row.
		start("Essentials Economy", "- PlayerQuitEvent", "- PlayerQuitEvent\n  - PlayerMurderEvent");
		run("join Alice 5", "join Bob 6", "join Carol 7", "event Carol PlayerFishEvent", "event Carol PlayerDeathEvent",
				"event Bob PlayerDeathEvent Alice", "quit Bob");
		awaitStored("Alice", 5);
		awaitStored("Bob", 6);
		assertEquals(-1, stored("Carol"));
	}

	@Test
	void syncSetsBalanceOnJoin() throws Exception {
		// The first pair turns on the Enabled key followed by Debug, and PlayerKickEvent replaces
		// PlayerQuitEvent so quitting stores nothing; rejoining with 5 must then be reset to the
		// stored 42.
		start("Essentials Economy", "Enabled: false\n  Debug", "Enabled: true\n  Debug", "PlayerQuitEvent", "PlayerKickEvent");
		run("join Alice 42");
		awaitStored("Alice", 42);
		run("quit Alice", "join Alice 5");
		await(() -> Methods.getPlayerMoney("Alice") == 42);
	}

	@Test
	void schedulerUpdatesInEitherType() throws Exception {
		// Turns the scheduler on with Time 1; after UpdateType is switched and the config
		// reloaded, a balance of 99 must be put back to the stored 10.
		start("Essentials Economy", "Use: false", "Use: true", "Time: 300", "Time: 1");
		run("join Alice 10");
		awaitStored("Alice", 10);
		editConfig("UpdateType: UPDATE_DATABASE", "UpdateType: UPDATE_PLAYER_BALANCE");
		run("moneysql reload", "money Alice 99");
		await(() -> Methods.getPlayerMoney("Alice") == 10);
	}

	@Test
	void stopStoresOnlinePlayers() throws Exception {
		start("Essentials Economy");
		run("join Alice 7", "stop");
		// The row is read at once, so storing on stop must be done before handle returns.
		assertEquals(7, stored("Alice"));
	}

	@Test
	void updateEventCanBeCancelledAndTellsItsCause() throws Exception {
		start("Essentials Economy");
		List<MoneySQLUpdateEvent> events = new CopyOnWriteArrayList<>();
		// Owned by an empty anonymous JavaPlugin, this listener cancels every update event, so no
		// row is ever written for Alice.
		Bukkit.getPluginManager().registerEvents(new Listener() {
			@EventHandler
			public void onUpdate(MoneySQLUpdateEvent event) {
				events.add(event);
				event.setCancelled(true);
			}
		}, new JavaPlugin() {
		});
		run("join Alice 1", "moneysql update database");
		await("Done! Took ");
		// Called on this thread, so its OTHER event is already second in the list when read below.
		Methods.updateNotAsynchronously(Bukkit.getPlayerExact("Alice"));
		assertEquals(-1, stored("Alice"));
		assertEquals(CausedBy.COMMAND, events.get(0).getCausedBy());
		assertEquals(UpdateType.UPDATE_DATABASE, events.get(0).getUpdateType());
		assertEquals(CausedBy.OTHER, events.get(1).getCausedBy());
	}

	@Test
	void storedMoneyByName() throws Exception {
		start("Essentials Economy");
		// O'Brien round-trips; Nobody and the quote-laden name were never stored and give -1.
		run("join O'Brien 12", "moneysql update database");
		awaitStored("O'Brien", 12);
		assertEquals(-1, stored("Nobody"));
		assertEquals(-1, stored("x' OR '1'='1"));
	}

	@Test
	void wrongPasswordDisables() throws Exception {
		start("Essentials Economy", "Password: moneysql", "Password: wrong");
		await("Cant connect to database!");
		run("moneysql");
		await("Unknown command: moneysql");
	}

	@ParameterizedTest
	@ValueSource(strings = { "Essentials Economy", "iConomy 6" })
	void moneyUpdateEventStoresBalance(String economy) throws Exception {
		start(economy, "- PlayerQuitEvent", "- MoneyUpdateEvent");
		await("Successfully registered MoneyUpdateEvent for " + economy);
		run("join Alice", "money Alice 250");
		awaitStored("Alice", 250);
		run("stop");
		// The default config lists no MoneyUpdateEvent, and start has emptied the table, so the
		// change to 300 must leave no row.
		start(economy);
		run("join Alice", "money Alice 300");
		Thread.sleep(500);
		assertEquals(-1, stored("Alice"));
	}

	@Test
	void otherEconomyIsWarnedAbout() throws Exception {
		// An economy name that neither listener matches gets only the warning; the row appears
		// once update database is run by hand.
		start("Some Economy", "- PlayerQuitEvent", "- MoneyUpdateEvent");
		await("Your economy plugin are not supported by MoneyUpdateEvent.");
		assertEquals(0, count("Successfully registered"));
		run("join Alice", "money Alice 250");
		Thread.sleep(500);
		assertEquals(-1, stored("Alice"));
		run("moneysql update database");
		awaitStored("Alice", 250);
	}

	@Test
	void updaterReportsAndDownloadsNewerRelease() throws Exception {
		AtomicInteger requests = new AtomicInteger();
		String[] list = { "" };
		HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		http.createContext("/", exchange -> {
			// Paths ending in .jar get the body "jar"; every other request gets the current file
			// list.
			byte[] body = (exchange.getRequestURI().getPath().endsWith(".jar") ? "jar" : list[0]).getBytes();
			requests.incrementAndGet();
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		http.start();
		String api = "http://localhost:" + http.getAddress().getPort();
		System.setProperty("moneysql.updater.api", api);
		try {
			// The last entry counts as the latest, and 1.10 is newer than 1.0 since 10 > 0; only
			// the opped Alice is told on joining.
			list[0] = "[{\"name\":\"MoneySQL v1.0\",\"downloadUrl\":\"" + api + "/1.jar\"},"
					+ "{\"name\":\"MoneySQL v1.10\",\"downloadUrl\":\"" + api + "/2.jar\"}]";
			start("Essentials Economy");
			await("[MoneySQL] Download new version here: " + api + "/2.jar");
			await("An update for MoneySQL has been found!");
			await("Your version: 1.0");
			await("New version: MoneySQL v1.10");
			run("op Alice", "join Alice", "join Bob");
			await("[Alice] [MoneySQL] Download new version here: " + api + "/2.jar");
			assertEquals(0, count("[Bob]"));

			list[0] = "[{\"name\":\"MoneySQL v1.0\",\"downloadUrl\":\"" + api + "/1.jar\"}]";
			run("stop");
			start("Essentials Economy");
			run("op Alice", "join Alice");
			assertEquals(0, count("update for MoneySQL"));

			run("stop");
			int before = requests.get();
			// Turns the updater's Enabled key off; the request count must not move, since no check
			// is sent.
			start("Essentials Economy", "Enabled: true\n  AutoDownload", "Enabled: false\n  AutoDownload");
			run("op Alice", "join Alice");
			assertEquals(before, requests.get());

			list[0] = "[{\"name\":\"MoneySQL v2.0\",\"downloadUrl\":\"" + api + "/2.jar\"}]";
			run("stop");
			// With AutoDownload on, v2.0 is saved beside plugins/MoneySQL.jar as
			// plugins/update/MoneySQL.jar, and even the unopped Bob is told.
			start("Essentials Economy", "AutoDownload: false", "AutoDownload: true");
			await("An update for MoneySQL has been downloaded.");
			assertEquals("jar", Files.readString(new File(root, "plugins/update/MoneySQL.jar").toPath()));
			run("join Bob");
			await("[Bob] [MoneySQL] An update for MoneySQL has been downloaded.");
		} finally {
			http.stop(0);
			System.setProperty("moneysql.updater.api", "http://localhost:1");
		}
	}
}
