// Stand-in for the Bukkit API (no registry here serves it): only what the parts call, see shared/HOST.md.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

/** What a plug-in's plugin.yml says. */
public class PluginDescriptionFile {
	private final String name, main, version;
	private final Map<String, List<String>> commands = new LinkedHashMap<>();
	private final List<String> softDepend;

	@SuppressWarnings("unchecked")
	public PluginDescriptionFile(InputStream pluginYml) {
		Map<String, Object> yml = new Yaml().load(pluginYml);
		name = (String) yml.get("name");
		main = (String) yml.get("main");
		version = String.valueOf(yml.get("version"));
		softDepend = (List<String>) yml.getOrDefault("softdepend", List.of());
		((Map<String, Map<String, Object>>) yml.getOrDefault("commands", Map.of())).forEach((command, properties) ->
				commands.put(command, (List<String>) properties.getOrDefault("aliases", List.of())));
	}

	public String getName() {
		return name;
	}

	public String getMain() {
		return main;
	}

	public String getVersion() {
		return version;
	}

	/** Each command's name with its aliases. */
	public Map<String, List<String>> getCommands() {
		return commands;
	}

	public List<String> getSoftDepend() {
		return softDepend;
	}
}
