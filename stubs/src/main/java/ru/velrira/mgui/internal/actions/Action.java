// Stand-in for mGui's Action: what a click on an icon does for the player who clicked.
package ru.velrira.mgui.internal.actions;

import org.bukkit.entity.Player;

public abstract class Action {
    /** The delay callers give (every caller passes 200) is not used by the stand-in. */
    public Action(int delay) {
    }

    public abstract void run(Player player);
}
