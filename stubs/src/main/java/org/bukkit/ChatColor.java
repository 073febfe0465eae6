// Stand-in for the Bukkit 1.12.2 API (see README.md), not Bukkit's code.
package org.bukkit;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public enum ChatColor {
    RED('c'), BOLD('l');

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "\u00a7" + code;
    }

    /**
     * Turns altColorChar followed by a colour or format code into the section sign and that code
     * in lower case; other text stays as it is.
     */
    public static String translateAlternateColorCodes(char altColorChar, String textToTranslate) {
        Matcher codes = Pattern.compile(Pattern.quote(String.valueOf(altColorChar)) + "([0-9a-fk-or])", Pattern.CASE_INSENSITIVE).matcher(textToTranslate);
        StringBuffer text = new StringBuffer();
        while (codes.find()) {
            codes.appendReplacement(text, "\u00a7" + codes.group(1).toLowerCase());
        }
        return codes.appendTail(text).toString();
    }
}
