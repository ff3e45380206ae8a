/*
 * Answers /cp with a help listing when it gets no arguments or 'help' in any case, and with an
 * error line for anything else. The /cpop line is added only for senders who are op or hold
 * renvilia.admin, the same test the admin command applies. Unlike the other commands it accepts
 * any sender, including the console.
 */
package com.renvilia.commands;

import java.util.Collections;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;

public class HelpCommand implements CommandExecutor, TabCompleter {

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // args[0] is read only when at least one argument exists, because || short-circuits; any
        // arguments after help are ignored.
        if (args.length == 0 || args[0].equalsIgnoreCase("help")) {
            sender.sendMessage(ChatColor.GOLD + "=== Container Protect Help ===");
            
            sender.sendMessage(ChatColor.YELLOW + "/lock <passcode> [confirm]" + ChatColor.WHITE + " - Lock a container or set master passcode.");
            sender.sendMessage(ChatColor.YELLOW + "/unlock <passcode>" + ChatColor.WHITE + " - Permanently unlock a container.");
            sender.sendMessage(ChatColor.YELLOW + "/open <passcode>" + ChatColor.WHITE + " - Authenticate your session to access containers.");
            sender.sendMessage(ChatColor.YELLOW + "/trust <playername>" + ChatColor.WHITE + " - Trust a player to access your containers.");
            sender.sendMessage(ChatColor.YELLOW + "/untrust <playername>" + ChatColor.WHITE + " - Remove a player from your trust list.");
            sender.sendMessage(ChatColor.YELLOW + "/cp help" + ChatColor.WHITE + " - Shows this help menu.");

            if (sender.isOp() || sender.hasPermission("renvilia.admin")) {
                sender.sendMessage(ChatColor.RED + "/cpop <open|lock|unlock|trust|untrust|reset>" + ChatColor.WHITE + " - Admin commands.");
            }

            return true;
        }
        
        sender.sendMessage(ChatColor.RED + "Unknown command. Use /cp help for a list of commands.");
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        // Prefix test on the lowercased input, so 'HE' or an empty argument both suggest help;
        // nothing is offered past the first argument.
        if (args.length == 1 && "help".startsWith(args[0].toLowerCase())) {
            return Collections.singletonList("help");
        }
        return Collections.emptyList();
    }
}
