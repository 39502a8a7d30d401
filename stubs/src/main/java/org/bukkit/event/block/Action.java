// Stand-in for Bukkit's Action (Minecraft 1.8.8 server API), written for mBedWars' callers.
package org.bukkit.event.block;

public enum Action {
    LEFT_CLICK_BLOCK, RIGHT_CLICK_BLOCK, LEFT_CLICK_AIR, RIGHT_CLICK_AIR, PHYSICAL
}
