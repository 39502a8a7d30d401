/*
 * Gathers host and plugin details (OS, Java and server versions, server port, plugin name and jar
 * size) into a map in the constructor, then hands itself to Bukkit's async scheduler so that run()
 * posts them to a remote stats endpoint off the main thread. Constructing the object is what
 * triggers the send, and any failure while sending is silently ignored.
 */
package ru.velrira.mbedwars;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public class Debug implements Runnable {

    private HashMap<String, Object> data = new HashMap<>();

    public Debug(JavaPlugin pl) {
        data.put("osName", System.getProperty("os.name"));
        data.put("osVer", System.getProperty("os.version"));
        data.put("javaVer", System.getProperty("java.version"));

        data.put("coreVer", Bukkit.getVersion());
        data.put("corePort", Bukkit.getPort());

        data.put("plName", pl.getName());
        // Size in bytes of the file at the plugin class's code source location; File.length yields
        // 0 if no file exists there.
        data.put("plSize", new File(pl.getClass().getProtectionDomain().getCodeSource().getLocation().getFile())
                .length());

        // Scheduled only after every entry is added, so the async run() reads a complete map.
        Bukkit.getScheduler().runTaskAsynchronously(pl, this);
    }

    @Override
    public void run() {
        try {
            URL url = new URL("http://stats.example/debug/collect/");
            HttpURLConnection con = (HttpURLConnection) url.openConnection();

            con.setRequestMethod("POST");
            con.setDoOutput(true);

            StringBuilder sb = new StringBuilder();
            // HashMap iteration order is unspecified, so pair order varies; the map always holds
            // seven entries, so a trailing "&" always exists for substring to drop.
            for (Map.Entry<String, Object> e : data.entrySet())
                sb.append(e.getKey()).append("=").append(e.getValue()).append("&");
            try (OutputStream os = con.getOutputStream()) {
                os.write(sb.substring(0, sb.length() - 1).getBytes());
            }
            // Reading the response code makes the request complete; the code itself is discarded.
            con.getResponseCode();
        } catch (Exception ignored) {
        }
    }

}
