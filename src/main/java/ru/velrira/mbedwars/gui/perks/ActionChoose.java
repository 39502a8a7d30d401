/*
 * Toggles whether an owned perk is active, within the player's active-slot limit, then saves both
 * perk strings and reopens the perks menu. An unowned perk gets the group message when it has no
 * price, and the buy-needed message otherwise.
 */
package ru.velrira.mbedwars.gui.perks;

import java.text.MessageFormat;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

import ru.velrira.mbedwars.Lang;
import ru.velrira.mbedwars.Main;
import ru.velrira.mbedwars.core.GamePlayer;
import ru.velrira.mbedwars.core.perks.Perk;
import ru.velrira.mgui.internal.actions.Action;

public class ActionChoose extends Action {

    private Player player;
    private Perk perk;

    public ActionChoose(Player player, Perk perk){
        super(200);

        this.player = player;
        this.perk = perk;
    }

    @Override
    public void run(Player pl) {
        // The GamePlayer is looked up from the player this action was built for, while messages go
        // to pl, the player passed to run.
        GamePlayer gp = GamePlayer.getByPlayer(player);

        // Проверить, может ли этот игрок вообще иметь этот перк
        if(!gp.getPerks().containsKey(perk) && perk.getGrantPrice() == null){
            pl.sendMessage(MessageFormat.format(Lang.getString("game.gui.perks.permission_needed"), perk.getGroups()[0]));

            return;
        }

        // Проверить, имеет ли игрок вообще выбранный им перк
        if(!gp.getPerks().containsKey(perk)){
            pl.sendMessage(Lang.getString("game.gui.perks.buy_needed"));

            return;
        }

        // Добавление или удаление выбранного перка
        if(gp.isPerkActive(perk)) gp.removeActivePerks(perk);
        else {
            // Проверить, достаточно ли активных ячеек
            if(gp.getActivePerks().size() >= gp.maxPerks) {
                // Adding a perk is refused once the active count reaches maxPerks: with maxPerks 3
                // and three active perks, 3 >= 3 blocks a fourth. Removing a perk never hits this
                // check.
                pl.sendMessage(Lang.getString("game.gui.perks.max_perks"));
                return;
            }

            gp.addActivePerks(perk);
        }

        String data = gp.getPerksData();
        String activeData = gp.getActivePerksData();

        // Обновить данные в БД
        Main.sql.executeSync("INSERT INTO bw_perks (player, data, active) VALUES (?, ?, ?) ON DUPLICATE KEY UPDATE data=?, active=?", id -> {
            Bukkit.getScheduler().runTask(Main.plugin, () -> new PerksMenu(player).open(player));

            // Activity is read again inside the callback, so the message matches the state that
            // was just saved.
            if(gp.isPerkActive(perk))
                pl.sendMessage(MessageFormat.format(Lang.getString("game.gui.perks.choosed"), perk.getName()));
            else
                pl.sendMessage(MessageFormat.format(Lang.getString("game.gui.perks.removed"), perk.getName()));
        }, pl.getName(), data, activeData, data, activeData);
    }
}
