// Stand-in for Bukkit's InventoryHolder (Minecraft 1.8.8 server API).
package org.bukkit.inventory;

public interface InventoryHolder {
    Inventory getInventory();
}
