// Stand-in (stubs/) for WorldGuard 7: called members only.
package com.sk89q.worldguard.protection.managers;

import com.sk89q.worldguard.protection.regions.ProtectedRegion;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/** The regions of one world; ids are matched case-insensitively. */
public final class RegionManager {

    private final Map<String, ProtectedRegion> regions = new HashMap<>();

    public ProtectedRegion getRegion(String id) { return regions.get(id.toLowerCase(Locale.ROOT)); }

    public void addRegion(ProtectedRegion region) { regions.put(region.getId().toLowerCase(Locale.ROOT), region); }
}
