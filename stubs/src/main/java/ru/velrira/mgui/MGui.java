// Stand-in for mGui: menus are inventories held by a CustomIconMenu; a click in one is cancelled and runs the
// clicked icon's left- or right-click action.
package ru.velrira.mgui;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.plugin.java.JavaPlugin;

import ru.velrira.mgui.api.CustomIconMenu;
import ru.velrira.mgui.internal.Icon;
import ru.velrira.mgui.internal.actions.Action;

public class MGui extends JavaPlugin implements Listener {

    @Override
    public void onEnable() {
        Bukkit.getPluginManager().registerEvents(this, this);
    }

    @EventHandler
    public void onClick(InventoryClickEvent event) {
        Inventory top = event.getView().getTopInventory();
        if (!(top.getHolder() instanceof CustomIconMenu menu)) return;
        event.setCancelled(true);
        int slot = event.getRawSlot();
        if (slot < 0 || slot >= top.getSize()) return;
        Icon icon = menu.getIcon(slot);
        if (icon == null) return;
        Player player = event.getWhoClicked();
        Action action = icon.getAction(event.isRightClick());
        if (action != null) action.run(player);
        // Closes this menu only: the action may have opened another one.
        if (icon.isClose() && player.getOpenInventory().getTopInventory() == top) player.closeInventory();
    }
}
