// Stand-in for the NMS ItemStack of Minecraft 1.8.8 (v1_8_R3): the plugin only hands it to ItemFood.getNutrition.
package net.minecraft.server.v1_8_R3;

public class ItemStack {
}
