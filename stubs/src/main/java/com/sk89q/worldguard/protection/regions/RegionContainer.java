// Stand-in (stubs/) for WorldGuard 7: called members only.
package com.sk89q.worldguard.protection.regions;

import com.sk89q.worldedit.world.World;
import com.sk89q.worldguard.protection.managers.RegionManager;

import java.util.HashMap;
import java.util.Map;

/** One region manager per world. */
public abstract class RegionContainer {

    private final Map<World, RegionManager> managers = new HashMap<>();

    public RegionManager get(World world) { return managers.computeIfAbsent(world, key -> new RegionManager()); }
}
