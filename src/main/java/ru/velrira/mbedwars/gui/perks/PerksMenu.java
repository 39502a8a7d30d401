/*
 * Builds the five-row perks menu, in which each perk sits in a fixed slot with an icon that
 * carries both a choose action and a buy action. The lore lists every level and marks each one as
 * the current level, a lower owned level, or a level still to get by coins or by group. It then
 * shows the next price if one remains. Active perks show as a glowing barrier. Both actions reopen
 * a new PerksMenu, so the icons are rebuilt from the current GamePlayer state.
 */
package ru.velrira.mbedwars.gui.perks;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Collectors;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

import ru.velrira.mbedwars.Lang;
import ru.velrira.mbedwars.core.GamePlayer;
import ru.velrira.mbedwars.core.perks.Perk;
import ru.velrira.mbedwars.utils.Utils;
import ru.velrira.mgui.api.CustomIconMenu;
import ru.velrira.mgui.internal.Icon;

public class PerksMenu extends CustomIconMenu {

    /**
     * The map is filled once, when the class loads, in the order of the perk list: the first perk
     * goes to slot 10 and the fifth to slot 28. Eight slots are defined.
     */
    public static HashMap<Integer, Perk> map = new HashMap<Integer, Perk>(){{
        int[] slots = new int[]{10, 12, 14, 16, 28, 30, 32, 34};
        for(int i = 0; i < Perk.getPerks().size(); i++)
            put(slots[i], Perk.getPerks().get(i));
    }};

    private Player player;

    public PerksMenu(Player player) {
        super(Lang.getString("game.gui.perks.title"), 5);

        this.player = player;

        fillPage();
    }

    private static ItemStack perk(Perk perk, GamePlayer gp){
        ItemStack is = new ItemStack(perk.getMaterial(), 1, perk.getData());
        ItemMeta im = is.getItemMeta();
        im.setDisplayName(ChatColor.RESET + perk.getName());

        ArrayList<String> lore = new ArrayList<>();
        lore.addAll(Arrays.stream(perk.getDescription().split("\\n")).map(x -> ChatColor.RESET + x).collect(Collectors.toList()));
        lore.add(ChatColor.RESET + " ");

        int level = gp.getPerks().getOrDefault(perk, 0);
        for(int i = 0; i < perk.getSize(); i++){
            // Level i+1 equal to the owned level is the current one, and lower levels are owned
            // but not current. With level 2 of 3 owned, index 0 is inactive, index 1 is available,
            // and index 2 is still to obtain.
            if(i + 1 == level) lore.add(ChatColor.RESET + MessageFormat.format(Lang.getString("game.gui.perks.available"), perk.getLevels()[i]));
            else if(i + 1 < level) lore.add(ChatColor.RESET + MessageFormat.format(Lang.getString("game.gui.perks.inactive_available"), perk.getLevels()[i]));
            else {
                if(perk.getGrantPermission() == null) lore.add(ChatColor.RESET + MessageFormat.format(Lang.getString("game.gui.perks.available_money"), perk.getLevels()[i]));
                else lore.add(ChatColor.RESET + MessageFormat.format(Lang.getString("game.gui.perks.available_perm"), perk.getLevels()[i], perk.getGroups()[i]));
            }
        }

        // The price index is the owned level itself, because the price of level n sits at n-1.
        // Owning level 1 shows price [1], which is the price of level 2.
        if(perk.getGrantPrice() != null && level < perk.getGrantPrice().length){
            lore.add("");
            lore.add(ChatColor.RESET + MessageFormat.format(Lang.getString("game.gui.perks.price"), perk.getGrantPrice()[level]));
        }

        lore.add("");
        if(perk.getGrantPrice() != null && level < perk.getGrantPrice().length) {
            lore.add(ChatColor.RESET + Lang.getString("game.gui.perks.rmb"));
        }
        lore.add(ChatColor.RESET + Lang.getString("game.gui.perks.lmb"));
        im.setLore(lore);

        im.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);

        is.setItemMeta(im);

        // The type changes after the meta has been set, and the stack returned by addGlow replaces
        // is.
        if(gp.isPerkActive(perk)) {
            is.setType(Material.BARRIER);
            is = Utils.addGlow(is);
        }

        return is;
    }

    public static ItemStack item(){
        ItemStack is = new ItemStack(Material.BLAZE_POWDER);
        ItemMeta im = is.getItemMeta();
        im.setDisplayName(ChatColor.RESET + Lang.getString("game.gui.perks.hand_item_title"));
        is.setItemMeta(im);

        return is;
    }

    @Override
    public void fillPage() {
        GamePlayer gp = GamePlayer.getByPlayer(player);

        for(Map.Entry<Integer, Perk> entry : map.entrySet()){
            setIcon(entry.getKey(), new Icon(perk(entry.getValue(), gp), new ActionChoose(player, entry.getValue()), new ActionBuy(player, entry.getValue()), false));
        }
    }
}
