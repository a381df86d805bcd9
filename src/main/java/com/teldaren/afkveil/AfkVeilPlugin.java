package com.teldaren.afkveil;

import com.teldaren.afkveil.commands.AfkVeilCommand;
import org.bstats.bukkit.Metrics;
import org.bstats.charts.SimplePie;
import org.bstats.charts.SingleLineChart;
import com.teldaren.afkveil.listeners.PlayerConnectionListener;
import com.teldaren.afkveil.listeners.PlayerMoveListener;
import com.teldaren.afkveil.managers.AfkRegionManager;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * AfkVeilPlugin — main plugin entry point.
 */
public final class AfkVeilPlugin extends JavaPlugin {

    /**
     * bStats plugin ID.
     */
    private static final int BSTATS_PLUGIN_ID = 0;

    private AfkRegionManager regionManager;

    /** True when running on Folia (threaded-region server), false on Paper. */
    private static boolean folia;

    @Override
    public void onEnable() {
        // Detect scheduler type FIRST — used throughout the plugin lifecycle.
        folia = detectFolia();

        // Writes the bundled config.yml only when none exists yet. This must run before the
        // manager is built, because its constructor reloads and reads that file.
        saveDefaultConfig();

        // Initialise manager — reads config and sets up ProtocolLib packet adapter
        regionManager = new AfkRegionManager(this);

        // Register event listeners
        getServer().getPluginManager().registerEvents(
                new PlayerMoveListener(this, regionManager), this);
        getServer().getPluginManager().registerEvents(
                new PlayerConnectionListener(this, regionManager), this);

        // Register command (executor + tab completer in one)
        AfkVeilCommand cmd = new AfkVeilCommand(this, regionManager);
        getCommand("afkveil").setExecutor(cmd);
        getCommand("afkveil").setTabCompleter(cmd);

        // ── bStats ──────────────────────────────────────────────────────────
        Metrics metrics = new Metrics(this, BSTATS_PLUGIN_ID);
        // The chart suppliers run whenever metrics are collected, so they read the region list and
        // config at that moment, including after reloads.
        metrics.addCustomChart(new SingleLineChart("afk_regions_count",
                () -> regionManager.getAfkRegionNames().size()));
        metrics.addCustomChart(new SimplePie("hide_from_tab_enabled",
                () -> getConfig().getBoolean("hide-from-tab.enabled", true) ? "true" : "false"));
        metrics.addCustomChart(new SimplePie("server_platform",
                () -> folia ? "Folia" : "Paper"));

        getLogger().info("AfkVeil enabled. Monitoring " + regionManager.getAfkRegionNames().size()
                + " region(s): " + regionManager.getAfkRegionNames()
                + (folia ? " [Folia mode]" : " [Paper mode]"));
    }

    @Override
    public void onDisable() {
        // Stays null if onEnable stopped before the manager was created.
        if (regionManager != null) {
            // Cancel all tasks and restore every hidden player to full visibility
            regionManager.restoreAllVisibility();
        }
        getLogger().info("AfkVeil disabled. All visibility states restored.");
    }

    // ── Public accessors ─────────────────────────────────────────────────────

    public AfkRegionManager getRegionManager() {
        return regionManager;
    }

    /**
     * Returns {@code true} when the server is running Folia (Paper fork with
     * threaded-region support).  Plugins can use this to decide which scheduler
     * API to call.
     */
    public static boolean isFolia() {
        // Static so listeners and the manager can query it without a plugin reference. It only
        // holds the real value after onEnable has run.
        return folia;
    }

    // ── Private helpers ──────────────────────────────────────────────────────

    private static boolean detectFolia() {
        try {
            // The lookup succeeds only where this threaded-region class is present. On Paper it
            // throws, and the plugin uses the Bukkit scheduler instead.
            Class.forName("io.papermc.paper.threadedregions.RegionizedServer");
            return true;
        } catch (ClassNotFoundException ignored) {
            return false;
        }
    }
}
