// Stand-in for Bukkit's InventoryType (Minecraft 1.8.8 server API).
package org.bukkit.event.inventory;

/**
 * Only three of Bukkit's types; Bukkit also has FURNACE, WORKBENCH and others.
 */
public enum InventoryType {
    CHEST, PLAYER, CRAFTING;

    public enum SlotType {
        RESULT, CRAFTING, ARMOR, CONTAINER, QUICKBAR, OUTSIDE
    }
}
