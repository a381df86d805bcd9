// Stand-in (stubs/) for WorldGuard 7: called members only.
package com.sk89q.worldguard;

import com.sk89q.worldguard.internal.platform.WorldGuardPlatform;

import org.bukkit.Bukkit;

public final class WorldGuard {

    private static final WorldGuard INSTANCE = new WorldGuard();

    private WorldGuard() {
    }

    public static WorldGuard getInstance() { return INSTANCE; }

    /** The running stand-in server stands for the platform. */
    public WorldGuardPlatform getPlatform() { return (WorldGuardPlatform) Bukkit.getServer(); }
}
