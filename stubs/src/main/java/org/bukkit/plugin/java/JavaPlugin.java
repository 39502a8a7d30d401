// Stand-in for Bukkit's JavaPlugin (Minecraft 1.8.8 server API): a plugin's name, data folder, commands of
// its plugin.yml and the resources of its jar.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.command.Command;

public abstract class JavaPlugin {
    private String name;
    private File dataFolder;
    private URLClassLoader classLoader;
    private final Map<String, Command> commands = new HashMap<>();
    private boolean enabled;

    /** Called by the server before the plugin is enabled. */
    public final void init(String name, File dataFolder, URLClassLoader classLoader) {
        this.name = name;
        this.dataFolder = dataFolder;
        this.classLoader = classLoader;
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    public String getName() {
        return name;
    }

    public File getDataFolder() {
        return dataFolder;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public Map<String, Command> getCommands() {
        return commands;
    }

    public Command getCommand(String name) {
        return commands.get(name.toLowerCase());
    }

    /** A resource of the plugin's own jar, or null. */
    public InputStream getResource(String filename) {
        try {
            URL url = classLoader == null ? null : classLoader.findResource(filename);
            return url == null ? null : url.openStream();
        } catch (IOException e) {
            return null;
        }
    }

    public void saveResource(String resourcePath, boolean replace) {
        File out = new File(dataFolder, resourcePath);
        // Returns silently when the file exists; Bukkit logs a warning in that case.
        if (out.exists() && !replace) return;
        try (InputStream in = getResource(resourcePath)) {
            if (in == null) throw new IllegalArgumentException("The embedded resource '" + resourcePath + "' cannot be found");
            out.getParentFile().mkdirs();
            Files.copy(in, out.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            // Throws where Bukkit logs the copy failure at severe level and carries on.
            throw new IllegalStateException("Could not save " + out, e);
        }
    }
}
