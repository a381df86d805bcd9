// Stand-in (stubs/) for WorldGuard 7: called members only.
package com.sk89q.worldguard.protection.regions;

import com.sk89q.worldedit.math.BlockVector3;

public abstract class ProtectedRegion {

    private final String id;

    protected ProtectedRegion(String id) {
        // No id check here; WorldGuard throws IllegalArgumentException on invalid ids.
        this.id = id;
    }

    public String getId() { return id; }

    public abstract boolean contains(BlockVector3 position);
}
