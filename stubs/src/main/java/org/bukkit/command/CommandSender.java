// Bukkit API stand-in, not the real one.
package org.bukkit.command;

public interface CommandSender {
    void sendMessage(String message);

    boolean isOp();

    boolean hasPermission(String name);

    String getName();
}
