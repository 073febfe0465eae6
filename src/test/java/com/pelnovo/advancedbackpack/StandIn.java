/*
 * Each instance sets up a new server folder holding plugins/AdvancedBackpack.jar copied from
 * target, and runs a StandInServer there that tests feed console lines through run. start may be
 * called again after stop on the same folder, so files carry over between runs.
 */
package com.pelnovo.advancedbackpack;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.UUID;

import org.bukkit.configuration.file.YamlConfiguration;

import standin.server.StandInServer;

/**
 * The stand-in server in a new folder, with target/AdvancedBackpack.jar in its plugins/. A files
 * API on 127.0.0.1 answers the update check with the file named {@link #listed} (none if null).
 */
class StandIn {
    /**
     * This value is read on every request, so a change takes effect at the next start; it is
     * shared by all instances.
     */
    static String listed = "AdvancedBackpack v2.0";
    private static HttpServer api;
    final File folder = Files.createTempDirectory("backpack").toFile();
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private StandInServer server;

    StandIn() throws IOException {
        new File(folder, "plugins").mkdirs();
        Files.copy(Paths.get("target", "AdvancedBackpack.jar"), new File(folder, "plugins/AdvancedBackpack.jar").toPath());
        if (api == null) {
            api = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            String address = "http://127.0.0.1:" + api.getAddress().getPort();
            api.createContext("/", exchange -> {
                String file = "{\"name\": \"" + listed + "\", \"downloadUrl\": \"" + address + "/download\"}";
                // Any path but /download gets the file list. A null listed gives an empty array,
                // which makes Updater's files.get(-1) throw and report FAIL_QUERY.
                byte[] body = (exchange.getRequestURI().getPath().equals("/download") ? "new jar" : listed == null ? "[]" : "[" + file + "]").getBytes(UTF_8);
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            });
            api.start();
            // Points Updater at this server instead of its default address.
            System.setProperty("updater.api", address);
        }
    }

    /**
     * Starts the server; returns what it printed.
     */
    String start(boolean vault) throws IOException {
        server = new StandInServer(folder, vault, new PrintStream(out, true, "UTF-8"));
        return run();
    }

    /**
     * Runs console lines; returns what they printed.
     */
    String run(String... lines) {
        for (String line : lines) {
            server.line(line);
        }
        String printed = new String(out.toByteArray(), UTF_8);
        // Resetting here means each call returns only what was printed since the last one.
        out.reset();
        return printed;
    }

    File file(String path) {
        return new File(folder, "plugins/AdvancedBackpack/" + path);
    }

    File userdata(String player) {
        // Offline-mode servers derive a player's UUID from OfflinePlayer: plus the name, and
        // userdata files are named after it.
        return file("userdata/" + UUID.nameUUIDFromBytes(("OfflinePlayer:" + player).getBytes(UTF_8)) + ".yml");
    }

    static YamlConfiguration yml(File file) {
        return YamlConfiguration.loadConfiguration(file);
    }

    /**
     * Sets a key of config.yml, which starts as the jar's.
     */
    void config(String path, Object value) throws IOException {
        // Falls back to the jar's config.yml on the classpath, so config works before the first
        // start, when the plugin folder has no config yet.
        YamlConfiguration config = file("config.yml").exists() ? yml(file("config.yml"))
                : YamlConfiguration.loadConfiguration(new InputStreamReader(getClass().getResourceAsStream("/config.yml"), UTF_8));
        config.set(path, value);
        config.save(file("config.yml"));
    }
}
