package com.teldaren.afkveil.listeners;

import com.teldaren.afkveil.AfkVeilPlugin;
import com.teldaren.afkveil.managers.AfkRegionManager;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

/**
 * PlayerConnectionListener — handles PlayerJoinEvent and PlayerQuitEvent.
 *
 * On Paper (standard) mode the join check is deferred by 5 ticks via
 * BukkitScheduler; on Folia the same delay is applied via
 * EntityScheduler.runDelayed() so it runs on the player's region thread.
 */
public class PlayerConnectionListener implements Listener {

    private final AfkVeilPlugin plugin;
    private final AfkRegionManager regionManager;

    public PlayerConnectionListener(AfkVeilPlugin plugin, AfkRegionManager regionManager) {
        this.plugin = plugin;
        this.regionManager = regionManager;
    }

    /**
     * Runs with MONITOR priority (after all other listeners have finished).
     * The region check is deferred by 5 ticks on both Paper and Folia.
     */
    @EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();

        if (AfkVeilPlugin.isFolia()) {
            // Folia: schedule on the player's own region thread
            player.getScheduler().runDelayed(plugin, task -> {
                // The player may disconnect during the 5-tick wait, so the delayed task checks
                // isOnline() before using the captured Player.
                if (!player.isOnline()) return;
                // A player who joins inside a region is hidden. A player who joins outside instead
                // has the already-hidden players hidden from them.
                if (regionManager.isInAfkRegion(player.getLocation())) {
                    regionManager.onPlayerEnterRegion(player);
                } else {
                    regionManager.onPlayerJoin(player);
                }
            }, null, 5L); // deferred by 5 ticks
        } else {
            // Paper: standard Bukkit scheduler
            plugin.getServer().getScheduler().runTaskLater(plugin, () -> {
                // Same online check as the Folia branch, for the same 5-tick window.
                if (!player.isOnline()) return;
                if (regionManager.isInAfkRegion(player.getLocation())) {
                    regionManager.onPlayerEnterRegion(player);
                } else {
                    regionManager.onPlayerJoin(player);
                }
            }, 5L);
        }
    }

    /**
     * Runs with MONITOR priority to clean up after the player has disconnected
     * and all other quit-handlers have run.
     */
    @EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerQuit(PlayerQuitEvent event) {
        // Runs for every player who quits. The manager returns early for players who were neither
        // hidden nor pending.
        regionManager.onPlayerQuit(event.getPlayer());
    }
}
