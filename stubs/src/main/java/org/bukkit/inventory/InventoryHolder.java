// Bukkit API stand-in, not the real one.
package org.bukkit.inventory;

public interface InventoryHolder {
    Inventory getInventory();
}
