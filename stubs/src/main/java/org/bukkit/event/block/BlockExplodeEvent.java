// Stand-in for Bukkit's BlockExplodeEvent (Minecraft 1.8.8 server API), written for mBedWars' callers.
package org.bukkit.event.block;

import org.bukkit.block.Block;

public class BlockExplodeEvent extends BlockEvent {
    public BlockExplodeEvent(Block block) {
        super(block);
    }
}
