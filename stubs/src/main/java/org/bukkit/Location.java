// Stand-in (stubs/) for the Paper API: called members only.
package org.bukkit;

public class Location {

    private final World world;
    private double x;
    private double y;
    private double z;

    /**
     * Lacks Bukkit's yaw and pitch, so clone() copies world and position only.
     */
    public Location(World world, double x, double y, double z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public World getWorld() { return world; }

    public Location add(double x, double y, double z) {
        this.x += x;
        this.y += y;
        this.z += z;
        return this;
    }

    public int getBlockX() { return (int) Math.floor(x); }

    public int getBlockY() { return (int) Math.floor(y); }

    public int getBlockZ() { return (int) Math.floor(z); }

    @Override
    public Location clone() { return new Location(world, x, y, z); }
}
