// Stand-in for Bukkit's ChatColor (Minecraft 1.8.8 server API), written for mBedWars' callers.
package org.bukkit;

import java.util.regex.Pattern;

public enum ChatColor {
    BLACK('0'), DARK_BLUE('1'), DARK_GREEN('2'), DARK_AQUA('3'), DARK_RED('4'), DARK_PURPLE('5'), GOLD('6'),
    GRAY('7'), DARK_GRAY('8'), BLUE('9'), GREEN('a'), AQUA('b'), RED('c'), LIGHT_PURPLE('d'), YELLOW('e'),
    WHITE('f'), MAGIC('k'), BOLD('l'), STRIKETHROUGH('m'), UNDERLINE('n'), ITALIC('o'), RESET('r');

    public static final char COLOR_CHAR = '\u00a7';
    private static final Pattern STRIP = Pattern.compile(COLOR_CHAR + "[0-9a-fk-orA-FK-OR]");
    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return new String(new char[] {COLOR_CHAR, code});
    }

    public static String stripColor(String input) {
        return input == null ? null : STRIP.matcher(input).replaceAll("");
    }

    public static ChatColor getByChar(char c) {
        for (ChatColor cc : values())
            if (cc.code == Character.toLowerCase(c)) return cc;
        return null;
    }

    /** The colour and formats in force at the end of the input, as codes. */
    public static String getLastColors(String input) {
        String result = "";
        for (int i = input.length() - 2; i >= 0; i--) {
            if (input.charAt(i) != COLOR_CHAR) continue;
            ChatColor cc = getByChar(input.charAt(i + 1));
            if (cc == null) continue;
            result = cc + result;
            if (cc.ordinal() <= WHITE.ordinal() || cc == RESET) break;
        }
        return result;
    }
}
