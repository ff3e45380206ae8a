/*
 * Handles the /cpop admin command: a player who is op or holds renvilia.admin, has set their own
 * master passcode through /lock, and gives that passcode as the second argument can run one of six
 * subcommands. The first argument picks the subcommand. open flags the admin's session in the
 * session manager; lock, unlock, trust and untrust act on the container the admin is looking at
 * within five blocks; reset clears another player's master passcode. All stored state is reached
 * through the plugin's data manager and session manager. Tab completion applies the same
 * permission test and follows the same argument layout.
 */
package com.renvilia.commands;

import com.renvilia.RenviLiaPlugin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;
import org.bukkit.block.Block;
import org.bukkit.block.Container;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

public class AdminCommand implements CommandExecutor, TabCompleter {

    /**
     * Source of the data manager and session manager; each handler fetches them through this
     * reference on every call.
     */
    private final RenviLiaPlugin plugin;

    public AdminCommand(RenviLiaPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Non-player senders are refused because every subcommand needs the sender's UUID, and
        // most need the block they are looking at.
        if (!(sender instanceof Player player)) {
            sender.sendMessage(ChatColor.RED + "Only players can run this command.");
            return true;
        }

        // Ops pass even without the renvilia.admin node. onTabComplete repeats this same
        // test, so non-admins get no suggestions either.
        if (!player.isOp() && !player.hasPermission("renvilia.admin")) {
            player.sendMessage(ChatColor.RED + "You do not have permission to use admin commands.");
            return true;
        }

        // Every subcommand needs at least its name and the admin's passcode, e.g. /cpop unlock
        // mypass gives args [unlock, mypass].
        if (args.length < 2) {
            sendUsage(player);
            return true;
        }

        // Lowercased so OPEN and Open reach the same switch case; the passcode is passed on
        // unchanged.
        String subCommand = args[0].toLowerCase();
        String password = args[1];

        // Admin must have their own passcode
        if (!plugin.getDataManager().hasMasterPasscode(player.getUniqueId())) {
            player.sendMessage(ChatColor.RED + "You must set your own master passcode first using /lock <passcode> <confirm>.");
            return true;
        }

        // The passcode is checked before the subcommand name, so an unknown subcommand with a
        // wrong passcode reports the passcode error, not the usage list.
        if (!plugin.getDataManager().verifyPasscode(player.getUniqueId(), password)) {
            player.sendMessage(ChatColor.RED + "Incorrect master passcode.");
            return true;
        }

        switch (subCommand) {
            case "open" -> {
                // Only the admin flag is set here; what that flag allows is decided wherever the
                // session manager is consulted.
                plugin.getSessionManager().authenticateAdmin(player.getUniqueId());
                player.sendMessage(ChatColor.GREEN + "Admin session authenticated! You can now bypass all locks.");
            }
            case "lock" -> {
                if (args.length < 3) {
                    player.sendMessage(ChatColor.RED + "Usage: /cpop lock <password> <confirm_password>");
                    return true;
                }
                // args[1] has already matched the admin's stored passcode, so args[2] must repeat
                // it, e.g. /cpop lock abc abc.
                if (!password.equals(args[2])) {
                    player.sendMessage(ChatColor.RED + "Passcodes do not match.");
                    return true;
                }
                handleLock(player);
            }
            case "unlock" -> {
                handleUnlock(player);
            }
            case "trust" -> {
                if (args.length < 3) {
                    player.sendMessage(ChatColor.RED + "Usage: /cpop trust <operator_password> <playername>");
                    return true;
                }
                // The player name is the third argument; any arguments after it are ignored.
                handleTrust(player, args[2], true);
            }
            case "untrust" -> {
                if (args.length < 3) {
                    player.sendMessage(ChatColor.RED + "Usage: /cpop untrust <operator_password> <playername>");
                    return true;
                }
                handleTrust(player, args[2], false);
            }
            case "reset" -> {
                if (args.length < 3) {
                    player.sendMessage(ChatColor.RED + "Usage: /cpop reset <operator_password> <playername>");
                    return true;
                }
                handleReset(player, args[2]);
            }
            // Any other name, given with a correct passcode, prints the usage list.
            default -> sendUsage(player);
        }

        // Returning true on every path stops Bukkit from also printing the command's registered
        // usage, since each branch already sends its own message.
        return true;
    }

    /**
     * Locks the targeted container with the admin's UUID even when a lock already exists.
     * getTargetBlockExact(5) limits reach to five blocks, and blocks whose state is not a
     * Container are rejected.
     */
    private void handleLock(Player player) {
        Block targetBlock = player.getTargetBlockExact(5);
        if (targetBlock == null || !(targetBlock.getState() instanceof Container)) {
            player.sendMessage(ChatColor.RED + "You must be looking at a container to lock it.");
            return;
        }

        if (plugin.getDataManager().isLocked(targetBlock.getLocation())) {
            // This branch only warns and does not return, so lockContainer is still called below
            // with the admin's UUID.
            player.sendMessage(ChatColor.YELLOW + "This container is already locked. Admin over-locking...");
        }

        plugin.getDataManager().lockContainer(targetBlock.getLocation(), player.getUniqueId());
        player.sendMessage(ChatColor.GREEN + "Container successfully locked by Admin!");
    }

    /**
     * Removes the lock without checking its owner; the only passcode involved is the admin's own,
     * verified in onCommand.
     */
    private void handleUnlock(Player player) {
        Block targetBlock = player.getTargetBlockExact(5);
        if (targetBlock == null || !(targetBlock.getState() instanceof Container)) {
            player.sendMessage(ChatColor.RED + "You must be looking at a container to unlock it.");
            return;
        }

        // Returns early on an unlocked container, so unlockContainer is called only where isLocked
        // reports a lock.
        if (!plugin.getDataManager().isLocked(targetBlock.getLocation())) {
            player.sendMessage(ChatColor.YELLOW + "This container is not locked.");
            return;
        }

        plugin.getDataManager().unlockContainer(targetBlock.getLocation());
        player.sendMessage(ChatColor.GREEN + "Container force-unlocked by Admin.");
    }

    /**
     * Trust is keyed on the lock owner's UUID, not on the block: the targeted container only
     * serves to find whose list to change. It must be locked, or there is no owner to look up.
     */
    private void handleTrust(Player player, String targetName, boolean trust) {
        Block targetBlock = player.getTargetBlockExact(5);
        if (targetBlock == null || !(targetBlock.getState() instanceof Container)) {
            player.sendMessage(ChatColor.RED + "You must be looking at a container to manage its trust.");
            return;
        }

        if (!plugin.getDataManager().isLocked(targetBlock.getLocation())) {
            player.sendMessage(ChatColor.RED + "This container is not locked.");
            return;
        }

        UUID ownerUUID = plugin.getDataManager().getLockOwner(targetBlock.getLocation());
        OfflinePlayer target = Bukkit.getOfflinePlayer(targetName);
        if (target == null || target.getUniqueId() == null) {
            player.sendMessage(ChatColor.RED + "Player not found.");
            return;
        }

        // The flag picks between the two list operations, so trust and untrust share all the
        // targeting and lookup steps above.
        if (trust) {
            plugin.getDataManager().addTrust(ownerUUID, target.getUniqueId());
            player.sendMessage(ChatColor.GREEN + "Added " + target.getName() + " to the owner's trust list.");
        } else {
            plugin.getDataManager().removeTrust(ownerUUID, target.getUniqueId());
            player.sendMessage(ChatColor.GREEN + "Removed " + target.getName() + " from the owner's trust list.");
        }
    }

    /**
     * Takes a player name and needs no container. The passcode is cleared, then the target's
     * session is removed, so a session opened under the old passcode does not outlast it.
     * Afterwards hasMasterPasscode is false, so that player's next /lock must give the new
     * passcode twice.
     */
    private void handleReset(Player player, String targetName) {
        OfflinePlayer target = Bukkit.getOfflinePlayer(targetName);
        if (target == null || target.getUniqueId() == null) {
            player.sendMessage(ChatColor.RED + "Player not found.");
            return;
        }

        // With no passcode set there is nothing to reset, so the session is also left untouched.
        if (!plugin.getDataManager().hasMasterPasscode(target.getUniqueId())) {
            player.sendMessage(ChatColor.YELLOW + target.getName() + " does not have a master passcode set.");
            return;
        }

        plugin.getDataManager().removeMasterPasscode(target.getUniqueId());
        plugin.getSessionManager().removeSession(target.getUniqueId()); // Force logout
        player.sendMessage(ChatColor.GREEN + "Successfully reset the master passcode for " + target.getName() + ".");
    }

    /**
     * Shown when fewer than two arguments are given, or when a correct passcode comes with an
     * unrecognised subcommand name.
     */
    private void sendUsage(Player player) {
        player.sendMessage(ChatColor.GOLD + "=== Admin Commands Usage ===");
        player.sendMessage(ChatColor.YELLOW + "/cpop open <your_password>");
        player.sendMessage(ChatColor.YELLOW + "/cpop lock <your_password> <confirm>");
        player.sendMessage(ChatColor.YELLOW + "/cpop unlock <your_password>");
        player.sendMessage(ChatColor.YELLOW + "/cpop trust <your_password> <player>");
        player.sendMessage(ChatColor.YELLOW + "/cpop untrust <your_password> <player>");
        player.sendMessage(ChatColor.YELLOW + "/cpop reset <your_password> <player>");
    }

    /**
     * Suggestions follow onCommand's argument positions: the first offers subcommand names by
     * prefix, the second stays empty so no passcode is ever proposed, and the third offers online
     * player names for the three subcommands that take a player.
     */
    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        if (!(sender instanceof Player player)) return Collections.emptyList();
        if (!player.isOp() && !player.hasPermission("renvilia.admin")) return Collections.emptyList();

        List<String> completions = new ArrayList<>();
        if (args.length == 1) {
            List<String> subs = Arrays.asList("open", "lock", "unlock", "trust", "untrust", "reset");
            for (String sub : subs) {
                // Prefix match on the lowercased input, e.g. typing 'un' yields unlock and
                // untrust, and an empty first argument matches all six.
                if (sub.startsWith(args[0].toLowerCase())) {
                    completions.add(sub);
                }
            }
        } else if (args.length == 2) {
            return Collections.emptyList(); // Admin password typing
        } else if (args.length == 3) {
            String sub = args[0].toLowerCase();
            if (sub.equals("trust") || sub.equals("untrust") || sub.equals("reset")) {
                for (Player p : Bukkit.getOnlinePlayers()) {
                    // Both sides are lowercased, so 'st' matches a player named Steve. Only online
                    // players are suggested, although the handlers look names up with
                    // getOfflinePlayer.
                    if (p.getName().toLowerCase().startsWith(args[2].toLowerCase())) {
                        completions.add(p.getName());
                    }
                }
            }
        }
        return completions;
    }
}
