// Stand-in for mGui's Action: what a click on an icon does for the player who clicked.
package ru.velrira.mgui.internal.actions;

import org.bukkit.entity.Player;

public abstract class Action {
    /** Kept as callers give it (every caller passes 200); the stand-in does not use it. */
    private final int delay;

    public Action(int delay) {
        this.delay = delay;
    }

    public abstract void run(Player player);
}
