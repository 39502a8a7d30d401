// Stand-in for Bukkit's InventoryAction (Minecraft 1.8.8 server API), written for mBedWars' callers.
package org.bukkit.event.inventory;

public enum InventoryAction {
    /**
     * Only some of Bukkit's actions; Bukkit also has DROP_ALL_CURSOR and others.
     */
    NOTHING, PICKUP_ALL, PICKUP_HALF, PLACE_ALL, PLACE_ONE, SWAP_WITH_CURSOR, HOTBAR_MOVE_AND_READD, HOTBAR_SWAP
}
