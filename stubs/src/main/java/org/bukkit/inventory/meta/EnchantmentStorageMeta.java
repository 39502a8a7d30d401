// Stand-in for Bukkit's EnchantmentStorageMeta (Minecraft 1.8.8 server API): an enchanted book's stored enchantments.
package org.bukkit.inventory.meta;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.enchantments.Enchantment;

public class EnchantmentStorageMeta extends ItemMeta {
    private Map<Enchantment, Integer> stored = new LinkedHashMap<>();

    /**
     * Ignores the restriction flag and always returns true, unlike Bukkit.
     */
    public boolean addStoredEnchant(Enchantment ench, int level, boolean ignoreLevelRestriction) {
        stored.put(ench, level);
        return true;
    }

    @Override
    public EnchantmentStorageMeta clone() {
        EnchantmentStorageMeta m = (EnchantmentStorageMeta) super.clone();
        m.stored = new LinkedHashMap<>(stored);
        return m;
    }

    @Override
    protected Object extra() {
        return stored.isEmpty() ? null : "stored=" + stored;
    }
}
