// Stand-in for Bukkit's Event (Minecraft 1.8.8 server API). Every event here carries the cancelled flag;
// the server honours it for the actions that Minecraft lets a handler cancel.
package org.bukkit.event;

public abstract class Event {
    private boolean cancelled;

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancel) {
        this.cancelled = cancel;
    }

    public String getEventName() {
        return getClass().getSimpleName();
    }
}
