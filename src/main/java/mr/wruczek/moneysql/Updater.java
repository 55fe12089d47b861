/*
 * Does the whole update check inside the constructor, so callers read the outcome afterwards
 * through getResult, getLatestName and getLatestFileLink. The API's JSON array is read through
 * open and its last element is taken as the latest file. The text after the last " v" in that
 * file's name is compared with the plug-in's version by isNewer. Any exception on the way, whether
 * from the network, JSON parsing, a cast or number parsing, ends in FAIL with a logged warning.
 */
package mr.wruczek.moneysql;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.bukkit.plugin.java.JavaPlugin;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

/**
 * Asks the servermods files API for the project's latest file when it is built, and downloads it
 * into the server's update folder when it is newer and downloads are allowed.
 * The system property moneysql.updater.api points it at another API.
 */
public class Updater {

	public enum UpdateType {
		DEFAULT,
		NO_DOWNLOAD
	}

	public enum UpdateResult {
		SUCCESS,
		UPDATE_AVAILABLE,
		NO_UPDATE,
		DISABLED,
		FAIL
	}

	private UpdateResult result;
	private String latestName;
	private String latestFileLink;

	public Updater(JavaPlugin plugin, int projectId, File file, UpdateType type, boolean announce) {
		// Checked before any request, so a disabled updater leaves latestName and latestFileLink
		// null.
		if (!ConfigManager.plupdater_enabled) {
			result = UpdateResult.DISABLED;
			return;
		}
		try {
			URL url = new URL(System.getProperty("moneysql.updater.api", "https://api.curseforge.com")
					+ "/servermods/files?projectIds=" + projectId);
			JSONArray files;
			try (InputStream in = open(url)) {
				files = (JSONArray) JSONValue.parse(new InputStreamReader(in, StandardCharsets.UTF_8));
			}
			// An empty array makes the index -1 and throws, which ends in FAIL.
			JSONObject latest = (JSONObject) files.get(files.size() - 1);
			latestName = (String) latest.get("name");
			latestFileLink = (String) latest.get("downloadUrl");

			// For "MoneySQL v1.10" lastIndexOf(" v") is 8, so the version is "1.10"; a name
			// without " v" gives -1, and the text then starts at index 1.
			if (!isNewer(latestName.substring(latestName.lastIndexOf(" v") + 2), plugin.getDescription().getVersion())) {
				result = UpdateResult.NO_UPDATE;
			} else if (type == UpdateType.NO_DOWNLOAD) {
				result = UpdateResult.UPDATE_AVAILABLE;
			} else {
				// For plugins/MoneySQL.jar this is plugins/update/MoneySQL.jar, which
				// REPLACE_EXISTING overwrites when present.
				File target = new File(new File(file.getParentFile(), "update"), file.getName());
				target.getParentFile().mkdirs();
				try (InputStream in = open(new URL(latestFileLink))) {
					Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
				}
				if (announce)
					Methods.logInfo("Downloaded " + latestName + " to " + target.getPath());
				result = UpdateResult.SUCCESS;
			}
		} catch (Exception e) {
			Methods.logWarning("Could not check for updates: " + e);
			result = UpdateResult.FAIL;
		}
	}

	private static InputStream open(URL url) throws Exception {
		URLConnection connection = url.openConnection();
		connection.setConnectTimeout(5000);
		connection.setReadTimeout(5000);
		return connection.getInputStream();
	}

	/**
	 * Compares the versions number by number, a missing number counting as 0.
	 */
	private static boolean isNewer(String latest, String current) {
		String[] a = latest.split("\\."), b = current.split("\\.");
		// Example: "1.10" against "1.0" ties on 1, then 10 > 0 gives true; "1.0" against "1.0.0"
		// never differs and gives false.
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			int x = i < a.length ? Integer.parseInt(a[i]) : 0, y = i < b.length ? Integer.parseInt(b[i]) : 0;
			if (x != y)
				return x > y;
		}
		return false;
	}

	public UpdateResult getResult() {
		return result;
	}

	public String getLatestName() {
		return latestName;
	}

	public String getLatestFileLink() {
		return latestFileLink;
	}
}
