// Stand-in for the Bukkit API's PluginDescriptionFile: a plug-in's plugin.yml, read with SnakeYAML.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

/**
 * Checks no required keys, whereas Bukkit throws InvalidDescriptionException when name, main or
 * version is missing.
 */
public class PluginDescriptionFile {

	private final Map<String, Object> values;

	public PluginDescriptionFile(InputStream stream) {
		values = new Yaml().load(stream);
	}

	public String getName() {
		return (String) values.get("name");
	}

	public String getVersion() {
		return String.valueOf(values.get("version"));
	}

	public String getMain() {
		return (String) values.get("main");
	}

	public Map<?, ?> getCommands() {
		return (Map<?, ?>) values.getOrDefault("commands", Map.of());
	}
}
