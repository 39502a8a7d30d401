// Stand-in for Bukkit's PlayerShearEntityEvent (Minecraft 1.8.8 server API), written for mBedWars' callers.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerShearEntityEvent extends PlayerEvent {
    public PlayerShearEntityEvent(Player player) {
        super(player);
    }
}
