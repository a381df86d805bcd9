package com.teldaren.afkveil.listeners;

import com.teldaren.afkveil.AfkVeilPlugin;
import com.teldaren.afkveil.managers.AfkRegionManager;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerTeleportEvent;

/**
 * PlayerMoveListener — handles PlayerMoveEvent and PlayerTeleportEvent.
 *
 * Compares whether the destination lies inside an AFK region with whether the
 * player is already hidden (or waiting out the afk-delay), and tells the
 * manager when the player enters or leaves.
 */
public class PlayerMoveListener implements Listener {

    private final AfkRegionManager regionManager;

    public PlayerMoveListener(AfkVeilPlugin plugin, AfkRegionManager regionManager) {
        this.regionManager = regionManager;
    }

    /**
     * Runs with MONITOR priority (after all other listeners have finished), so
     * moves that another plugin cancelled are ignored.
     */
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onPlayerMove(PlayerMoveEvent event) {
        handleMove(event.getPlayer(), event.getFrom(), event.getTo());
    }

    /**
     * PlayerTeleportEvent has its own handler list, so teleports into or out of
     * a region are handled here.
     */
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onPlayerTeleport(PlayerTeleportEvent event) {
        handleMove(event.getPlayer(), event.getFrom(), event.getTo());
    }

    private void handleMove(Player player, Location from, Location to) {
        // Moves that stay within one block (turning the head, small steps) cannot change the region.
        if (to == null || (from.getWorld() == to.getWorld() && from.getBlockX() == to.getBlockX()
                && from.getBlockY() == to.getBlockY() && from.getBlockZ() == to.getBlockZ())) return;

        UUID uid = player.getUniqueId();
        boolean tracked = regionManager.isPlayerInRegion(uid) || regionManager.isPendingHide(uid);
        boolean inside = regionManager.isInAfkRegion(to);

        if (inside && !tracked) {
            regionManager.onPlayerEnterRegion(player);
        } else if (!inside && tracked) {
            regionManager.onPlayerLeaveRegion(player);
        }
    }
}
