// Stand-in for mCoreConnector's connector: the connection to the network's core comes up two seconds after
// the server starts (CoreConnectedEvent); from then on each packet sent is printed to the console.
package ru.velrira.mcoreconnector;

import org.bukkit.Bukkit;

import ru.velrira.mcoreconnector.bukkit.events.CoreConnectedEvent;
import ru.velrira.mcoreconnector.network.protocol.packet.Packet;

public class CoreConnector {
    private static CoreConnector instance;
    private volatile boolean connected;

    public static CoreConnector getInstance() {
        return instance;
    }

    /** A new connector, whose connection comes up after 40 ticks; null stops it. */
    public static void start(org.bukkit.plugin.java.JavaPlugin plugin) {
        CoreConnector connector = plugin == null ? null : new CoreConnector();
        if (instance != null) instance.connected = false;
        instance = connector;
        if (connector != null) Bukkit.getScheduler().runTaskLater(plugin, () -> {
            connector.connected = true;
            Bukkit.print("[mCoreConnector] connected to the core");
            Bukkit.getPluginManager().callEvent(new CoreConnectedEvent());
        }, 40);
    }

    /** This server's name on the network: server-name of server.properties. */
    public String getName() {
        return Bukkit.getServerName();
    }

    /** Sends a packet to the core: printed when connected, dropped before that. */
    public void sendPacket(Packet packet) {
        if (connected) Bukkit.print("[mCoreConnector] -> " + packet);
    }
}
