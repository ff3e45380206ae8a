/*
 * Checks a player's typed master passcode and, on a match, marks their session as authenticated in
 * the SessionManager. Non-players, any argument count other than one, players with no stored
 * passcode and a wrong passcode each get their own message and stop there. Every path returns
 * true, so Bukkit never prints the command's usage line itself.
 */
package com.renvilia.commands;

import com.renvilia.RenviLiaPlugin;

import java.util.Collections;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

/**
 * Handles /open, which authenticates the caller's session so that their own locked containers open
 * for them until they leave.
 */
public class OpenCommand implements CommandExecutor, TabCompleter {

    private final RenviLiaPlugin plugin;

    public OpenCommand(RenviLiaPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // The console has no UUID to authenticate, so only players get past this.
        if (!(sender instanceof Player player)) {
            sender.sendMessage(ChatColor.RED + "Only players can run this command.");
            return true;
        }

        if (args.length != 1) {
            player.sendMessage(ChatColor.RED + "Usage: /open <passcode>");
            return true;
        }

        // Tested before verifying so a player without a passcode is told to use /lock instead of
        // seeing "Incorrect passcode", which verifyPasscode alone would give.
        if (!plugin.getDataManager().hasMasterPasscode(player.getUniqueId())) {
            player.sendMessage(ChatColor.RED + "You don't have a master passcode yet. Use /lock to set one.");
            return true;
        }

        if (!plugin.getDataManager().verifyPasscode(player.getUniqueId(), args[0])) {
            player.sendMessage(ChatColor.RED + "Incorrect passcode.");
            return true;
        }

        plugin.getSessionManager().authenticate(player.getUniqueId());
        player.sendMessage(ChatColor.GREEN + "Session authenticated! You can now open your locked containers.");
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        return Collections.emptyList(); // Don't suggest anything for passcode
    }
}
