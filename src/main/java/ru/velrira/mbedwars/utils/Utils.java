/*
 * Holds helpers for player feedback and game checks: action bars and titles are sent as raw 1.8
 * (v1_8_R3) server packets through the player's connection, so the player must be a CraftPlayer,
 * and their text is first wrapped into a JSON chat component by text.
 */
package ru.velrira.mbedwars.utils;

import net.minecraft.server.v1_8_R3.IChatBaseComponent;
import net.minecraft.server.v1_8_R3.PacketPlayOutChat;
import net.minecraft.server.v1_8_R3.PacketPlayOutTitle;
import net.minecraft.server.v1_8_R3.PlayerConnection;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.BlockFace;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class Utils {

    /**
     * Backslashes are escaped before quotes, so the backslashes added for quotes are not doubled
     * again; for example a"b becomes {"text":"a\"b"}.
     */
    private static IChatBaseComponent text(String text) {
        return IChatBaseComponent.ChatSerializer.a("{\"text\":\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"}");
    }

    /**
     * Chat position 2 shows the message above the hotbar instead of in the chat.
     */
    public static void sendActionBar(Player pl, String message) {
        ((CraftPlayer) pl).getHandle().playerConnection.sendPacket(new PacketPlayOutChat(text(message), (byte) 2));
    }

    public static void sendTitle(Player pl, String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        PlayerConnection connection = ((CraftPlayer) pl).getHandle().playerConnection;
        // The TIMES packet goes first so its fade-in, stay and fade-out ticks apply to this title;
        // the subtitle is sent before TITLE because the client shows the title, together with the
        // stored subtitle, when TITLE arrives.
        connection.sendPacket(new PacketPlayOutTitle(fadeIn, stay, fadeOut));
        connection.sendPacket(new PacketPlayOutTitle(PacketPlayOutTitle.EnumTitleAction.SUBTITLE, text(subtitle)));
        connection.sendPacket(new PacketPlayOutTitle(PacketPlayOutTitle.EnumTitleAction.TITLE, text(title)));
    }

    /**
     * Gets an online player by name
     *
     * @param name - player name
     * @return - player|null (if not online)
     */
    public static Player getPlayer(String name) {
        return Bukkit.getPlayerExact(name);
    }

    /**
     * Checks if a block stands in water: water beside or above it
     *
     * @param loc - block location
     * @return - true|false
     */
    public static boolean isInWater(Location loc) {
        // SELF makes the block itself count; the block below and the diagonals are not checked.
        for (BlockFace face : new BlockFace[] {BlockFace.SELF, BlockFace.NORTH, BlockFace.EAST, BlockFace.SOUTH, BlockFace.WEST, BlockFace.UP}) {
            Material m = loc.getBlock().getRelative(face).getType();
            if (m == Material.WATER || m == Material.STATIONARY_WATER)
                return true;
        }
        return false;
    }

    /**
     * Gets the player behind a damage: the player himself or the shooter of a projectile
     *
     * @param e - entity
     * @return - player|null
     */
    public static Player getShooter(Entity e) {
        if (e instanceof Player)
            return (Player) e;
        if (e instanceof Projectile && ((Projectile) e).getShooter() instanceof Player)
            return (Player) ((Projectile) e).getShooter();
        return null;
    }

    public static ItemStack addGlow(ItemStack is) {
        ItemMeta im = is.getItemMeta();
        im.addEnchant(Enchantment.DURABILITY, 1, true);
        im.addItemFlags(ItemFlag.HIDE_ENCHANTS);
        is.setItemMeta(im);
        return is;
    }

}
