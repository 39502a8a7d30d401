// Stand-in for the mCoreConnector plugin: it starts the connector when enabled and stops it when disabled.
package ru.velrira.mcoreconnector.bukkit;

import org.bukkit.plugin.java.JavaPlugin;

import ru.velrira.mcoreconnector.CoreConnector;

public class CoreConnectorPlugin extends JavaPlugin {
    @Override
    public void onEnable() {
        CoreConnector.start(this);
    }

    @Override
    public void onDisable() {
        CoreConnector.start(null);
    }
}
