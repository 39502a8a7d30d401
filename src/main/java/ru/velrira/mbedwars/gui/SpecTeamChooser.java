/*
 * Spectator window for buying a place on a team during a running game. fill shows only teams that
 * still have a bed and free space, each with a price line of 250. click checks those same
 * conditions again, plus that the game is in PLAYING status, and then sends a pay request to the
 * Coins API. When the API answers, the code moves back to the server thread, takes the player out
 * of spectator mode and joins them to the team. open and updateOpened follow the same pattern as
 * the lobby chooser.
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

import ru.velrira.mbedwars.Lang;
import ru.velrira.mbedwars.Main;
import ru.velrira.mbedwars.core.Game;
import ru.velrira.mbedwars.core.GameStatus;
import ru.velrira.mbedwars.core.Team;
import ru.velrira.mbedwars.spectator.Spectator;
import ru.velrira.mcoins.Coins;
import ru.velrira.mcoins.data.CoinsRequest;
import ru.velrira.mcoins.results.ResultPay;

public class SpecTeamChooser {

    public static void click(Player pl, ItemStack is) {

        if (is == null || is.getItemMeta() == null) {
            return;
        }

        Team t = Game.game.getTeamByName(ChatColor.stripColor(is.getItemMeta().getDisplayName()));
        if (t == null) {
            return;
        }

        // The checks run in this order: global team size, bed, game status. The player gets the
        // message for the first check that fails, and no payment is requested.
        if (Game.game.getTeamMaxPlayersGlobal() <= t.getPlayers().size()) {
            pl.sendMessage(Lang.getString("game.gui.spec_team_chooser.team_full"));
            return;
        }

        if (!t.getBedStatus()) {
            pl.sendMessage(Lang.getString("game.gui.spec_team_chooser.no_bed"));
            return;
        }

        if (Game.game.getStatus() != GameStatus.PLAYING) {
            pl.sendMessage(Lang.getString("game.gui.spec_team_chooser.rewarding"));
            return;
        }

        // The amount of 250 is charged to the player's name. It must stay equal to the number
        // shown in fill's price line.
        Coins.api.pay(new CoinsRequest<ResultPay>(pl.getName(), 250L) {

            public boolean isCancelled() {
                // The request reports itself as cancelled once the player already belongs to a
                // team.
                return Game.game.getTeam(pl) != null;
            }

            @Override
            public void answer(ResultPay result) {
                // callSyncMethod runs the spectator and join changes on the server's main thread,
                // where Bukkit player changes belong.
                Bukkit.getScheduler().callSyncMethod(Main.plugin, () -> {
                    // The player leaves spectator mode before joining, so joinGame acts on a
                    // normal player.
                    Spectator.disable(pl);
                    Game.game.joinGame(pl, t);
                    return null;
                });
            }

            public void error(String message) {
                // The Coins API's error text is passed to the player unchanged.
                pl.sendMessage(message);
            }

        });

    }

    private static void fill(Inventory inv) {
        int[] slots = {10, 16, 12, 14, 11, 15, 9, 13, 17, 19, 25, 22, 23, 20, 24, 18, 26, 21};
        for (int i = 0; i < Game.game.getTeams().size(); i++) {
            Team team = Game.game.getTeams().values().toArray(new Team[Game.game.getTeams().size()])[i];
            // Teams without a bed, or at the global limit, have their slot cleared. This lets
            // updateOpened remove tiles that are no longer valid from open windows.
            if (!team.getBedStatus() || Game.game.getTeamMaxPlayersGlobal() <= team.getPlayers().size()) {
                inv.setItem(slots[i], null);
                continue;
            }
            ItemStack is = new ItemStack(Material.WOOL, team.getPlayers().size() == 0 ? 1 : team.getPlayers().size(), team.getWoolColor());
            ItemMeta im = is.getItemMeta();
            im.setDisplayName(ChatColor.RESET + "" + team.getChatColor() + team.getName());
            ArrayList<String> lore = new ArrayList<>();
            for (int x = 0; x < Game.game.getTeamMaxPlayersGlobal(); x++) {
                lore.add(ChatColor.RESET + "" + ChatColor.GOLD + (x + 1) + ". " + (team.getPlayers().size() > x ? team.getPlayers().get(x).getName() : ""));
            }
            lore.add("");
            // Placeholder {0} in the price text receives 250.
            lore.add(ChatColor.RESET + MessageFormat.format(Lang.getString("game.gui.spec_team_chooser.cost"), 250));
            im.setLore(lore);
            is.setItemMeta(im);
            inv.setItem(slots[i], is);
        }

    }

    /**
     * This matches the lobby item except for its title. GuiListener relies on that title to tell
     * the two choosers apart.
     */
    public static ItemStack item(Player pl) {
        Team t = Game.game.getTeam(pl);
        ItemStack is = new ItemStack(Material.WOOL, 1, t == null ? (short) 0 : (short) t.getWoolColor());
        ItemMeta im = is.getItemMeta();
        im.setDisplayName(ChatColor.RESET + Lang.getString("game.gui.spec_team_chooser.hand_item_title"));
        is.setItemMeta(im);
        return is;
    }

    public static void open(Player pl) {
        if (Gui.getOpen(pl) != null) {
            Gui.close(pl);
        }
        Inventory inv = Bukkit.createInventory(null, Game.game.getTeams().size() > 9 ? 36 : 27, Lang.getString("game.gui.spec_team_chooser.title"));
        fill(inv);
        Gui.opened.put(pl, new Gui(Gui.GuiType.SPECTATOR_TEAM_CHOOSER));
        pl.openInventory(inv);
    }

    public static void updateOpened() {
        for (Player pl : Gui.opened.keySet()) {
            if (Gui.opened.get(pl).getType() != Gui.GuiType.SPECTATOR_TEAM_CHOOSER) {
                continue;
            }
            Inventory inv = pl.getOpenInventory().getTopInventory();
            fill(inv);
        }
    }

}
