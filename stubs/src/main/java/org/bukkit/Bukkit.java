// Stand-in for Bukkit's Bukkit (Minecraft 1.8.8 server API): the state of the plain stand-in server,
// one world named "world", the online players, the plugins, the scheduler and the console output.
package org.bukkit;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.messaging.Messenger;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scoreboard.ScoreboardManager;

public final class Bukkit {
    private static PrintStream out = System.out;
    private static List<World> worlds;
    private static List<Player> players;
    private static PluginManager pluginManager;
    private static BukkitScheduler scheduler;
    private static ScoreboardManager scoreboardManager;
    private static ConsoleCommandSender console;
    private static Messenger messenger;
    private static volatile boolean running;
    private static String serverName = "Unknown Server";

    private Bukkit() {
    }

    /** Lays out a new server: its world, no players, no plugins. */
    public static void reset(PrintStream output) {
        out = output;
        Entity.resetIds();
        worlds = new ArrayList<>();
        worlds.add(new World("world"));
        players = new ArrayList<>();
        pluginManager = new PluginManager();
        scheduler = new BukkitScheduler();
        scoreboardManager = new ScoreboardManager();
        console = new ConsoleCommandSender();
        messenger = new Messenger();
        running = true;
    }

    /** Prints a line to the console, colour codes stripped. */
    public static synchronized void print(String line) {
        out.println(ChatColor.stripColor(line));
        out.flush();
    }

    public static PrintStream getOut() {
        return out;
    }

    public static boolean isRunning() {
        return running;
    }

    public static void shutdown() {
        running = false;
    }

    /** The server-name of server.properties. */
    public static String getServerName() {
        return serverName;
    }

    public static void setServerName(String name) {
        serverName = name;
    }

    public static String getVersion() {
        return "stand-in (MC: 1.8.8)";
    }

    public static int getPort() {
        return 25565;
    }

    public static List<Player> getOnlinePlayers() {
        return new ArrayList<>(players);
    }

    public static void addPlayer(Player pl) {
        players.add(pl);
    }

    public static void removePlayer(Player pl) {
        players.remove(pl);
    }

    public static Player getPlayerExact(String name) {
        for (Player pl : players)
            if (pl.getName().equalsIgnoreCase(name)) return pl;
        return null;
    }

    public static List<World> getWorlds() {
        return new ArrayList<>(worlds);
    }

    public static World getWorld(String name) {
        for (World w : worlds)
            if (w.getName().equals(name)) return w;
        return null;
    }

    public static PluginManager getPluginManager() {
        return pluginManager;
    }

    public static BukkitScheduler getScheduler() {
        return scheduler;
    }

    public static ScoreboardManager getScoreboardManager() {
        return scoreboardManager;
    }

    public static ConsoleCommandSender getConsoleSender() {
        return console;
    }

    public static Messenger getMessenger() {
        return messenger;
    }

    public static Inventory createInventory(InventoryHolder owner, int size) {
        return createInventory(owner, size, "Chest");
    }

    public static Inventory createInventory(InventoryHolder owner, int size, String title) {
        return new Inventory(owner, size, title, InventoryType.CHEST);
    }

    public static int broadcastMessage(String message) {
        for (Player pl : getOnlinePlayers()) pl.sendMessage(message);
        print(message);
        return players.size();
    }

    /** Runs a command line (without the slash) for a sender; false when no plugin has the command. */
    public static boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] parts = commandLine.trim().split(" +");
        String label = parts[0].toLowerCase();
        String[] args = new String[parts.length - 1];
        System.arraycopy(parts, 1, args, 0, args.length);
        for (JavaPlugin p : pluginManager.getPlugins()) {
            if (!p.isEnabled()) continue;
            for (Command c : p.getCommands().values())
                if (c.getName().equals(label) || c.getAliases().contains(label)) return c.execute(sender, label, args);
        }
        return false;
    }
}
