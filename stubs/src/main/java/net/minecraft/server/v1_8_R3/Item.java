// Stand-in for the NMS Item registry of Minecraft 1.8.8 (v1_8_R3): every id is an Item, the foods an
// ItemFood with their 1.8 nutrition.
package net.minecraft.server.v1_8_R3;

import java.util.HashMap;
import java.util.Map;

public class Item {
    private static final Map<Integer, Item> foods = new HashMap<>();

    static {
        int[][] nutrition = {{260, 4}, {297, 5}, {322, 4}, {364, 8}};
        for (int[] n : nutrition) foods.put(n[0], new ItemFood(n[1]));
    }

    public static Item getById(int id) {
        return foods.getOrDefault(id, new Item());
    }
}
