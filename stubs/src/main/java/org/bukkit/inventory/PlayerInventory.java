// Stand-in for Bukkit's PlayerInventory (Minecraft 1.8.8 server API): 36 slots (0-8 the hotbar), the held
// slot, and the armour slots in Bukkit's order boots, leggings, chestplate, helmet.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryType;

public class PlayerInventory extends Inventory {
    private final ItemStack[] armor = new ItemStack[4];
    private int heldItemSlot;

    public PlayerInventory(Player player) {
        // Ignores the player, leaving the holder null; in Bukkit the player is the holder.
        super(null, 36, "container.inventory", InventoryType.PLAYER);
    }

    public int getHeldItemSlot() {
        return heldItemSlot;
    }

    /**
     * Takes any value here; Bukkit rejects a slot outside 0-8 with an exception.
     */
    public void setHeldItemSlot(int slot) {
        this.heldItemSlot = slot;
    }

    public ItemStack getItemInHand() {
        ItemStack is = getItem(heldItemSlot);
        return is == null ? new ItemStack(Material.AIR) : is;
    }

    public void setItemInHand(ItemStack is) {
        setItem(heldItemSlot, is);
    }

    public ItemStack[] getArmorContents() {
        return armor.clone();
    }

    public void setArmorContents(ItemStack[] items) {
        for (int i = 0; i < 4; i++)
            armor[i] = items == null || i >= items.length ? null : items[i];
    }

    public ItemStack getArmor(int index) {
        return armor[index];
    }

    public void setArmor(int index, ItemStack is) {
        armor[index] = is == null || is.getType() == Material.AIR ? null : is;
    }

    public ItemStack getBoots() {
        return armor[0];
    }

    public void setHelmet(ItemStack is) {
        setArmor(3, is);
    }

    public void setChestplate(ItemStack is) {
        setArmor(2, is);
    }

    public void setLeggings(ItemStack is) {
        setArmor(1, is);
    }

    public void setBoots(ItemStack is) {
        setArmor(0, is);
    }
}
