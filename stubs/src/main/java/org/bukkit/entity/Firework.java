// Stand-in for a Bukkit Firework entity (Minecraft 1.8.8 server API): it explodes, and is gone, after
// 10 ticks for each level of power plus one, as a rocket's flight lasts in Minecraft.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftEntity;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.FireworkMeta;

public class Firework extends CraftEntity {
    private FireworkMeta meta = (FireworkMeta) new ItemStack(Material.FIREWORK).getItemMeta();
    private int age;

    public Firework(Location location) {
        super(EntityType.FIREWORK, location);
    }

    public FireworkMeta getFireworkMeta() {
        return (FireworkMeta) meta.clone();
    }

    public void setFireworkMeta(FireworkMeta meta) {
        this.meta = (FireworkMeta) meta.clone();
    }

    @Override
    public void tick() {
        if (++age >= 10 * (meta.getPower() + 1)) remove();
    }
}
