// Stand-in for Bukkit's PlayerBucketFillEvent (Minecraft 1.8.8 server API), written for mBedWars' callers.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerBucketFillEvent extends PlayerEvent {
    public PlayerBucketFillEvent(Player player) {
        super(player);
    }
}
