package com.renvilia.listeners;

import com.renvilia.RenviLiaPlugin;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;

/**
 * Ends a player's sessions when they leave, so /open and /cpop open last one visit.
 */
public class SessionListener implements Listener {
    private final RenviLiaPlugin plugin;

    public SessionListener(RenviLiaPlugin plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {
        plugin.getSessionManager().removeSession(event.getPlayer().getUniqueId());
    }
}
