// Stand-in for Bukkit's Messenger (Minecraft 1.8.8 server API): the plugin channels plugins register.
package org.bukkit.plugin.messaging;

import java.util.HashSet;
import java.util.Set;

import org.bukkit.plugin.java.JavaPlugin;

public class Messenger {
    private final Set<String> outgoing = new HashSet<>();

    public void registerOutgoingPluginChannel(JavaPlugin plugin, String channel) {
        // Plugin and channel go unchecked here; Bukkit throws on a null plugin or invalid channel.
        outgoing.add(channel);
    }

}
