// Bukkit API stand-in, not the real one.
package org.bukkit.entity;

import org.bukkit.OfflinePlayer;
import org.bukkit.block.Block;

public interface Player extends HumanEntity, OfflinePlayer {
    Block getTargetBlockExact(int maxDistance);
}
