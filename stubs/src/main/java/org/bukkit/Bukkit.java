// Bukkit API stand-in, not the real one.
package org.bukkit;

import java.util.Collection;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;

public final class Bukkit {
    static ConsoleServer server;

    public static OfflinePlayer getOfflinePlayer(String name) {
        // Unlike Bukkit, never blocks on a web lookup.
        return server.player(name);
    }

    public static Collection<? extends Player> getOnlinePlayers() {
        return server.online.values();
    }

    public static PluginManager getPluginManager() {
        return server.pluginManager;
    }
}
