// Stand-in for Bukkit's LeatherArmorMeta (Minecraft 1.8.8 server API).
package org.bukkit.inventory.meta;

import org.bukkit.Color;

public class LeatherArmorMeta extends ItemMeta {
    private Color color = Color.fromRGB(160, 101, 64);

    public void setColor(Color color) {
        this.color = color == null ? Color.fromRGB(160, 101, 64) : color;
    }

    @Override
    protected Object extra() {
        return "color=" + color;
    }
}
