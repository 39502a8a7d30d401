// Stand-in for Bukkit's CommandSender (Minecraft 1.8.8 server API).
package org.bukkit.command;

public interface CommandSender {
    void sendMessage(String message);

    boolean hasPermission(String name);
}
