// Stand-in for Bukkit's SkullMeta (Minecraft 1.8.8 server API).
package org.bukkit.inventory.meta;

public class SkullMeta extends ItemMeta {
    private String owner;

    public boolean setOwner(String owner) {
        this.owner = owner;
        return true;
    }

    @Override
    protected Object extra() {
        return owner == null ? null : "owner=" + owner;
    }
}
