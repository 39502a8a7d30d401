// Stand-in for Bukkit's CommandExecutor (Minecraft 1.8.8 server API).
package org.bukkit.command;

public interface CommandExecutor {
    boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
