// Stand-in for the NMS Item registry of Minecraft 1.8.8 (v1_8_R3): every id is an Item, the foods an
// ItemFood with their 1.8 nutrition.
package net.minecraft.server.v1_8_R3;

import java.util.HashMap;
import java.util.Map;

public class Item {
    private static final Map<Integer, Item> foods = new HashMap<>();

    static {
        int[][] nutrition = {{260, 4}, {282, 6}, {297, 5}, {319, 3}, {320, 8}, {322, 4}, {357, 2}, {363, 3},
                {364, 8}, {365, 2}, {366, 6}, {391, 3}, {393, 5}, {396, 6}, {400, 8}};
        for (int[] n : nutrition) foods.put(n[0], new ItemFood(n[1]));
    }

    public static Item getById(int id) {
        return foods.getOrDefault(id, new Item());
    }
}
