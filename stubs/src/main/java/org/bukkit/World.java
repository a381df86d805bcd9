// Stand-in (stubs/) for the Paper API: called members only.
package org.bukkit;

public interface World {
    String getName();
    void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY, double offsetZ, double extra);
    <T> void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY, double offsetZ, double extra, T data);
}
