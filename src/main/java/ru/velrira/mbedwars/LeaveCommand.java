/*
 * Handles the leave command: a player who runs it is kicked from the server with an empty reason,
 * while any other sender, such as the console, gets the localized only-players message.
 */
package ru.velrira.mbedwars;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class LeaveCommand implements CommandExecutor {
    @Override
    public boolean onCommand(CommandSender sender, Command command, String commandLabel, String[] args) {
        if (!(sender instanceof Player)) {
            sender.sendMessage(Lang.getString("cmd.only_players"));
            return true;
        }
        ((Player) sender).kickPlayer("");
        return true;
    }
}
