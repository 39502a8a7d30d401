// Stand-in for Bukkit's InventoryView (Minecraft 1.8.8 server API): the inventory a player has open over
// their own. Raw slots count the top inventory first; in the player's own (crafting) view 0 is the result,
// 1-4 the crafting grid, 5-8 the armour from helmet to boots, 9-35 the inventory and 36-44 the hotbar.
package org.bukkit.inventory;

import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryType;

public class InventoryView {
    private final Player player;
    private final Inventory top;
    private final PlayerInventory bottom;

    public InventoryView(Player player, Inventory top, PlayerInventory bottom) {
        this.player = player;
        this.top = top;
        this.bottom = bottom;
    }

    public Player getPlayer() {
        return player;
    }

    public Inventory getTopInventory() {
        return top;
    }

    public PlayerInventory getBottomInventory() {
        return bottom;
    }

    public InventoryType getType() {
        return top.getType();
    }

    public String getTitle() {
        return top.getTitle();
    }

    public int countSlots() {
        return (getType() == InventoryType.CRAFTING ? 9 : top.getSize()) + 36;
    }

    /** The index of a raw slot within the inventory it belongs to. */
    public int convertSlot(int raw) {
        if (getType() == InventoryType.CRAFTING && raw >= 5 && raw <= 8) return 8 - raw;
        int topSize = getType() == InventoryType.CRAFTING ? 9 : top.getSize();
        if (raw < topSize) return raw;
        int i = raw - topSize;
        return i < 27 ? i + 9 : i - 27;
    }

    public InventoryType.SlotType getSlotType(int raw) {
        if (getType() == InventoryType.CRAFTING) {
            if (raw == 0) return InventoryType.SlotType.RESULT;
            if (raw < 5) return InventoryType.SlotType.CRAFTING;
            if (raw < 9) return InventoryType.SlotType.ARMOR;
        }
        int topSize = getType() == InventoryType.CRAFTING ? 9 : top.getSize();
        return raw >= topSize + 27 ? InventoryType.SlotType.QUICKBAR : InventoryType.SlotType.CONTAINER;
    }

    public ItemStack getItem(int raw) {
        int slot = convertSlot(raw);
        if (getType() == InventoryType.CRAFTING && raw >= 5 && raw <= 8) return bottom.getArmor(slot);
        return raw < (getType() == InventoryType.CRAFTING ? 9 : top.getSize()) ? top.getItem(slot) : bottom.getItem(slot);
    }

    public void setItem(int raw, ItemStack is) {
        int slot = convertSlot(raw);
        if (getType() == InventoryType.CRAFTING && raw >= 5 && raw <= 8) bottom.setArmor(slot, is);
        else if (raw < (getType() == InventoryType.CRAFTING ? 9 : top.getSize())) top.setItem(slot, is);
        else bottom.setItem(slot, is);
    }
}
