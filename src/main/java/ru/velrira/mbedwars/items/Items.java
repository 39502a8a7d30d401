/*
 * Builds the named item stacks used as skills and traps, and compares stacks by display name. Each
 * factory makes a new stack of one material and names it with a localized string that has a chat
 * reset code in front. The three traps all use TRIPWIRE and differ only by name. isSimilar
 * therefore tells them apart by display name alone, not by material.
 */
package ru.velrira.mbedwars.items;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

import ru.velrira.mbedwars.Lang;

public class Items {

    /**
     * Each call returns a new stack, so callers can change or hand out the result without
     * affecting later calls.
     */
    public static ItemStack armorRemover() {
        ItemStack is = new ItemStack(Material.FISHING_ROD);
        ItemMeta im = is.getItemMeta();
        // The reset code is part of the stored name, so a stack is only similar to this one if its
        // name carries the same prefix.
        im.setDisplayName(ChatColor.RESET + Lang.getString("game.skills.items.armor_remover"));
        is.setItemMeta(im);
        return is;
    }

    public static ItemStack fireAura() {
        ItemStack is = new ItemStack(Material.BLAZE_POWDER);
        ItemMeta im = is.getItemMeta();
        im.setDisplayName(ChatColor.RESET + Lang.getString("game.skills.items.fire_aura"));
        is.setItemMeta(im);
        return is;
    }

    /**
     * Returns true only when both stacks are non-null, both have meta, and their display names are
     * equal. Material, amount and lore are ignored. For example, trapMine() and trapDamage() are
     * both TRIPWIRE but are not similar. Iron boots renamed to exactly the magnet boots name would
     * match magnetBoots().
     */
    public static boolean isSimilar(ItemStack is1, ItemStack is2) {
        return is1 != null 
                && is2 != null 
                && is1.getItemMeta() != null 
                && is2.getItemMeta() != null 
                && is1.getItemMeta().getDisplayName().equals(is2.getItemMeta().getDisplayName());
    }

    public static ItemStack magnetBoots() {
        ItemStack is = new ItemStack(Material.IRON_BOOTS);
        ItemMeta im = is.getItemMeta();
        im.setDisplayName(ChatColor.RESET + Lang.getString("game.skills.items.magnet_boots"));
        is.setItemMeta(im);
        return is;
    }

    /**
     * trapDamage, trapDeadfall and trapMine share the TRIPWIRE material, so only the translated
     * name tells them apart.
     */
    public static ItemStack trapDamage() {
        ItemStack is = new ItemStack(Material.TRIPWIRE);
        ItemMeta im = is.getItemMeta();
        im.setDisplayName(ChatColor.RESET + Lang.getString("game.skills.traps.damage"));
        is.setItemMeta(im);
        return is;
    }

    public static ItemStack trapDeadfall() {
        ItemStack is = new ItemStack(Material.TRIPWIRE);
        ItemMeta im = is.getItemMeta();
        im.setDisplayName(ChatColor.RESET + Lang.getString("game.skills.traps.deadfall"));
        is.setItemMeta(im);
        return is;
    }

    public static ItemStack trapMine() {
        ItemStack is = new ItemStack(Material.TRIPWIRE);
        ItemMeta im = is.getItemMeta();
        im.setDisplayName(ChatColor.RESET + Lang.getString("game.skills.traps.mine"));
        is.setItemMeta(im);
        return is;
    }

    /**
     * A YELLOW_FLOWER stack named with the resource pack skill string.
     */
    public static ItemStack resourcePack() {
        ItemStack is = new ItemStack(Material.YELLOW_FLOWER);
        ItemMeta im = is.getItemMeta();
        im.setDisplayName(ChatColor.RESET + Lang.getString("game.skills.items.resource_pack"));
        is.setItemMeta(im);
        return is;
    }
    
}
