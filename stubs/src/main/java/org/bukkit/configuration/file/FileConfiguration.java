// Stand-in for the Bukkit 1.12.2 API (see README.md), not Bukkit's code.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.configuration.Configuration;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.InvalidConfigurationException;

/**
 * Keeps the values as nested maps with string keys. A path that is not set falls back to the
 * defaults.
 */
public abstract class FileConfiguration implements Configuration {
    protected Map<String, Object> values = new LinkedHashMap<String, Object>();
    private Configuration defaults;
    private final FileConfigurationOptions options = new FileConfigurationOptions();

    public abstract String saveToString();

    public abstract void loadFromString(String contents) throws InvalidConfigurationException;

    public FileConfigurationOptions options() {
        return options;
    }

    public void setDefaults(Configuration defaults) {
        this.defaults = defaults;
    }

    public void load(File file) throws FileNotFoundException, IOException, InvalidConfigurationException {
        load(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8));
    }

    public void load(Reader reader) throws IOException, InvalidConfigurationException {
        StringBuilder contents = new StringBuilder();
        char[] buffer = new char[4096];
        try {
            for (int read; (read = reader.read(buffer)) > 0;) {
                contents.append(buffer, 0, read);
            }
        } finally {
            reader.close();
        }
        loadFromString(contents.toString());
    }

    public void save(File file) throws IOException {
        file.getAbsoluteFile().getParentFile().mkdirs();
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            writer.write(saveToString());
        }
    }

    /**
     * The values to save: with copyDefaults, the defaults that these values lack are added.
     */
    @SuppressWarnings("unchecked")
    protected Map<String, Object> getValues() {
        // Defaults are copied in only when they are a FileConfiguration, whereas Bukkit copies
        // them from any Configuration when copyDefaults is on.
        if (options.copyDefaults() && defaults instanceof FileConfiguration) {
            return merge(((FileConfiguration) defaults).getValues(), values);
        }
        return values;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> merge(Map<String, Object> defaults, Map<String, Object> values) {
        Map<String, Object> merged = new LinkedHashMap<String, Object>(defaults);
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            Object fallback = merged.get(entry.getKey());
            boolean sections = fallback instanceof Map && entry.getValue() instanceof Map;
            merged.put(entry.getKey(), sections ? merge((Map<String, Object>) fallback, (Map<String, Object>) entry.getValue()) : entry.getValue());
        }
        return merged;
    }

    private static Set<String> keys(Object section, String prefix, boolean deep) {
        Set<String> keys = new LinkedHashSet<String>();
        if (section instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) section).entrySet()) {
                keys.add(prefix + entry.getKey());
                if (deep) {
                    keys.addAll(keys(entry.getValue(), prefix + entry.getKey() + ".", true));
                }
            }
        }
        return keys;
    }

    /**
     * Only the keys set here are listed, never the keys of the defaults, unlike Bukkit, which adds
     * the default keys when copyDefaults is on.
     */
    public Set<String> getKeys(boolean deep) {
        return keys(values, "", deep);
    }

    public Object get(String path) {
        Object value = values;
        for (String key : path.split("\\.")) {
            value = value instanceof Map ? ((Map<?, ?>) value).get(key) : null;
        }
        return value == null && defaults != null ? defaults.get(path) : value;
    }

    @SuppressWarnings("unchecked")
    public void set(String path, Object value) {
        String[] keys = path.split("\\.");
        Map<String, Object> section = values;
        for (int i = 0; i < keys.length - 1; i++) {
            Object child = section.get(keys[i]);
            if (!(child instanceof Map)) {
                if (value == null) {
                    return;
                }
                child = new LinkedHashMap<String, Object>();
                section.put(keys[i], child);
            }
            section = (Map<String, Object>) child;
        }
        if (value == null) {
            section.remove(keys[keys.length - 1]);
        } else {
            section.put(keys[keys.length - 1], value);
        }
    }

    public boolean contains(String path) {
        return get(path) != null;
    }

    public int getInt(String path) {
        Object value = get(path);
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    public String getString(String path) {
        Object value = get(path);
        return value == null ? null : value.toString();
    }

    public boolean getBoolean(String path) {
        return Boolean.TRUE.equals(get(path));
    }

    public List<?> getList(String path) {
        Object value = get(path);
        return value instanceof List ? (List<?>) value : null;
    }

    public ConfigurationSection getConfigurationSection(String path) {
        return get(path) instanceof Map ? new Section(path + ".") : null;
    }

    /**
     * The values under one path of this configuration.
     */
    private final class Section implements ConfigurationSection {
        private final String prefix;

        Section(String prefix) {
            this.prefix = prefix;
        }

        public Set<String> getKeys(boolean deep) {
            return keys(FileConfiguration.this.get(prefix.substring(0, prefix.length() - 1)), "", deep);
        }

        public boolean contains(String path) {
            return FileConfiguration.this.contains(prefix + path);
        }

        public Object get(String path) {
            return FileConfiguration.this.get(prefix + path);
        }

        public void set(String path, Object value) {
            FileConfiguration.this.set(prefix + path, value);
        }

        public int getInt(String path) {
            return FileConfiguration.this.getInt(prefix + path);
        }

        public String getString(String path) {
            return FileConfiguration.this.getString(prefix + path);
        }

        public boolean getBoolean(String path) {
            return FileConfiguration.this.getBoolean(prefix + path);
        }

        public List<?> getList(String path) {
            return FileConfiguration.this.getList(prefix + path);
        }

        public ConfigurationSection getConfigurationSection(String path) {
            return FileConfiguration.this.getConfigurationSection(prefix + path);
        }
    }
}
