// Stand-in for the NMS ItemStack of Minecraft 1.8.8 (v1_8_R3).
package net.minecraft.server.v1_8_R3;

public class ItemStack {
    private final int id, count, data;

    public ItemStack(int id, int count, int data) {
        this.id = id;
        this.count = count;
        this.data = data;
    }

    public Item getItem() {
        return Item.getById(id);
    }

    public int getData() {
        return data;
    }
}
