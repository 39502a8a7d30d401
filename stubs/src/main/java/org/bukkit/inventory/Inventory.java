// Stand-in for a Bukkit Inventory (Minecraft 1.8.8 server API): slots of item stacks, a title and a holder.
package org.bukkit.inventory;

import java.util.Arrays;
import java.util.HashMap;

import org.bukkit.Material;
import org.bukkit.event.inventory.InventoryType;

public class Inventory {
    protected final ItemStack[] items;
    private final String title;
    private final InventoryHolder holder;
    private final InventoryType type;

    /**
     * Takes any size, while Bukkit.createInventory requires chest sizes to be multiples of 9.
     */
    public Inventory(InventoryHolder holder, int size, String title, InventoryType type) {
        this.items = new ItemStack[size];
        this.title = title;
        this.holder = holder;
        this.type = type;
    }

    public int getSize() {
        return items.length;
    }

    public String getTitle() {
        return title;
    }

    public InventoryHolder getHolder() {
        return holder;
    }

    public InventoryType getType() {
        return type;
    }

    public ItemStack getItem(int index) {
        return items[index];
    }

    public void setItem(int index, ItemStack item) {
        items[index] = item == null || item.getType() == Material.AIR ? null : item;
    }

    public ItemStack[] getContents() {
        return Arrays.copyOf(items, items.length);
    }

    public void clear() {
        Arrays.fill(items, null);
    }

    /** Adds copies of the stacks, filling similar stacks first; returns what did not fit by argument index. */
    public HashMap<Integer, ItemStack> addItem(ItemStack... stacks) {
        HashMap<Integer, ItemStack> left = new HashMap<>();
        for (int i = 0; i < stacks.length; i++) {
            // A null stack fails here with NullPointerException; Bukkit rejects it with
            // IllegalArgumentException.
            ItemStack add = stacks[i].clone();
            int max = add.getMaxStackSize();
            for (int s = 0; s < items.length && add.getAmount() > 0; s++) {
                if (items[s] == null || !items[s].isSimilar(add) || items[s].getAmount() >= max) continue;
                int moved = Math.min(add.getAmount(), max - items[s].getAmount());
                items[s].setAmount(items[s].getAmount() + moved);
                add.setAmount(add.getAmount() - moved);
            }
            for (int s = 0; s < items.length && add.getAmount() > 0; s++) {
                if (items[s] != null) continue;
                ItemStack part = add.clone();
                part.setAmount(Math.min(add.getAmount(), max));
                items[s] = part;
                add.setAmount(add.getAmount() - part.getAmount());
            }
            if (add.getAmount() > 0) left.put(i, add);
        }
        return left;
    }
}
