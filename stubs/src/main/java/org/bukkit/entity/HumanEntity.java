// Bukkit API stand-in, not the real one.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.command.CommandSender;

public interface HumanEntity extends CommandSender {
    UUID getUniqueId();
}
