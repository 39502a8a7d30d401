/*
 * Builds shop menus from the shop config. Each page under shops.<page> gives a title, a slot count
 * and a contents section whose keys are slot numbers, each holding an item id and an action
 * string. Item strings are parsed into stacks, and action strings into a buy action, a page-open
 * action or a resources-for-coins action. Item purchases get their normal or discounted price
 * added to the lore. It also spawns the shop villager with NoAI set through its NBT tag.
 */
package ru.velrira.mbedwars.gui.shop;

import com.google.common.base.Preconditions;
import com.google.common.base.Splitter;
import com.google.common.collect.Lists;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import net.minecraft.server.v1_8_R3.NBTTagCompound;

import org.apache.commons.lang3.math.NumberUtils;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftEntity;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.EnchantmentStorageMeta;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.PotionMeta;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

import ru.velrira.mbedwars.Lang;
import ru.velrira.mbedwars.Logger;
import ru.velrira.mbedwars.Main;
import ru.velrira.mbedwars.core.GamePlayer;
import ru.velrira.mbedwars.core.perks.SalePerk;
import ru.velrira.mgui.api.CustomIconMenu;
import ru.velrira.mgui.internal.Icon;
import ru.velrira.mgui.internal.actions.Action;

public class ShopMenu extends CustomIconMenu {

    private Player player;
    private String page;

    public ShopMenu(Player player, String page) {
        // Rows are the slot count divided by 9 using integer division, so 54 slots give 6 rows and
        // any remainder is dropped.
        super(Main.shop.getString("shops." + page + ".title"), Main.shop.getInt("shops." + page + ".slots") / 9);

        this.player = player;
        this.page = page;

        fillPage();
    }

    public static ItemStack parseItemType(String raw) {
        // Splits on the first colon only, so "WOOL:14" gives material WOOL with data 14, while
        // "WOOL" keeps data 0.
        Iterator<String> iterator =  Splitter.on(":").trimResults().limit(2).split(raw).iterator();

        Preconditions.checkArgument(iterator.hasNext(), "Data is empty.");

        String matString = iterator.next();

        Material mat = Material.matchMaterial(matString);
        Preconditions.checkArgument(mat != null, "Material not found.");

        short data = 0;

        if (iterator.hasNext()) {
            String subIdString = iterator.next();
            // Non-numeric text after the colon gives data 0.
            data = (short) (NumberUtils.isNumber(subIdString) ? Short.parseShort(subIdString) : 0);
        }

        return new ItemStack(mat, 1, data);
    }

    public static void spawnShop(Location loc){
        Entity entity = loc.getWorld().spawnEntity(loc, EntityType.VILLAGER);
        net.minecraft.server.v1_8_R3.Entity nmsEntity = ((CraftEntity)entity).getHandle ();

        nmsEntity.setCustomName(Lang.getString("game.gui.shop.entity.displayname"));
        nmsEntity.setCustomNameVisible (true);

        // Отключить ИИ жителя через NBT
        NBTTagCompound tag = nmsEntity.getNBTTag();
        if (tag == null) {
            tag = new NBTTagCompound();
        }
        nmsEntity.c(tag);
        tag.setInt("NoAI", 1);
        nmsEntity.f(tag);
    }

    @Override
    public void fillPage() {
        GamePlayer gp = GamePlayer.getByPlayer(player);

        // getValues(false) returns only direct children, so each key is one slot number. The
        // slot's item number is looked up as items.<number>.
        for(String slotString : Main.shop.getConfigurationSection("shops." + this.page + ".contents").getValues(false).keySet()){
            ItemStack itemStack = parseItemString(Main.shop.getString("items." + Main.shop.getInt("shops." + this.page + ".contents." + slotString + ".item")));
            Action action = parseActionString(gp, Main.shop.getString("shops." + this.page + ".contents." + slotString + ".action"));

            // Only item purchases get price lore. Resources-for-coins buttons and page-open
            // actions keep their configured lore.
            if(action instanceof ActionBuy && ((ActionBuy)action).isItemPurchase()){
                ActionBuy ab = (ActionBuy) action;
                ItemMeta im = itemStack.getItemMeta();
                ArrayList<String> lore = Lists.newArrayList();

                if(im.getLore() != null) lore.addAll(im.getLore());

                lore.add("");

                // The discounted price is shown under the same condition as at purchase: the
                // action allows sales and SalePerk is active for this player.
                if(ab.isSale() && gp.isPerkActive(SalePerk.class))
                    lore.add(ChatColor.RESET + MessageFormat.format(Lang.getString("game.gui.shop.price_sale"), ab.getCost(), ab.getCost() * gp.getActivePerk(SalePerk.class).getSale(gp.getPerkLevel(SalePerk.class))));
                else
                    lore.add(ChatColor.RESET + MessageFormat.format(Lang.getString("game.gui.shop.price"), ab.getCost()));

                im.setLore(lore);
                itemStack.setItemMeta(im);
            }

            // A slot key that is not an integer throws NumberFormatException here.
            setIcon(Integer.parseInt(slotString), new Icon(itemStack, action, false));
        }
    }

    /**
     * An item string is a material token followed by space-separated key:value segments, with
     * underscores standing for spaces in names and lore. For example, "IRON_SWORD a:2 n:Iron_Blade
     * e:DAMAGE_ALL;2" gives two swords named "Iron Blade" with that enchant at level 2.
     */
    public ItemStack parseItemString(String item){
        Iterator<String> itemIterator = Splitter.on(" ").trimResults().split(item).iterator();

        ItemStack is = parseItemType(itemIterator.next());
        ItemMeta im = is.getItemMeta();

        while (itemIterator.hasNext()){
            String segment = itemIterator.next();

            // A malformed segment is logged and skipped, so the rest of the item still parses.
            if(!segment.contains(":")) {
                Logger.error("Segment splitter not found: " + item);
                continue;
            }

            Iterator<String> paramIterator = Splitter.on(":").trimResults().split(segment).iterator();
            if(!paramIterator.hasNext()) {
                Logger.error("Item segment error: " + item);
                continue;
            }

            String key = paramIterator.next();
            // Only the first two colon parts are used, so "n:a:b" keeps just "a" as the value.
            String value = paramIterator.next();

            switch (key.toLowerCase()){
                case "d":
                    is.setDurability(Short.parseShort(value));

                    break;
                case "a":
                    is.setAmount(Integer.parseInt(value));

                    break;
                case "n":
                    im.setDisplayName(ChatColor.RESET + value.replace("_", " "));

                    break;
                case "l":
                    // Lore lines are separated by |, so "l:First_line|Second" gives two lines.
                    im.setLore(StreamSupport.stream(Splitter.on("|").trimResults().split(value).spliterator(), false).map(x -> ChatColor.RESET + x.replace("_", " ")).collect(Collectors.toList()));

                    break;
                case "e":
                    // Enchants are name;level pairs joined by |. On an enchanted book they become
                    // stored enchants, and otherwise they are applied directly; true lets the
                    // level exceed the normal limit.
                    for(String enchantString : Splitter.on("|").trimResults().split(value)){
                        if(!enchantString.contains(";")){
                            Logger.error("Enchant params splitter not found " + item);
                            continue;
                        }

                        Iterator<String> enchantData = Splitter.on(";").trimResults().split(enchantString).iterator();

                        Enchantment e = Enchantment.getByName(enchantData.next().toUpperCase());

                        if(e == null){
                            Logger.error("Uknown enchant " + item);
                            continue;
                        }

                        if(is.getType() == Material.ENCHANTED_BOOK)
                            ((EnchantmentStorageMeta) im).addStoredEnchant(e, Integer.parseInt(enchantData.next()), true);
                        else
                            im.addEnchant(e, Integer.parseInt(enchantData.next()), true);
                    }

                    break;
                case "p":
                    // Potion entries are name;seconds;amplifier, and seconds times 20 gives ticks,
                    // so SPEED;30;1 lasts 600 ticks. Unknown effect names are skipped without
                    // logging.
                    for(String potionSegment : Splitter.on("|").trimResults().split(value)){
                        if(!potionSegment.contains(";")){
                            Logger.error("Potion params splitter not found " + item);
                            continue;
                        }

                        Iterator<String> potionData = Splitter.on(";").trimResults().split(potionSegment).iterator();

                        PotionEffectType pet = PotionEffectType.getByName(potionData.next().toUpperCase());
                        if(pet != null)
                            ((PotionMeta) im).addCustomEffect(new PotionEffect(pet, Integer.parseInt(potionData.next()) * 20, Integer.parseInt(potionData.next())), true);
                    }

                    break;
                default:
                    Logger.error("Invalid segment type: " + item);
            }
        }

        // None of the meta changes above take effect until the meta is written back here.
        is.setItemMeta(im);
        return is;
    }

    /**
     * A null action string gives no action, and an unknown type is logged and also gives null.
     * Type names are matched without regard to case.
     */
    public Action parseActionString(GamePlayer gp, String action){
        if(action == null) return null;

        Iterator<String> actionIterator = Splitter.on(" ").trimResults().split(action).iterator();

        String actionType = actionIterator.next();
        String actionParams;

        switch (actionType.toLowerCase()){
            case "buy":
                ItemStack itemStack = null;
                int itemCost = 0;
                // Sales stay allowed unless s is given with any value other than 1. A missing i or
                // c leaves a null item or a cost of 0.
                boolean sale = true;

                while (actionIterator.hasNext()){
                    actionParams = actionIterator.next();
                    Iterator<String> paramsIterator = Splitter.on(":").trimResults().split(actionParams).iterator();

                    switch (paramsIterator.next().toLowerCase()){
                        case "i":
                            itemStack = parseItemString(Main.shop.getString("items." + paramsIterator.next()));

                            break;
                        case "c":
                            itemCost = Integer.parseInt(paramsIterator.next());

                            break;
                        case "s":
                            sale = Integer.parseInt(paramsIterator.next()) == 1;

                            break;
                        default:
                            Logger.error("Invalid buy action param: " + action);
                    }
                }

                return new ActionBuy(gp, itemStack, itemCost, sale);

            case "open":
                String openPage = actionIterator.next();

                // openPage is captured, so each click builds a fresh ShopMenu for the player who
                // clicked.
                return new Action(200) {
                    @Override
                    public void run(Player pl) {
                        new ShopMenu(pl, openPage).open(pl);
                    }
                };

            case "buyresourcesforcoins":
                // For example, "buyResourcesForCoins r:5 c:100" grants 5 levels for 100 coins.
                int cost = 0;
                int resources = 0;

                while (actionIterator.hasNext()){
                    actionParams = actionIterator.next();
                    Iterator<String> paramsIterator = Splitter.on(":").trimResults().split(actionParams).iterator();

                    switch (paramsIterator.next().toLowerCase()){
                        case "r":
                            resources = Integer.parseInt(paramsIterator.next());

                            break;
                        case "c":
                            cost = Integer.parseInt(paramsIterator.next());

                            break;
                        default:
                            Logger.error("Invalid buyResourcesForCoins action param: " + action);
                    }
                }

                return new ActionBuy(gp, resources, cost);

        }

        Logger.error("Invalid action type: " + action);

        return null;
    }
}
