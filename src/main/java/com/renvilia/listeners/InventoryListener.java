package com.renvilia.listeners;

import com.renvilia.RenviLiaPlugin;

import java.util.UUID;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.block.BlockState;
import org.bukkit.block.DoubleChest;
import org.bukkit.entity.HumanEntity;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryMoveItemEvent;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.inventory.InventoryHolder;

public class InventoryListener implements Listener {
    private final RenviLiaPlugin plugin;

    public InventoryListener(RenviLiaPlugin plugin) {
        this.plugin = plugin;
    }

    @EventHandler(priority = EventPriority.HIGH)
    public void onInventoryMoveItem(InventoryMoveItemEvent event) {
        // Handle Hopper/Dropper syphoning out
        Location sourceLoc = lockLocation(event.getSource().getHolder());

        if (sourceLoc != null && plugin.getDataManager().isLocked(sourceLoc)) {
            // One locked end is enough to block the move, so the destination is not looked up.
            event.setCancelled(true);
            return;
        }

        // Handle Hopper/Dropper syphoning in
        Location destLoc = lockLocation(event.getDestination().getHolder());

        if (destLoc != null && plugin.getDataManager().isLocked(destLoc)) {
            event.setCancelled(true);
        }
    }

    @EventHandler(priority = EventPriority.HIGH)
    public void onInventoryOpen(InventoryOpenEvent event) {
        Location loc = lockLocation(event.getInventory().getHolder());
        if (loc == null || !plugin.getDataManager().isLocked(loc)) {
            return;
        }

        HumanEntity player = event.getPlayer();
        UUID playerUUID = player.getUniqueId();
        UUID owner = plugin.getDataManager().getLockOwner(loc);
        // The owner needs an /open session; an admin session and the owner's trust list need none.
        if (plugin.getSessionManager().isAdminAuthenticated(playerUUID)
                || (playerUUID.equals(owner) && plugin.getSessionManager().isAuthenticated(playerUUID))
                || plugin.getDataManager().isTrusted(owner, playerUUID)) {
            return;
        }

        event.setCancelled(true);
        if (playerUUID.equals(owner)) {
            player.sendMessage(ChatColor.RED + "This container is locked. Use /open <passcode> to access it.");
        } else {
            player.sendMessage(ChatColor.RED + "This container is locked.");
        }
    }

    // The location whose lock guards the holder. Holders other than block states and double chests
    // give null and skip the lock check.
    private Location lockLocation(InventoryHolder holder) {
        if (holder instanceof BlockState state) {
            return state.getLocation();
        } else if (holder instanceof DoubleChest doubleChest) {
            // Handle double chest sides: a double chest is locked when either half is, so the
            // locked half is the one checked.
            Location rightLoc = ((BlockState) doubleChest.getRightSide()).getLocation();
            return plugin.getDataManager().isLocked(rightLoc) ? rightLoc : ((BlockState) doubleChest.getLeftSide()).getLocation();
        }
        return null;
    }
}
