// Stand-in (stubs/) for WorldEdit 7: called members only.
package com.sk89q.worldedit.world;

public interface World {
}
