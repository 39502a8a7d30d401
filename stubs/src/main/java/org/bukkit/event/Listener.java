// Stand-in for Bukkit's Listener (Minecraft 1.8.8 server API).
package org.bukkit.event;

public interface Listener {
}
