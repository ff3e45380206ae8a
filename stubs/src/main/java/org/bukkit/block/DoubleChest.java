// Bukkit API stand-in, not the real one.
package org.bukkit.block;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

public class DoubleChest implements InventoryHolder {
    private final InventoryHolder left, right;

    public DoubleChest(InventoryHolder left, InventoryHolder right) {
        this.left = left;
        this.right = right;
    }

    public InventoryHolder getLeftSide() {
        return left;
    }

    public InventoryHolder getRightSide() {
        return right;
    }

    @Override
    public Inventory getInventory() {
        // Bukkit returns the combined inventory, not the left half's.
        return left.getInventory();
    }
}
