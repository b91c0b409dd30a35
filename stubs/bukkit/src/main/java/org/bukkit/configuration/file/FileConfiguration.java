// Stand-in for the Bukkit API (no registry here serves it): only what the parts call, see shared/HOST.md.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/**
 * Nested YAML sections; a "." in a path separates them, so "damage_all.Max Level" is the key
 * "Max Level" in the section "damage_all". The header is written as "# " lines above them.
 */
public class FileConfiguration {
	private Map<String, Object> root = new LinkedHashMap<>();
	private String header;

	public class Options {
		public Options header(String header) {
			FileConfiguration.this.header = header;
			return this;
		}
	}

	/** The file's sections and header, or an empty configuration when there is no file. */
	@SuppressWarnings("unchecked")
	public static FileConfiguration load(File file) throws IOException {
		FileConfiguration config = new FileConfiguration();
		if (file.exists()) {
			List<String> lines = Files.readAllLines(file.toPath());
			int headerLines = 0;
			while (headerLines < lines.size() && lines.get(headerLines).startsWith("#")) {
				headerLines++;
			}
			if (headerLines > 0) {
				config.header = String.join("\n", lines.subList(0, headerLines)).replaceAll("(?m)^# ?", "");
			}
			Map<String, Object> sections = new Yaml().load(String.join("\n", lines));
			if (sections != null) {
				config.root = sections;
			}
		}
		return config;
	}

	public void save(File file) throws IOException {
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		String text = new Yaml(options).dump(root);
		if (header != null) {
			text = ("# " + header.replace("\n", "\n# ")).replaceAll("(?m) +$", "") + "\n" + text;
		}
		file.getParentFile().mkdirs();
		Files.writeString(file.toPath(), text);
	}

	public Options options() {
		return new Options();
	}

	@SuppressWarnings("unchecked")
	private Object get(String path) {
		Object value = root;
		for (String key : path.split("\\.")) {
			if (!(value instanceof Map)) {
				return null;
			}
			value = ((Map<String, Object>) value).get(key);
		}
		return value;
	}

	@SuppressWarnings("unchecked")
	public void set(String path, Object value) {
		String[] keys = path.split("\\.");
		Map<String, Object> section = root;
		for (int i = 0; i < keys.length - 1; i++) {
			if (!(section.get(keys[i]) instanceof Map)) {
				section.put(keys[i], new LinkedHashMap<String, Object>());
			}
			section = (Map<String, Object>) section.get(keys[i]);
		}
		section.put(keys[keys.length - 1], value);
	}

	/** 0 when missing. */
	public int getInt(String path) {
		return get(path) instanceof Number number ? number.intValue() : 0;
	}

	/** null when missing. */
	public String getString(String path) {
		Object value = get(path);
		return value == null ? null : value.toString();
	}

	/** false when missing. */
	public boolean getBoolean(String path) {
		return get(path) instanceof Boolean bool && bool;
	}
}
