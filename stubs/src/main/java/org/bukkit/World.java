// Bukkit API stand-in, not the real one.
package org.bukkit;

public interface World {
    String getName();
}
