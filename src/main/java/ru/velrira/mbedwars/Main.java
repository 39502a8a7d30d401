/*
 * Plugin entry point that wires everything together and publishes shared state through static
 * fields read by the rest of the plugin. onEnable must run in a fixed order: set the plugin
 * reference, register serializable types, load the YAML files and messages, register commands and
 * listeners, connect to MySQL and create tables, init perks, send stats, then defer game setup.
 * onDisable tears down the other way: GUIs, scheduled tasks, scoreboards, any running game, and
 * finally the database connection.
 */
package ru.velrira.mbedwars;

import java.text.MessageFormat;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.serialization.ConfigurationSerialization;
import org.bukkit.plugin.java.JavaPlugin;

import ru.velrira.mbedwars.core.EventListener;
import ru.velrira.mbedwars.core.Game;
import ru.velrira.mbedwars.core.GameStatus;
import ru.velrira.mbedwars.core.ScoreboardManager;
import ru.velrira.mbedwars.core.SpawnPoint;
import ru.velrira.mbedwars.core.Spawner;
import ru.velrira.mbedwars.core.Team;
import ru.velrira.mbedwars.core.perks.Perk;
import ru.velrira.mbedwars.gui.Gui;
import ru.velrira.mbedwars.gui.GuiListener;
import ru.velrira.mbedwars.setup.SetupListener;
import ru.velrira.mbedwars.spectator.SpectatorListener;
import ru.velrira.mmysql.MySQL;

public class Main extends JavaPlugin {

    public static FileConfiguration config;
    public static FileConfiguration data;
    public static FileConfiguration shop;
    public static JavaPlugin plugin;
    public static MySQL sql;

    @Override
    public void onDisable() {
        Gui.closeAll();
        // Values of the game's task map are scheduler task ids, cancelled one by one.
        for (int i : Game.game.getTasks().values())
            Bukkit.getScheduler().cancelTask(i);
        ScoreboardManager.reset();
        // stopGame is skipped when the game is OFFLINE.
        if (Game.game.getStatus() != GameStatus.OFFLINE)
            Game.game.stopGame(true);
        // The connection is closed last, after the game has been stopped.
        sql.disconnect();

        Logger.info(Lang.getString("plugin.disabled"));
    }

    @Override
    public void onEnable() {

        long time = System.currentTimeMillis();

        // Must come first: Lang.init and other static users read Main.plugin.
        Main.plugin = this;
        Bukkit.getMessenger().registerOutgoingPluginChannel(this, "mNetwork");

        // Bukkit only rebuilds these types from YAML if they are registered before the config
        // files that hold them are loaded.
        ConfigurationSerialization.registerClass(SpawnPoint.class);
        ConfigurationSerialization.registerClass(Spawner.class);
        ConfigurationSerialization.registerClass(Team.class);

        config = Config.get("config.yml");
        data = Config.get("data.yml");
        shop = Config.get("shop.yml");

        // Loaded before any Lang.getString call, including the log lines at the end of both
        // lifecycle methods.
        Lang.init();

        getCommand("bedwars").setExecutor(new BedWarsCommand());
        getCommand("leave").setExecutor(new LeaveCommand());

        Bukkit.getPluginManager().registerEvents(new EventListener(), this);
        Bukkit.getPluginManager().registerEvents(new GuiListener(), this);
        Bukkit.getPluginManager().registerEvents(new SetupListener(), this);
        Bukkit.getPluginManager().registerEvents(new SpectatorListener(), this);

        // Connection settings come from config.yml, so config has to be loaded before this line.
        sql = MySQL.get(this, config.getString("mysql.host"), config.getInt("mysql.port"),
                config.getString("mysql.database"), config.getString("mysql.username"),
                config.getString("mysql.password"));

        // Run synchronously so both tables exist before any player stats query; the unique player
        // key is what lets GamePlayer's insert with "ON DUPLICATE KEY UPDATE id=id" act as
        // insert-if-absent.
        sql.executeSync("CREATE TABLE IF NOT EXISTS `bw_stats` (" +
                "`id` INT(11) NOT NULL AUTO_INCREMENT, " +
                "`player` VARCHAR(255) NOT NULL, " +
                "`last_game` BIGINT(20) NOT NULL, " +
                "`kills` INT(255) NOT NULL, " +
                "`deaths` INT(255) NOT NULL, " +
                "`wins` INT(255) NOT NULL, " +
                "`defeats` INT(255) NOT NULL, " +
                "`played` INT(255) NOT NULL, " +
                "`beds` INT(255) NOT NULL, PRIMARY KEY (`id`), " +
                "UNIQUE KEY `unique` (`player`)) " +
                "AUTO_INCREMENT=0 DEFAULT CHARSET=utf8");

        // One row per player: data holds the food perk level and active holds perk class names
        // joined by ";", the formats produced by GamePlayer.getPerksData and getActivePerksData.
        sql.executeSync("CREATE TABLE IF NOT EXISTS `bw_perks` (" +
                "`id` INT(11) NOT NULL AUTO_INCREMENT, " +
                "`player` VARCHAR(255) NOT NULL, " +
                "`data` VARCHAR(255) NOT NULL, " +
                "`active` VARCHAR(255) NOT NULL, PRIMARY KEY (`id`), " +
                "UNIQUE KEY `unique` (`player`)) " +
                "AUTO_INCREMENT=0 DEFAULT CHARSET=utf8");

        Perk.initPerks();

        new Debug(this);

        // Game::setup runs on the main thread 20 ticks later, after onEnable has returned.
        Bukkit.getScheduler().runTaskLater(this, Game::setup, 20L);

        // Elapsed milliseconds fill the {0} slot of the enabled message.
        Logger.info(MessageFormat.format(Lang.getString("plugin.enabled"), System.currentTimeMillis() - time));
    }
}
