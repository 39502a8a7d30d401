/*
 * Tracks which custom menu each player is viewing and places the hotbar items that open those
 * menus. The static `opened` map is the shared registry. The menu classes add an entry when they
 * open an inventory, and close and closeAll remove entries while closing the player's inventory.
 * GuiListener reads getOpen to decide which click handler runs. The hotbar item factories build a
 * new stack on every call. Both GuiListener and setItem compare stacks with isSimilar, so a menu
 * item is recognised by its material, data value and title.
 */
package ru.velrira.mbedwars.gui;

import java.util.HashMap;
import java.util.Iterator;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

import ru.velrira.mbedwars.Lang;
import ru.velrira.mbedwars.core.GamePlayer;
import ru.velrira.mbedwars.gui.perks.PerksMenu;

public class Gui {

    /**
     * Keyed by Player. The value's GuiType decides where GuiListener sends inventory clicks. A
     * missing key means the player has no menu open.
     */
    public static HashMap<Player, Gui> opened = new HashMap<>();
    private GuiType type;
    private String name;

    public Gui(GuiType type) {
        this.type = type;
    }

    public Gui(GuiType type, String name) {
        this.type = type;
        this.name = name;
    }

    public static void close(Player pl) {
        // The entry is dropped before the inventory closes, so the close handler that GuiListener
        // schedules for the next tick finds nothing left to remove.
        opened.remove(pl);
        pl.closeInventory();
    }

    public static void closeAll() {
        // Removing through the iterator lets the map be emptied while it is being walked.
        Iterator<Player> iterator = opened.keySet().iterator();
        while (iterator.hasNext()) {
            Player pl = iterator.next();
            pl.closeInventory();
            iterator.remove();
        }
    }

    public static Gui getOpen(Player pl) {
        // Returns null when the player has no registered menu.
        return opened.getOrDefault(pl, null);
    }

    /**
     * GuiListener kicks the player when a right-clicked item is similar to this stack.
     */
    public static ItemStack leaveFromServer() {
        ItemStack is = new ItemStack(Material.SLIME_BALL);
        ItemMeta im = is.getItemMeta();
        im.setDisplayName(ChatColor.RESET + Lang.getString("game.gui.lobby.hand_item_title"));
        is.setItemMeta(im);
        return is;
    }

    public static void setLobbyItems(Player pl) {
        updateLobbyItems(pl);
    }

    public static ItemStack speedChanger() {
        ItemStack is = new ItemStack(Material.FEATHER);
        ItemMeta im = is.getItemMeta();
        im.setDisplayName(ChatColor.RESET + Lang.getString("game.gui.speed.hand_item_title"));
        is.setItemMeta(im);
        return is;
    }

    /**
     * Lobby hotbar layout: team chooser in slot 0, perks in slot 1, leave item in slot 8.
     */
    public static void updateLobbyItems(Player pl) {
        setItem(pl, LobbyTeamChooser.item(pl), 0);
        setItem(pl, PerksMenu.item(), 1);
        setItem(pl, leaveFromServer(), 8);
    }

    public static void updateSpectatorItems(Player pl) {
        setItem(pl, Teleporter.item(), 0);
        // When the player may pick a team, the team chooser takes slot 1 and the speed item moves
        // to slot 2. Otherwise the speed item sits in slot 1. Slot 8 always holds the leave item.
        if (GamePlayer.getByPlayer(pl).canSelectTeam()) {
            setItem(pl, SpecTeamChooser.item(pl), 1);
            setItem(pl, speedChanger(), 2);
        } else {
            setItem(pl, speedChanger(), 1);
        }
        setItem(pl, leaveFromServer(), 8);
    }

    public static void setItem(Player pl, ItemStack is, int slot) {
        // Writes only when the slot differs by type, data value or meta, not by amount. For
        // example, the chooser wool changes colour after the player joins a team, so that slot is
        // rewritten, while an unchanged item is left alone.
        if (!is.isSimilar(pl.getInventory().getItem(slot))) {
            pl.getInventory().setItem(slot, is);
        }
    }

    public String getName() {
        return name;
    }

    public GuiType getType() {
        return type;
    }

    public enum GuiType {
        SHOP, PERKS,
        LOBBY_TEAM_CHOOSER, SPECTATOR_TEAM_CHOOSER, SPECTATOR_TELEPORTER
    }

}
