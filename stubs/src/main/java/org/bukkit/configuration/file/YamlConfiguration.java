// Stand-in for the Bukkit 1.12.2 API (see README.md), not Bukkit's code.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Reader;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.configuration.InvalidConfigurationException;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.error.YAMLException;

/**
 * Reads and writes block-style YAML, with the leading '#' lines as the header.
 */
public class YamlConfiguration extends FileConfiguration {

    private static Yaml yaml() {
        DumperOptions options = new DumperOptions();
        options.setIndent(2);
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        return new Yaml(options);
    }

    @Override
    public String saveToString() {
        StringBuilder text = new StringBuilder();
        if (options().copyHeader() && options().header() != null) {
            for (String line : options().header().split("\n")) {
                text.append("# ").append(line).append('\n');
            }
            text.append('\n');
        }
        Map<String, Object> saved = getValues();
        return saved.isEmpty() ? text.toString() : text.append(yaml().dump(saved)).toString();
    }

    @Override
    public void loadFromString(String contents) throws InvalidConfigurationException {
        StringBuilder header = new StringBuilder();
        for (String line : contents.split("\r?\n")) {
            if (!line.startsWith("#")) {
                break;
            }
            header.append(header.length() > 0 ? "\n" : "").append(line.replaceFirst("^# ?", ""));
        }
        if (header.length() > 0) {
            options().header(header.toString());
        }
        Object root;
        try {
            root = yaml().load(contents);
        } catch (YAMLException e) {
            throw new InvalidConfigurationException(e);
        }
        if (root != null && !(root instanceof Map)) {
            throw new InvalidConfigurationException("Top level is not a Map.");
        }
        values = root == null ? new LinkedHashMap<String, Object>() : YamlConfiguration.<Map<String, Object>>sections(root);
    }

    /**
     * Maps with string keys, so that the key 1 is read as "1".
     */
    @SuppressWarnings("unchecked")
    private static <T> T sections(Object value) {
        if (!(value instanceof Map)) {
            return (T) value;
        }
        Map<String, Object> section = new LinkedHashMap<String, Object>();
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
            section.put(String.valueOf(entry.getKey()), sections(entry.getValue()));
        }
        return (T) section;
    }

    /**
     * An empty configuration when the file is missing, empty or unreadable.
     */
    public static YamlConfiguration loadConfiguration(File file) {
        // A null file ends in an uncaught NullPointerException from FileInputStream, where Bukkit
        // checks first and throws IllegalArgumentException.
        YamlConfiguration config = new YamlConfiguration();
        try {
            config.load(file);
        } catch (FileNotFoundException e) {
            return config;
        } catch (IOException | InvalidConfigurationException e) {
            // Prints the stack trace to standard error, where Bukkit logs a severe "Cannot load"
            // message through the server logger.
            e.printStackTrace();
        }
        return config;
    }

    public static YamlConfiguration loadConfiguration(Reader reader) {
        YamlConfiguration config = new YamlConfiguration();
        try {
            config.load(reader);
        } catch (IOException | InvalidConfigurationException e) {
            e.printStackTrace();
        }
        return config;
    }
}
