/*
 * Buys the next level of a perk with coins. A perk with no price that the player doesn't own gets
 * a message naming its first group. A priceless perk the player owns does nothing, and a perk
 * already at its top level reports the limit. Otherwise the coins API is asked to pay. When it
 * answers, the new level goes into the player's perk map, both perk strings are upserted under the
 * player's name, and the perks menu is reopened.
 */
package ru.velrira.mbedwars.gui.perks;

import java.text.MessageFormat;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

import ru.velrira.mbedwars.Lang;
import ru.velrira.mbedwars.Main;
import ru.velrira.mbedwars.core.GamePlayer;
import ru.velrira.mbedwars.core.perks.Perk;
import ru.velrira.mbedwars.gui.Gui;
import ru.velrira.mcoins.Coins;
import ru.velrira.mcoins.data.CoinsRequest;
import ru.velrira.mcoins.results.ResultPay;
import ru.velrira.mgui.internal.actions.Action;

public class ActionBuy extends Action {

    private Player player;
    private Perk perk;

    public ActionBuy(Player player, Perk perk){
        super(200);

        this.player = player;
        this.perk = perk;
    }

    @Override
    public void run(Player pl) {
        GamePlayer gp = GamePlayer.getByPlayer(player);

        // Проверить, может ли этот игрок вообще иметь этот перк
        if(!gp.getPerks().containsKey(perk) && perk.getGrantPrice() == null){
            pl.sendMessage(MessageFormat.format(Lang.getString("game.gui.perks.permission_needed"), perk.getGroups()[0]));

            return;
        }

        // Если этот перк не продается, то ничего не делать
        if(perk.getGrantPrice() == null) return;

        // Levels start at 1 and an unowned perk counts as level 0, so index newLevel-1 of the
        // price array is the price of the level being bought. With three prices, owning level 3
        // gives newLevel 4, which stops at the max check.
        int curLevel = gp.getPerks().getOrDefault(perk, 0);
        final int newLevel = curLevel + 1;

        if(newLevel > perk.getGrantPrice().length){
            pl.sendMessage(Lang.getString("game.gui.perks.max_reached"));

            return;
        }

        int price = perk.getGrantPrice() == null ? 0 : perk.getGrantPrice()[newLevel-1];

        Coins.api.pay(new CoinsRequest<ResultPay>(pl.getName(), price) {
            @Override
            public boolean isCancelled() {
                // The request counts as cancelled once the stored level no longer equals curLevel,
                // for example after another purchase of this perk has already raised it.
                return gp.getPerks().getOrDefault(ActionBuy.this.perk, 0) != curLevel;
            }

            @Override
            public void answer(ResultPay result) {
                gp.getPerks().put(ActionBuy.this.perk, newLevel);
                String data = gp.getPerksData();
                String activeData = gp.getActivePerksData();

                // Записать в базу данных, а потом в момент возврата ответа обновить GUI
                Main.sql.executeSync("INSERT INTO bw_perks (player, data, active) VALUES (?, ?, ?) ON DUPLICATE KEY UPDATE data=?, active=?", id -> {
                    // Opening the menu is handed to the scheduler's runTask rather than done
                    // directly inside the callback.
                    Bukkit.getScheduler().runTask(Main.plugin, () -> new PerksMenu(ActionBuy.this.player).open(ActionBuy.this.player));
                    Gui.updateLobbyItems(pl);
                    pl.sendMessage(Lang.getString("game.gui.perks.buyed"));
                }, pl.getName(), data, activeData, data, activeData);
            }

            @Override
            public void error(String message) {
                pl.sendMessage(message);
            }
        });
    }
}
