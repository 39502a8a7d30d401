// Stand-in for Bukkit's FireworkMeta (Minecraft 1.8.8 server API).
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.FireworkEffect;

public class FireworkMeta extends ItemMeta {
    private List<FireworkEffect> effects = new ArrayList<>();
    private int power = 1;

    public void addEffect(FireworkEffect effect) {
        effects.add(effect);
    }

    public int getPower() {
        return power;
    }

    /**
     * Accepts any value; Bukkit throws for power below 0 or above 127.
     */
    public void setPower(int power) {
        this.power = power;
    }

    @Override
    public FireworkMeta clone() {
        FireworkMeta m = (FireworkMeta) super.clone();
        m.effects = new ArrayList<>(effects);
        return m;
    }

    @Override
    protected Object extra() {
        return "power=" + power + " effects=" + effects;
    }
}
