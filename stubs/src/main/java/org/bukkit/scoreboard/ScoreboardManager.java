// Stand-in (stubs/) for the Paper API: called members only.
package org.bukkit.scoreboard;

public interface ScoreboardManager {
    Scoreboard getMainScoreboard();
}
