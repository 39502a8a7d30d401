/*
 * Writes plugin messages to the server console, each after a gold [mBedWars] prefix; errors follow
 * it in red, and debug lines in gray with a [DEBUG] tag.
 */
package ru.velrira.mbedwars;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;

public class Logger {

    private static final String PREFIX = ChatColor.GOLD + "[mBedWars] " + ChatColor.RESET;

    public static void info(String message) {
        Bukkit.getConsoleSender().sendMessage(PREFIX + message);
    }

    public static void error(String message) {
        Bukkit.getConsoleSender().sendMessage(PREFIX + ChatColor.RED + message);
    }

    public static void debug(String message) {
        Bukkit.getConsoleSender().sendMessage(PREFIX + ChatColor.GRAY + "[DEBUG] " + message);
    }

}
