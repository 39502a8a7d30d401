// Stand-in for Bukkit's Material (Minecraft 1.8.8 server API): the blocks and items that mBedWars,
// its shop.yml and its setups use, with their 1.8 ids, maximum durability and stack size.
package org.bukkit;

public enum Material {
    AIR(0), STONE(1), BEDROCK(7), WATER(8), STATIONARY_WATER(9), LAVA(10), STATIONARY_LAVA(11), GLASS(20),
    SANDSTONE(24), BED_BLOCK(26), WOOL(35), YELLOW_FLOWER(37), GOLD_BLOCK(41), IRON_BLOCK(42), CHEST(54), SOIL(60),
    LADDER(65), ENDER_STONE(121), ENDER_CHEST(130), TRIPWIRE(132), ANVIL(145), BARRIER(166), IRON_PICKAXE(257, 250),
    APPLE(260), BOW(261, 384), ARROW(262), IRON_INGOT(265), GOLD_INGOT(266), IRON_SWORD(267, 250),
    WOOD_SWORD(268, 59), WOOD_PICKAXE(270, 59), STONE_SWORD(272, 131), STICK(280), FEATHER(288), BREAD(297),
    LEATHER_HELMET(298, 55), LEATHER_CHESTPLATE(299, 80), LEATHER_LEGGINGS(300, 75), LEATHER_BOOTS(301, 65),
    CHAINMAIL_CHESTPLATE(303, 240), IRON_BOOTS(309, 195), GOLDEN_APPLE(322), CLAY_BRICK(336), SLIME_BALL(341),
    COMPASS(345), FISHING_ROD(346, 64), COOKED_BEEF(364), ENDER_PEARL(368), POTION(373), BLAZE_POWDER(377),
    EXP_BOTTLE(384), SKULL_ITEM(397), FIREWORK(401), ENCHANTED_BOOK(403);

    private final int id;
    private final short durability;

    Material(int id) {
        this(id, 0);
    }

    Material(int id, int durability) {
        this.id = id;
        this.durability = (short) durability;
    }

    @Deprecated
    public int getId() {
        return id;
    }

    public short getMaxDurability() {
        return durability;
    }

    public boolean isBlock() {
        return id < 256;
    }

    public int getMaxStackSize() {
        if (durability > 0 || this == POTION || this == ENCHANTED_BOOK) return 1;
        if (this == ENDER_PEARL) return 16;
        return 64;
    }

    /**
     * Any 1.8 id not listed here, such as 3 (dirt), gives null in this stub, while Bukkit's enum
     * has a constant for every id.
     */
    @Deprecated
    public static Material getMaterial(int id) {
        for (Material m : values())
            if (m.id == id) return m;
        return null;
    }

    public static Material matchMaterial(String name) {
        String n = name.toUpperCase().replace(' ', '_').replace("MINECRAFT:", "");
        try {
            return valueOf(n);
        } catch (IllegalArgumentException e) {
            return n.matches("\\d+") ? getMaterial(Integer.parseInt(n)) : null;
        }
    }
}
