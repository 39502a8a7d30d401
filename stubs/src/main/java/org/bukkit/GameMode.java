// Stand-in for Bukkit's GameMode (Minecraft 1.8.8 server API).
package org.bukkit;

public enum GameMode {
    SURVIVAL, CREATIVE, ADVENTURE, SPECTATOR
}
