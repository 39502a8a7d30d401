// Stand-in for mGui's Icon: an item of a menu with its left- and right-click actions and whether a click
// closes the menu.
package ru.velrira.mgui.internal;

import org.bukkit.inventory.ItemStack;

import ru.velrira.mgui.internal.actions.Action;

public class Icon {
    private final ItemStack item;
    private final Action leftClick;
    private final Action rightClick;
    private final boolean close;

    /** One action for both clicks. */
    public Icon(ItemStack item, Action action, boolean close) {
        this(item, action, action, close);
    }

    public Icon(ItemStack item, Action leftClick, Action rightClick, boolean close) {
        this.item = item;
        this.leftClick = leftClick;
        this.rightClick = rightClick;
        this.close = close;
    }

    public ItemStack getItem() {
        return item;
    }

    /** The action of that click, or null. */
    public Action getAction(boolean rightClick) {
        return rightClick ? this.rightClick : leftClick;
    }

    /** Whether a click on the icon closes the menu. */
    public boolean isClose() {
        return close;
    }
}
