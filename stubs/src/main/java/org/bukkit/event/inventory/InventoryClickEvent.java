// Stand-in for Bukkit's InventoryClickEvent (Minecraft 1.8.8 server API), written for mBedWars' callers.
package org.bukkit.event.inventory;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends Event {
    private final InventoryView view;
    private final InventoryType.SlotType slotType;
    private final int rawSlot;
    private final boolean right;
    private final InventoryAction action;

    public InventoryClickEvent(InventoryView view, InventoryType.SlotType slotType, int rawSlot, boolean right,
            InventoryAction action) {
        this.view = view;
        this.slotType = slotType;
        this.rawSlot = rawSlot;
        this.right = right;
        this.action = action;
    }

    public Player getWhoClicked() {
        return view.getPlayer();
    }

    public InventoryView getView() {
        return view;
    }

    public InventoryType.SlotType getSlotType() {
        return slotType;
    }

    public int getRawSlot() {
        return rawSlot;
    }

    public int getSlot() {
        return view.convertSlot(rawSlot);
    }

    public boolean isRightClick() {
        return right;
    }

    public InventoryAction getAction() {
        return action;
    }

    /**
     * Always -1 in this stub; in Bukkit it is the pressed hotbar key, 0-8, when the click is a
     * number-key press.
     */
    public int getHotbarButton() {
        return -1;
    }

    public ItemStack getCurrentItem() {
        return view.getItem(rawSlot);
    }

    public ItemStack getCursor() {
        return view.getPlayer().getItemOnCursor();
    }
}
