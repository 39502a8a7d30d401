/*
 * Inventory holder that stores only a slot count. Each call to getInventory creates a new,
 * untitled inventory of that size. GuiListener's close handler checks for this holder type before
 * dropping a player's menu entry.
 */
package ru.velrira.mbedwars.gui;

import org.bukkit.Bukkit;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

public class GuiHolder implements InventoryHolder {

    private int slots;

    public GuiHolder(int slots) {
        this.slots = slots;
    }

    @Override
    public Inventory getInventory() {
        return Bukkit.createInventory(null, slots);
    }

    public int getSlots() {
        return slots;
    }

}
