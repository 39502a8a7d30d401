package ru.velrira.mbedwars;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.PropertyResourceBundle;

public class Lang {

    private static PropertyResourceBundle messages;

    /**
     * Loads messages from messages.properties
     */
    public static void init() {
        try {
            // With false, an existing file is kept, so edits made on the server survive restarts.
            Main.plugin.saveResource("messages.properties", false);
            File file = new File(Main.plugin.getDataFolder(), "messages.properties");

            Reader reader = new InputStreamReader(new FileInputStream(file));
            messages = new PropertyResourceBundle(reader);
            reader.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gets text from specified locale by its name
     *
     * @param key - locale key
     * @return - locale text|key (if not exists)
     */
    public static String getString(String key) {
        // An unknown key returns the key itself, so a missing message shows its name instead of
        // failing.
        if (!messages.containsKey(key))
            return key;
        return messages.getString(key);
    }

}
