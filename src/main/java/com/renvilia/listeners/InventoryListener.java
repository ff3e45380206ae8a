package com.renvilia.listeners;

import com.renvilia.RenviLiaPlugin;

import org.bukkit.Location;
import org.bukkit.block.BlockState;
import org.bukkit.block.DoubleChest;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryMoveItemEvent;
import org.bukkit.inventory.InventoryHolder;

public class InventoryListener implements Listener {
    private final RenviLiaPlugin plugin;

    public InventoryListener(RenviLiaPlugin plugin) {
        this.plugin = plugin;
    }

    @EventHandler(priority = EventPriority.HIGH)
    public void onInventoryMoveItem(InventoryMoveItemEvent event) {
        // Handle Hopper/Dropper syphoning out
        InventoryHolder sourceHolder = event.getSource().getHolder();
        // Holders other than block states and double chests leave this null and skip the lock
        // check.
        Location sourceLoc = null;

        if (sourceHolder instanceof BlockState) {
            sourceLoc = ((BlockState) sourceHolder).getLocation();
        } else if (sourceHolder instanceof DoubleChest) {
            // Handle double chest sides
            DoubleChest dChest = (DoubleChest) sourceHolder;
            // A double chest is checked by its left half only, so its lock must be stored at the
            // left half's location to block transfers.
            sourceLoc = ((BlockState) dChest.getLeftSide()).getLocation();
        }

        if (sourceLoc != null && plugin.getDataManager().isLocked(sourceLoc)) {
            // One locked end is enough to block the move, so the destination is not looked up.
            event.setCancelled(true);
            return;
        }

        // Handle Hopper/Dropper syphoning in
        InventoryHolder destHolder = event.getDestination().getHolder();
        Location destLoc = null;

        if (destHolder instanceof BlockState) {
            destLoc = ((BlockState) destHolder).getLocation();
        } else if (destHolder instanceof DoubleChest) {
            DoubleChest dChest = (DoubleChest) destHolder;
            // Same left-half rule as the source.
            destLoc = ((BlockState) dChest.getLeftSide()).getLocation();
        }

        if (destLoc != null && plugin.getDataManager().isLocked(destLoc)) {
            event.setCancelled(true);
        }
    }
}
