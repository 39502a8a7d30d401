// Stand-in for Bukkit's ConsoleCommandSender (Minecraft 1.8.8 server API): prints to the console, may do anything.
package org.bukkit.command;

import org.bukkit.Bukkit;

public class ConsoleCommandSender implements CommandSender {
    @Override
    public void sendMessage(String message) {
        Bukkit.print(message);
    }

    @Override
    public boolean hasPermission(String name) {
        return true;
    }
}
