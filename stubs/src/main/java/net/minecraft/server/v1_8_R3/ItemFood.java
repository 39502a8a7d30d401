// Stand-in for the NMS ItemFood of Minecraft 1.8.8 (v1_8_R3).
package net.minecraft.server.v1_8_R3;

public class ItemFood extends Item {
    private final int nutrition;

    public ItemFood(int nutrition) {
        this.nutrition = nutrition;
    }

    public int getNutrition(ItemStack stack) {
        return nutrition;
    }
}
