/*
 * Resolves a player name to a UUID and adds it to, or removes it from, the caller's trust set in
 * DataManager, which saves at once. The sender and argument checks come before the name lookup,
 * and both directions reply in the same form. Tab completion offers online players whose names
 * start with the typed text, ignoring case.
 */
package com.renvilia.commands;

import com.renvilia.RenviLiaPlugin;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

/**
 * Handles /trust and /untrust, which add a player to or remove them from the caller's own trust
 * list. Trusted players open all of the caller's locked containers.
 */
public class TrustCommand implements CommandExecutor, TabCompleter {

    private final RenviLiaPlugin plugin;

    public TrustCommand(RenviLiaPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player player)) {
            sender.sendMessage(ChatColor.RED + "Only players can run this command.");
            return true;
        }

        // One class serves both commands, switched on the command's name.
        boolean trust = command.getName().equalsIgnoreCase("trust");
        if (args.length != 1) {
            // getName gives the registered command, so /untrust shows its own usage line.
            player.sendMessage(ChatColor.RED + "Usage: /" + command.getName() + " <playername>");
            return true;
        }

        // getOfflinePlayer gives a player object for any name, so this check only catches a null
        // object or UUID.
        OfflinePlayer target = Bukkit.getOfflinePlayer(args[0]);
        if (target == null || target.getUniqueId() == null) {
            player.sendMessage(ChatColor.RED + "Player not found.");
            return true;
        }

        if (trust) {
            plugin.getDataManager().addTrust(player.getUniqueId(), target.getUniqueId());
            player.sendMessage(ChatColor.GREEN + "Added " + target.getName() + " to your trust list.");
        } else {
            // Removing someone who is not listed, or when the caller has no list yet, still
            // reports success; DataManager saves only when a list exists.
            plugin.getDataManager().removeTrust(player.getUniqueId(), target.getUniqueId());
            player.sendMessage(ChatColor.GREEN + "Removed " + target.getName() + " from your trust list.");
        }
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        List<String> completions = new ArrayList<>();
        // Only the first argument is completed; later positions get an empty list.
        if (args.length == 1) {
            for (Player p : Bukkit.getOnlinePlayers()) {
                if (p.getName().toLowerCase().startsWith(args[0].toLowerCase())) {
                    completions.add(p.getName());
                }
            }
        }
        return completions;
    }
}
