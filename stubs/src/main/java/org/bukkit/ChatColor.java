// Stand-in for Bukkit's ChatColor: the section-sign colour and format codes.
package org.bukkit;

import java.util.regex.Pattern;

public enum ChatColor {
    BLACK('0'), DARK_BLUE('1'), DARK_GREEN('2'), DARK_AQUA('3'), DARK_RED('4'), DARK_PURPLE('5'), GOLD('6'),
    GRAY('7'), DARK_GRAY('8'), BLUE('9'), GREEN('a'), AQUA('b'), RED('c'), LIGHT_PURPLE('d'), YELLOW('e'),
    WHITE('f'), MAGIC('k', true), BOLD('l', true), STRIKETHROUGH('m', true), UNDERLINE('n', true),
    ITALIC('o', true), RESET('r');

    public static final char COLOR_CHAR = '\u00A7';
    private static final Pattern STRIP_COLOR_PATTERN = Pattern.compile("(?i)" + COLOR_CHAR + "[0-9A-FK-OR]");

    private final char code;
    private final boolean isFormat;

    ChatColor(char code) { this(code, false); }

    ChatColor(char code, boolean isFormat) {
        this.code = code;
        this.isFormat = isFormat;
    }

    public char getChar() { return code; }
    public boolean isFormat() { return isFormat; }
    public boolean isColor() { return !isFormat && this != RESET; }

    @Override
    public String toString() { return new String(new char[] {COLOR_CHAR, code}); }

    public static ChatColor getByChar(char code) {
        for (ChatColor c : values()) if (c.code == Character.toLowerCase(code)) return c;
        return null;
    }

    public static ChatColor getByChar(String code) { return code == null || code.isEmpty() ? null : getByChar(code.charAt(0)); }

    public static String stripColor(String input) {
        return input == null ? null : STRIP_COLOR_PATTERN.matcher(input).replaceAll("");
    }

    public static String translateAlternateColorCodes(char altColorChar, String textToTranslate) {
        char[] b = textToTranslate.toCharArray();
        for (int i = 0; i < b.length - 1; i++) {
            if (b[i] == altColorChar && "0123456789AaBbCcDdEeFfKkLlMmNnOoRr".indexOf(b[i + 1]) > -1) {
                b[i] = COLOR_CHAR;
                b[i + 1] = Character.toLowerCase(b[i + 1]);
            }
        }
        return new String(b);
    }

    public static String getLastColors(String input) {
        String result = "";
        for (int i = input.length() - 1; i > -1; i--) {
            if (input.charAt(i) == COLOR_CHAR && i < input.length() - 1) {
                ChatColor color = getByChar(input.charAt(i + 1));
                if (color != null) {
                    result = color.toString() + result;
                    if (color.isColor() || color == RESET) break;
                }
            }
        }
        return result;
    }
}
