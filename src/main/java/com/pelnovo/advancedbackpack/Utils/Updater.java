package com.pelnovo.advancedbackpack.Utils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

/**
 * Asks the files API of the update server for the newest file of a project, and compares the
 * version in its name ("AdvancedBackpack v2.1") with the running one. The API's address is the
 * system property updater.api.
 */
public class Updater {

    public enum UpdateType { DEFAULT, NO_DOWNLOAD }

    public enum UpdateResult { SUCCESS, NO_UPDATE, UPDATE_AVAILABLE, FAIL_QUERY, FAIL_DOWNLOAD }

    private UpdateResult result;

    /**
     * Checks right away. A newer file is downloaded into the server's update folder under the name
     * of the plugin's own jar, unless type is NO_DOWNLOAD.
     */
    public Updater(Plugin plugin, int id, File file, UpdateType type, boolean announce) {
        JSONObject latest;
        try (InputStream in = open(System.getProperty("updater.api", "https://servermods.forgesvc.net") + "/servermods/files?projectIds=" + id)) {
            JSONArray files = (JSONArray) JSONValue.parse(new InputStreamReader(in, StandardCharsets.UTF_8));
            latest = (JSONObject) files.get(files.size() - 1);
        } catch (IOException | RuntimeException e) {
            result = UpdateResult.FAIL_QUERY;
            return;
        }
        String name = String.valueOf(latest.get("name"));
        if (!isNewer(name.substring(name.lastIndexOf(' ') + 1), plugin.getDescription().getVersion())) {
            result = UpdateResult.NO_UPDATE;
        } else if (type == UpdateType.NO_DOWNLOAD) {
            result = UpdateResult.UPDATE_AVAILABLE;
        } else {
            File folder = plugin.getServer().getUpdateFolderFile();
            if (announce) {
                Bukkit.getConsoleSender().sendRawMessage("[" + plugin.getName() + "] Downloading " + name + " into " + folder);
            }
            try (InputStream in = open(String.valueOf(latest.get("downloadUrl")))) {
                folder.mkdirs();
                Files.copy(in, new File(folder, file.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
                result = UpdateResult.SUCCESS;
            } catch (IOException e) {
                result = UpdateResult.FAIL_DOWNLOAD;
            }
        }
    }

    private static InputStream open(String address) throws IOException {
        URLConnection connection = new URL(address).openConnection();
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(5000);
        connection.setRequestProperty("User-Agent", "AdvancedBackpack Updater");
        return connection.getInputStream();
    }

    /**
     * Compares dotted versions number by number, with a leading "v" left out: "v2.1" is newer
     * than "2.0", and "2.0.1" than "2".
     */
    private static boolean isNewer(String remote, String local) {
        String[] remoteParts = remote.replaceFirst("^[vV]", "").split("\\.");
        String[] localParts = local.replaceFirst("^[vV]", "").split("\\.");
        for (int i = 0; i < Math.max(remoteParts.length, localParts.length); i++) {
            int difference = number(remoteParts, i) - number(localParts, i);
            if (difference != 0) {
                return difference > 0;
            }
        }
        return false;
    }

    private static int number(String[] parts, int index) {
        String digits = index < parts.length ? parts[index].replaceAll("\\D", "") : "";
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    public UpdateResult getResult() {
        return result;
    }
}
