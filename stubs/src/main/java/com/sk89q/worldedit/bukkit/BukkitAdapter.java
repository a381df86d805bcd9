// Stand-in (stubs/) for WorldEdit 7: called members only.
package com.sk89q.worldedit.bukkit;

import com.sk89q.worldedit.math.BlockVector3;

import org.bukkit.Location;

public class BukkitAdapter {

    /** The stand-in server's worlds are WorldEdit worlds as well. */
    public static com.sk89q.worldedit.world.World adapt(org.bukkit.World world) {
        return (com.sk89q.worldedit.world.World) world;
    }

    public static BlockVector3 asBlockVector(Location location) {
        return BlockVector3.at(location.getBlockX(), location.getBlockY(), location.getBlockZ());
    }
}
