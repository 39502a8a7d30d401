/*
 * Spawns a firework at the location carrying the one given effect with power 0, builds an
 * entity-status packet for it with status byte 17, and sends that packet to every online player
 * before removing the entity. It casts to CraftBukkit and server classes of v1_8_R3, so it only
 * works on a server of that build.
 */
package ru.velrira.mbedwars.utils;

import org.bukkit.Bukkit;
import org.bukkit.FireworkEffect;
import org.bukkit.Location;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftEntity;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Firework;
import org.bukkit.entity.Player;
import org.bukkit.inventory.meta.FireworkMeta;

import net.minecraft.server.v1_8_R3.PacketPlayOutEntityStatus;

public class FireworkPacket {

    /**
     * Launches a firework with the effect that explodes at once
     *
     * @param loc - where it explodes
     * @param effect - firework effect
     */
    public void sendFireworkPacket(Location loc, FireworkEffect effect) {
        Firework fw = (Firework) loc.getWorld().spawnEntity(loc, EntityType.FIREWORK);
        FireworkMeta meta = fw.getFireworkMeta();
        meta.addEffect(effect);
        meta.setPower(0);
        // The meta is set back on the entity before the packet is built, so the packet's entity
        // already carries the effect.
        fw.setFireworkMeta(meta);
        PacketPlayOutEntityStatus status = new PacketPlayOutEntityStatus(((CraftEntity) fw).getHandle(), (byte) 17);
        for (Player pl : Bukkit.getOnlinePlayers())
            ((CraftPlayer) pl).getHandle().playerConnection.sendPacket(status);
        // The entity is removed in the same call, so the spawned firework does not stay in the
        // world after the packets are sent.
        fw.remove();
    }

}
