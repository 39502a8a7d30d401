// Stand-in for Bukkit's Sound (Minecraft 1.8.8 server API): the sounds mBedWars plays.
package org.bukkit;

public enum Sound {
    ENDERMAN_SCREAM
}
