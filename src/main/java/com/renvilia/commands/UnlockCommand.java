/*
 * Handles /unlock: removes the lock on the targeted container only when the player is its recorded
 * owner and gives their master passcode. Checks run in a fixed order: passcode exists, target
 * block is a container, lock present, ownership, then the passcode itself. A wrong passcode is
 * therefore reported only after the block is confirmed as the player's own locked container.
 */
package com.renvilia.commands;

import com.renvilia.RenviLiaPlugin;

import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.bukkit.ChatColor;
import org.bukkit.block.Block;
import org.bukkit.block.Container;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

public class UnlockCommand implements CommandExecutor, TabCompleter {

    private final RenviLiaPlugin plugin;

    public UnlockCommand(RenviLiaPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player player)) {
            sender.sendMessage(ChatColor.RED + "Only players can run this command.");
            return true;
        }

        // Exactly one argument; unlike /lock there is no confirm form.
        if (args.length != 1) {
            player.sendMessage(ChatColor.RED + "Usage: /unlock <passcode>");
            return true;
        }

        String passcode = args[0];

        if (!plugin.getDataManager().hasMasterPasscode(player.getUniqueId())) {
            player.sendMessage(ChatColor.RED + "You don't have a master passcode yet. Use /lock to set one.");
            return true;
        }

        Block targetBlock = player.getTargetBlockExact(5);
        if (targetBlock == null || !(targetBlock.getState() instanceof Container)) {
            player.sendMessage(ChatColor.RED + "You must be looking at a container to unlock it.");
            return true;
        }

        if (!plugin.getDataManager().isLocked(targetBlock.getLocation())) {
            player.sendMessage(ChatColor.YELLOW + "This container is not locked.");
            return true;
        }

        UUID owner = plugin.getDataManager().getLockOwner(targetBlock.getLocation());
        // A null owner counts as not owned, so a lock with no recorded owner can only be removed
        // through /cpop unlock, which skips this check.
        if (owner == null || !owner.equals(player.getUniqueId())) {
            player.sendMessage(ChatColor.RED + "You do not own this locked container.");
            return true;
        }

        if (!plugin.getDataManager().verifyPasscode(player.getUniqueId(), passcode)) {
            player.sendMessage(ChatColor.RED + "Incorrect passcode.");
            return true;
        }

        plugin.getDataManager().unlockContainer(targetBlock.getLocation());
        player.sendMessage(ChatColor.GREEN + "Container unlocked successfully.");

        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        // No suggestions, so a passcode is never proposed.
        return Collections.emptyList();
    }
}
