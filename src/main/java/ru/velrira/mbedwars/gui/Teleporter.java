/*
 * Spectator window of player heads used for teleporting. fill lays out every team member's head in
 * consecutive slots, team by team, titled with the player's name in the team colour. click
 * resolves a clicked head's stripped title to a player and teleports the viewer to them.
 * updateOpened clears each open window before refilling it, because the number of players can
 * shrink.
 */
package ru.velrira.mbedwars.gui;

import java.text.MessageFormat;
import java.util.ArrayList;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

import ru.velrira.mbedwars.Lang;
import ru.velrira.mbedwars.core.Game;
import ru.velrira.mbedwars.core.Team;
import ru.velrira.mbedwars.utils.Utils;

public class Teleporter {

    public static void click(Player pl, ItemStack is) {
        if (is == null || is.getItemMeta() == null) {
            return;
        }
        // The head's title is the team colour plus the player's name, so stripping the colour
        // gives the name to look up. If no player is found, the click does nothing.
        Player p = Utils.getPlayer(ChatColor.stripColor(is.getItemMeta().getDisplayName()));
        if (p == null) {
            return;
        }
        Team t = Game.game.getTeam(p);
        pl.teleport(p);
        // The confirmation message shows the target's name in their team colour.
        pl.sendMessage(MessageFormat.format(Lang.getString("game.gui.teleporter.click"), t.getChatColor() + p.getName()));
    }

    private static void fill(Inventory inv) {
        // x is a running slot index shared across teams. For example, teams with 2 and 3 members
        // fill slots 0 to 4.
        int x = 0;
        for (int i = 0; i < Game.game.getTeams().size(); i++) {
            Team team = Game.game.getTeams().values().toArray(new Team[Game.game.getTeams().size()])[i];
            for (int p = 0; p < team.getPlayers().size(); p++) {
                Player pl = team.getPlayers().get(p);
                // Data value 3 selects the player-head variant, whose skin comes from setOwner.
                ItemStack is = new ItemStack(Material.SKULL_ITEM, 1, (short) 3);
                SkullMeta sm = (SkullMeta) is.getItemMeta();
                sm.setOwner(pl.getName());
                sm.setDisplayName(ChatColor.RESET + "" + team.getChatColor() + pl.getName());
                ArrayList<String> lore = new ArrayList<>();
                lore.add("");
                lore.add(Lang.getString("game.gui.teleporter.lore"));
                sm.setLore(lore);
                is.setItemMeta(sm);
                inv.setItem(x, is);
                x++;
            }
        }
    }

    public static ItemStack item() {
        ItemStack is = new ItemStack(Material.COMPASS);
        ItemMeta im = is.getItemMeta();
        im.setDisplayName(ChatColor.RESET + Lang.getString("game.gui.teleporter.hand_item_title"));
        is.setItemMeta(im);
        return is;
    }

    public static void open(Player pl) {
        if (Gui.getOpen(pl) != null) {
            Gui.close(pl);
        }
        // Rounds the maximum player count up to a multiple of 9, with a minimum of 27 slots. For
        // example, 40 gives (40+8)/9*9 = 45 slots, and 16 gives 18, which is raised to 27.
        Inventory inv = Bukkit.createInventory(null, Math.max(27, (Game.game.getMaxPlayers() + 8) / 9 * 9), Lang.getString("game.gui.teleporter.title"));
        fill(inv);
        Gui.opened.put(pl, new Gui(Gui.GuiType.SPECTATOR_TELEPORTER));
        pl.openInventory(inv);
    }

    public static void updateOpened() {
        for (Player pl : Gui.opened.keySet()) {
            if (Gui.opened.get(pl).getType() != Gui.GuiType.SPECTATOR_TELEPORTER) {
                continue;
            }
            Inventory inv = pl.getOpenInventory().getTopInventory();
            // fill writes only the occupied slots, so clearing first removes the heads of players
            // who have left.
            inv.clear();
            fill(inv);
        }
    }

}
