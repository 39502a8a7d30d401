package ru.velrira.mbedwars.utils;

import org.bukkit.FireworkEffect;
import org.bukkit.Location;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Firework;
import org.bukkit.inventory.meta.FireworkMeta;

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
        fw.setFireworkMeta(meta);
    }

}
