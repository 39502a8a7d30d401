// Stand-in for Bukkit's PotionMeta (Minecraft 1.8.8 server API).
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.potion.PotionEffect;

public class PotionMeta extends ItemMeta {
    private List<PotionEffect> effects = new ArrayList<>();

    /**
     * Ignores overwrite and always replaces; Bukkit keeps a same-type effect when overwrite is
     * false.
     */
    public boolean addCustomEffect(PotionEffect effect, boolean overwrite) {
        effects.removeIf(e -> e.getType() == effect.getType());
        return effects.add(effect);
    }

    public List<PotionEffect> getCustomEffects() {
        return new ArrayList<>(effects);
    }

    @Override
    public PotionMeta clone() {
        PotionMeta m = (PotionMeta) super.clone();
        m.effects = new ArrayList<>(effects);
        return m;
    }

    @Override
    protected Object extra() {
        return effects.isEmpty() ? null : "effects=" + effects;
    }
}
