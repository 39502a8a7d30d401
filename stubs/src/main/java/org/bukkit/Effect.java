// Stand-in for Bukkit's Effect (Minecraft 1.8.8 server API): the effects mBedWars plays.
package org.bukkit;

public enum Effect {
    STEP_SOUND, MOBSPAWNER_FLAMES
}
