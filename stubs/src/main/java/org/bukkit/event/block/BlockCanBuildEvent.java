// Stand-in for Bukkit's BlockCanBuildEvent (Minecraft 1.8.8 server API), written for mBedWars' callers.
package org.bukkit.event.block;

import org.bukkit.block.Block;

public class BlockCanBuildEvent extends BlockEvent {
    private boolean buildable;

    public BlockCanBuildEvent(Block block, boolean canBuild) {
        super(block);
        this.buildable = canBuild;
    }

    public boolean isBuildable() {
        return buildable;
    }

    public void setBuildable(boolean cancel) {
        this.buildable = cancel;
    }
}
