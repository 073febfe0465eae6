// Stand-in for the Bukkit 1.12.2 API (see README.md), not Bukkit's code.
package org.bukkit.configuration.file;

public class FileConfigurationOptions {
    private String header;
    private boolean copyHeader = true;
    private boolean copyDefaults;

    /**
     * Bukkit's constructor takes the configuration these options belong to; this stub ties them to
     * none.
     */
    FileConfigurationOptions() {
    }

    public String header() {
        return header;
    }

    public FileConfigurationOptions header(String value) {
        header = value;
        return this;
    }

    public boolean copyHeader() {
        return copyHeader;
    }

    public FileConfigurationOptions copyHeader(boolean value) {
        copyHeader = value;
        return this;
    }

    public boolean copyDefaults() {
        return copyDefaults;
    }

    public FileConfigurationOptions copyDefaults(boolean value) {
        copyDefaults = value;
        return this;
    }
}
