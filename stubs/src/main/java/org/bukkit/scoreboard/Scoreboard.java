// Stand-in (stubs/) for the Paper API: called members only.
package org.bukkit.scoreboard;

public interface Scoreboard {
    Team getTeam(String name);
    Team registerNewTeam(String name);
}
