// Stand-in for the host's server API, written from the plug-in's calls.
package org.bukkit;

/** Chat colour codes; each prints as the section sign and its code. */
public enum ChatColor {
    DARK_AQUA('3'), GOLD('6'), GRAY('7'), DARK_GRAY('8'), GREEN('a'), AQUA('b'), RED('c'), YELLOW('e'),
    WHITE('f'), RESET('r');

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "\u00A7" + code;
    }

    /** The text with every colour and format code removed. */
    public static String stripColor(String text) {
        return text.replaceAll("\u00A7[0-9a-fk-or]", "");
    }
}
