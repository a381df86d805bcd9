// Stand-in (stubs/) for the Paper API: called members only.
package org.bukkit.scheduler;

public interface BukkitTask {
    void cancel();
}
