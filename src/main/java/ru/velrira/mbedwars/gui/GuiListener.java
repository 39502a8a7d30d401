/*
 * Connects Bukkit events to the menus. Right-clicking with a hotbar menu item opens its window or
 * cycles the player's speed. Clicks inside a registered menu go to that menu's click method, and
 * closing the inventory or taking damage removes the player's registry entry. Right-clicking a
 * villager opens the shop. Any click that would move a hotbar menu item is cancelled, which keeps
 * those items in their slots.
 */
package ru.velrira.mbedwars.gui;

import org.bukkit.Bukkit;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.entity.Villager;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;

import ru.velrira.mbedwars.Lang;
import ru.velrira.mbedwars.Main;
import ru.velrira.mbedwars.core.GamePlayer;
import ru.velrira.mbedwars.gui.perks.PerksMenu;
import ru.velrira.mbedwars.gui.shop.ShopMenu;
import ru.velrira.mbedwars.utils.Utils;

public class GuiListener implements Listener {

    /**
     * Tests the held item against each menu item in turn and acts on the first match. It returns
     * true so the caller cancels the interaction. The lobby and spectator choosers both use wool,
     * so their different titles are what tell them apart.
     */
    private static boolean openWindow(Player pl, ItemStack is) {
        if (is.isSimilar(LobbyTeamChooser.item(pl))) {
            LobbyTeamChooser.open(pl);
            return true;
        }
        if (is.isSimilar(SpecTeamChooser.item(pl))) {
            SpecTeamChooser.open(pl);
            return true;
        }
        if (is.isSimilar(Gui.leaveFromServer())) {
            pl.kickPlayer("");
            return true;
        }
        if (is.isSimilar(PerksMenu.item())) {
            new PerksMenu(pl).open(pl);
            return true;
        }
        if (is.isSimilar(Teleporter.item())) {
            Teleporter.open(pl);
            return true;
        }
        if (is.isSimilar(Gui.speedChanger())) {
            // Cycles the fly/walk speed pairs 0.1/0.2 → 0.2/0.4 → 0.4/0.8 → back to 0.1/0.2. For
            // example, a player at the Bukkit defaults of 0.1/0.2 moves to x2. If neither value
            // matches any pair, nothing changes and the method falls through to return false.
            if (pl.getFlySpeed() == 0.1F || pl.getWalkSpeed() == 0.2F) {
                pl.setFlySpeed(0.2F);
                pl.setWalkSpeed(0.4F);
                Utils.sendActionBar(pl, Lang.getString("game.gui.speed.x2"));
                return true;
            } else if (pl.getFlySpeed() == 0.2F || pl.getWalkSpeed() == 0.4F) {
                pl.setFlySpeed(0.4F);
                pl.setWalkSpeed(0.8F);
                Utils.sendActionBar(pl, Lang.getString("game.gui.speed.x4"));
                return true;
            } else if (pl.getFlySpeed() == 0.4F || pl.getWalkSpeed() == 0.8F) {
                pl.setFlySpeed(0.1F);
                pl.setWalkSpeed(0.2F);
                Utils.sendActionBar(pl, Lang.getString("game.gui.speed.x1"));
                return true;
            }
        }
        return false;
    }

    /**
     * Runs the same matches as openWindow but has no side effects. It is used only to decide
     * whether a click must be cancelled.
     */
    private static boolean checkOpenWindow(Player pl, ItemStack is) {
        if (is.isSimilar(LobbyTeamChooser.item(pl))) {
            return true;
        }
        if (is.isSimilar(SpecTeamChooser.item(pl))) {
            return true;
        }
        if (is.isSimilar(Gui.leaveFromServer())) {
            return true;
        }
        if (is.isSimilar(PerksMenu.item())) {
            return true;
        }
        if (is.isSimilar(Teleporter.item())) {
            return true;
        }
        if (is.isSimilar(Gui.speedChanger())) {
            return true;
        }
        return false;
    }

    /**
     * Runs at MONITOR priority, so it sees the final cancel state. Damage to villagers is
     * cancelled here. Any other uncancelled damage to a player, except starvation, closes that
     * player's open menu.
     */
    @EventHandler(priority = EventPriority.MONITOR)
    public void EntityDamageEvent(EntityDamageEvent event) {
        if (event.getEntity() instanceof Villager) {
            event.setCancelled(true);
        }
        if (event.isCancelled() || !(event.getEntity() instanceof Player)) {
            return;
        }
        if (event.getCause() == EntityDamageEvent.DamageCause.STARVATION) {
            return;
        }
        Player pl = (Player) event.getEntity();
        if (Gui.getOpen(pl) != null) {
            Gui.close(pl);
        }
    }

    @EventHandler
    public void InventoryClickEvent(InventoryClickEvent event) {
        if (!(event.getWhoClicked() instanceof Player)) {
            return;
        }
        Player pl = (Player) event.getWhoClicked();
        GamePlayer.getByPlayer(pl);
        // A number-key swap moves the item in the pressed hotbar slot, not the clicked slot, so
        // that item is read from the bottom inventory instead.
        ItemStack cur = event.getAction() == InventoryAction.HOTBAR_MOVE_AND_READD || event.getAction() == InventoryAction.HOTBAR_SWAP ? event.getView().getBottomInventory().getItem(event.getHotbarButton()) : event.getCurrentItem();
        ItemStack cursor = event.getCursor();
        // Cancels the click if either the clicked item or the item on the cursor is a hotbar menu
        // item.
        if (cur != null && checkOpenWindow(pl, cur)) {
            event.setCancelled(true);
            return;
        }
        if (cursor != null && checkOpenWindow(pl, cursor)) {
            event.setCancelled(true);
            return;
        }
        Gui g = Gui.getOpen(pl);
        if (g == null) {
            return;
        }
        // The slot and raw slot are equal only inside the top inventory. For example, with a
        // 27-slot menu open, the player's own inventory begins at raw slot 27. Clicks there are
        // therefore ignored.
        if (event.getSlot() != event.getRawSlot()) {
            return;
        }
        // Only these three menu types are handled here. Any other registered type passes through
        // without the click being cancelled.
        if (g.getType() == Gui.GuiType.LOBBY_TEAM_CHOOSER) {
            LobbyTeamChooser.click(pl, cur);
            event.setCancelled(true);
        } else if (g.getType() == Gui.GuiType.SPECTATOR_TEAM_CHOOSER) {
            SpecTeamChooser.click(pl, cur);
            event.setCancelled(true);
        } else if (g.getType() == Gui.GuiType.SPECTATOR_TELEPORTER) {
            Teleporter.click(pl, cur);
            event.setCancelled(true);
        }
    }

    @EventHandler
    public void InventoryCloseEvent(InventoryCloseEvent event) {
        Player pl = (Player) event.getPlayer();
        // Deferred by one tick so that the check sees whatever view is open after the close. If
        // that view's holder is a GuiHolder, the entry is kept.
        Bukkit.getScheduler().runTask(Main.plugin, () -> {
            if (pl.getOpenInventory().getTopInventory().getHolder() instanceof GuiHolder) {
                return;
            }
            if (Gui.getOpen(pl) != null) {
                Gui.close(pl);
            }
        });
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void PlayerInteractEntityEvent(PlayerInteractEntityEvent event) {

        // Honours cancellation by earlier handlers. After that, right-clicking any villager opens
        // the shop on its main page.
        if (event.isCancelled()) {
            return;
        }

        if (event.getRightClicked().getType() != EntityType.VILLAGER) {
            return;
        } else {
            new ShopMenu(event.getPlayer(), "main").open(event.getPlayer());
            event.setCancelled(true);
            return;
        }

    }

    @EventHandler
    public void PlayerInteractEvent(PlayerInteractEvent event) {
        // Only right clicks, on air or on a block, can open a menu.
        if (event.getAction() != Action.RIGHT_CLICK_BLOCK && event.getAction() != Action.RIGHT_CLICK_AIR) {
            return;
        }
        Player pl = event.getPlayer();
        ItemStack is = event.getPlayer().getItemInHand();
        // Cancelling stops the held item's normal use when the click opened a menu or changed the
        // speed.
        if (openWindow(pl, is)) {
            event.setCancelled(true);
        }
    }

}
