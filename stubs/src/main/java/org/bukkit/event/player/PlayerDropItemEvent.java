// Stand-in for Bukkit's PlayerDropItemEvent (Minecraft 1.8.8 server API), written for mBedWars' callers.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerDropItemEvent extends PlayerEvent {
    public PlayerDropItemEvent(Player player) {
        super(player);
    }

}
