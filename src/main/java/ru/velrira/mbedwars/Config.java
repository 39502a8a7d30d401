package ru.velrira.mbedwars;

import java.io.File;
import java.io.IOException;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class Config {

    /**
     * Loads a configuration file from the plugin's data folder
     *
     * @param name - file name, saved there from the jar when missing
     * @return - the configuration
     */
    public static FileConfiguration get(String name) {
        File file = new File(Main.plugin.getDataFolder(), name);
        if (!file.exists())
            Main.plugin.saveResource(name, false);
        return YamlConfiguration.loadConfiguration(file);
    }

    /**
     * Saves a configuration to its file in the plugin's data folder
     *
     * @param config - the configuration
     * @param name - file name
     */
    public static void save(FileConfiguration config, String name) {
        try {
            config.save(new File(Main.plugin.getDataFolder(), name));
        } catch (IOException e) {
            Logger.error("Could not save " + name + ": " + e.getMessage());
        }
    }

}
