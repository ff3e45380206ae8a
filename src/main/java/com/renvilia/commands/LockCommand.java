/*
 * Handles /lock, which both creates a player's master passcode and locks the container they look
 * at. A player without a passcode must type it twice; it is stored, and the same call goes on to
 * lock the target, so first use does both. Later calls take one argument, checked against the
 * stored passcode; a second argument is accepted and ignored. Locking fails if the block within
 * five blocks is not a container or is already locked by anyone.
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

public class LockCommand implements CommandExecutor, TabCompleter {

    private final RenviLiaPlugin plugin;

    public LockCommand(RenviLiaPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player player)) {
            sender.sendMessage(ChatColor.RED + "Only players can run this command.");
            return true;
        }

        UUID playerUUID = player.getUniqueId();

        // One or two arguments: /lock abc abc on first use, then /lock abc afterwards.
        if (args.length < 1 || args.length > 2) {
            player.sendMessage(ChatColor.RED + "Usage: /lock <passcode> [confirm_passcode]");
            return true;
        }

        String passcode = args[0];

        // Check if master passcode exists
        if (!plugin.getDataManager().hasMasterPasscode(playerUUID)) {
            if (args.length != 2) {
                player.sendMessage(ChatColor.RED + "You don't have a master passcode yet. Please confirm it: /lock <passcode> <confirm_passcode>");
                return true;
            }

            if (!passcode.equals(args[1])) {
                player.sendMessage(ChatColor.RED + "Passcodes do not match. Please try again.");
                return true;
            }

            // The passcode is saved before the target is checked, so it is kept even if the player
            // is not looking at a container.
            plugin.getDataManager().setMasterPasscode(playerUUID, passcode);
            player.sendMessage(ChatColor.GREEN + "Master passcode established successfully.");
        } else {
            // Already has a passcode, verify it
            if (!plugin.getDataManager().verifyPasscode(playerUUID, passcode)) {
                player.sendMessage(ChatColor.RED + "Incorrect passcode.");
                return true;
            }
        }

        // Passcode verified. Check what they're looking at.
        Block targetBlock = player.getTargetBlockExact(5); // Up to 5 blocks away
        if (targetBlock == null || !(targetBlock.getState() instanceof Container)) {
            player.sendMessage(ChatColor.RED + "You must be looking at a container (chest, barrel, shulker, etc.) to lock it.");
            return true;
        }

        // Check if already locked
        if (plugin.getDataManager().isLocked(targetBlock.getLocation())) {
            UUID owner = plugin.getDataManager().getLockOwner(targetBlock.getLocation());
            if (owner != null && owner.equals(playerUUID)) {
                player.sendMessage(ChatColor.YELLOW + "You have already locked this container.");
            } else {
                player.sendMessage(ChatColor.RED + "This container is already locked by another player.");
            }
            return true;
        }

        // Lock the container
        plugin.getDataManager().lockContainer(targetBlock.getLocation(), playerUUID);
        player.sendMessage(ChatColor.GREEN + "Container successfully locked!");

        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        return Collections.emptyList(); // Don't suggest anything for passcode
    }
}
