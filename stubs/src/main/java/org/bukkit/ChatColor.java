// Bukkit API stand-in, not the real one.
package org.bukkit;

public enum ChatColor {
    GREEN('a'), RED('c'), GOLD('6'), YELLOW('e'), WHITE('f');

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "\u00a7" + code;
    }
}
