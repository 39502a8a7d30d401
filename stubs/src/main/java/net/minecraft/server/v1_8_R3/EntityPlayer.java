// Stand-in for the NMS EntityPlayer of Minecraft 1.8.8 (v1_8_R3): mob effects by id, collision and the
// player's connection.
package net.minecraft.server.v1_8_R3;

import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class EntityPlayer extends Entity {
    public boolean collidesWithEntities = true;
    public final PlayerConnection playerConnection;

    public EntityPlayer(Player player) {
        super(player);
        this.playerConnection = new PlayerConnection(player);
    }

    public void addEffect(MobEffect effect) {
        ((Player) bukkitEntity).addPotionEffect(new PotionEffect(PotionEffectType.getById(effect.getEffectId()),
                effect.getDuration(), effect.getAmplifier()));
    }

    public void removeEffect(int id) {
        ((Player) bukkitEntity).removePotionEffect(PotionEffectType.getById(id));
    }
}
