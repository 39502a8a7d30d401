// Stand-in for CraftBukkit's CraftItemStack (v1_8_R3): copies to NMS item stacks, which need nothing of the original here.
package org.bukkit.craftbukkit.v1_8_R3.inventory;

import org.bukkit.inventory.ItemStack;

public class CraftItemStack {
    public static net.minecraft.server.v1_8_R3.ItemStack asNMSCopy(ItemStack original) {
        // Ignores the original, unlike CraftBukkit, which copies it.
        return new net.minecraft.server.v1_8_R3.ItemStack();
    }
}
