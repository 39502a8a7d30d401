// Stand-in for mGui's CustomIconMenu: a menu as a chest inventory whose slots hold icons; subclasses fill it
// in fillPage, which they call themselves once their own fields are set.
package ru.velrira.mgui.api;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

import ru.velrira.mgui.internal.Icon;

public abstract class CustomIconMenu implements InventoryHolder {
    private final Inventory inventory;
    private final Icon[] icons;

    public CustomIconMenu(String title, int rows) {
        this.inventory = Bukkit.createInventory(this, rows * 9, title);
        this.icons = new Icon[rows * 9];
    }

    public abstract void fillPage();

    /** Puts the icon (null: none) in the slot, its item in the inventory. */
    public void setIcon(int slot, Icon icon) {
        icons[slot] = icon;
        inventory.setItem(slot, icon == null ? null : icon.getItem());
    }

    /** The icon of a slot, null when there is none. */
    public Icon getIcon(int slot) {
        return slot >= 0 && slot < icons.length ? icons[slot] : null;
    }

    public void open(Player player) {
        player.openInventory(inventory);
    }

    @Override
    public Inventory getInventory() {
        return inventory;
    }
}
