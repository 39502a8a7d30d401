/*
 * A shop purchase action with two modes, chosen by the constructor: an item bought with in-game
 * resources, or experience levels bought with coins. An item purchase needs a free inventory slot.
 * It applies the SalePerk factor when the item allows sales and the perk is active, deducts
 * resources through the game, and gives the item colored for the buyer's team. A coin purchase
 * works only while the game is PLAYING, and grants levels once the coins API answers.
 */
package ru.velrira.mbedwars.gui.shop;

import java.text.MessageFormat;
import java.util.Arrays;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.LeatherArmorMeta;

import ru.velrira.mbedwars.Lang;
import ru.velrira.mbedwars.core.Game;
import ru.velrira.mbedwars.core.GamePlayer;
import ru.velrira.mbedwars.core.GameStatus;
import ru.velrira.mbedwars.core.perks.SalePerk;
import ru.velrira.mcoins.Coins;
import ru.velrira.mcoins.data.CoinsRequest;
import ru.velrira.mcoins.results.ResultPay;
import ru.velrira.mgui.internal.actions.Action;

public class ActionBuy extends Action {

    private GamePlayer player;
    private ItemStack is;
    private int resources;
    private int cost;
    private boolean sale;
    private boolean itemPurchase;

    public ActionBuy(GamePlayer player, ItemStack is, int cost, boolean sale) {
        super(200);

        this.player = player;
        this.is = is;
        this.cost = cost;
        this.itemPurchase = true;
        this.sale = sale;
    }

    /**
     * In this mode the item stays null and sale is false, so run takes only the coins branch.
     */
    public ActionBuy(GamePlayer player, int resources, int cost) {
        super(200);

        this.player = player;
        this.resources = resources;
        this.cost = cost;
        this.itemPurchase = false;
        this.sale = false;
    }

    public int getCost() {
        return cost;
    }

    public void setCost(int cost) {
        this.cost = cost;
    }

    public boolean isItemPurchase() {
        return itemPurchase;
    }

    public boolean isSale() {
        return sale;
    }

    /**
     * Only leather armor changes, taking the team's armor color. The meta is read from a clone but
     * written back onto the stack passed in, which run gives as the stored item itself.
     */
    public ItemStack makePersonal(ItemStack is, Player pl){
        ItemMeta im = is.clone().getItemMeta();
        if(im instanceof LeatherArmorMeta) ((LeatherArmorMeta)im).setColor(Game.game.getTeam(pl).getArmorColor());
        is.setItemMeta(im);

        return is;
    }

    @Override
    public void run(Player pl) {
        if(itemPurchase) {
            // A slot counts as free when it is null or AIR. With no free slot, nothing is charged.
            if (Arrays.stream(pl.getInventory().getContents()).filter(is -> is == null || is.getType() == Material.AIR).count() == 0) {
                pl.sendMessage(Lang.getString("game.gui.shop.inventory_full"));
                return;
            }

            // The cost is multiplied by the factor from getSale for the player's perk level, and
            // the product is truncated to int. For example, cost 10 with a factor of 0.75 charges
            // 7.
            int finalCost = (int) (this.sale && player.isPerkActive(SalePerk.class) ? cost * player.getActivePerk(SalePerk.class).getSale(player.getPerkLevel(SalePerk.class)) : cost);

            if (Game.game.getResources(pl) < finalCost) {
                pl.sendMessage(Lang.getString("game.gui.shop.resources.need"));
                return;
            }

            Game.game.setResources(pl, Game.game.getResources(pl) - finalCost);

            pl.getInventory().addItem(makePersonal(this.is, pl));
        } else {
            if(Game.game.getStatus() != GameStatus.PLAYING){
                pl.sendMessage(Lang.getString("game.gui.shop.resources.only_played"));
                return;
            }

            Coins.api.pay(new CoinsRequest<ResultPay>(pl.getName(), cost) {
                @Override
                public void answer(ResultPay result) {
                    pl.giveExpLevels(ActionBuy.this.resources);

                    pl.sendMessage(MessageFormat.format(Lang.getString("game.gui.shop.resources.buyed"), ActionBuy.this.resources, result.getOperation()));
                }

                @Override
                public void error(String message) {
                    pl.sendMessage(message);
                }
            });
        }
    }
}
