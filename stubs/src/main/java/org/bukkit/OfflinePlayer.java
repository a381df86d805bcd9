// Stand-in (stubs/) for the Paper API: called members only.
package org.bukkit;

public interface OfflinePlayer {
}
