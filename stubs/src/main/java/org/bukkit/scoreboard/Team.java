// Stand-in (stubs/) for the Paper API: called members only.
package org.bukkit.scoreboard;

import org.bukkit.OfflinePlayer;

public interface Team {
    void setOption(Option option, OptionStatus status);
    void addPlayer(OfflinePlayer player);
    boolean removePlayer(OfflinePlayer player);
    void unregister();

    enum Option { NAME_TAG_VISIBILITY, DEATH_MESSAGE_VISIBILITY, COLLISION_RULE }

    enum OptionStatus { ALWAYS, NEVER, FOR_OTHER_TEAM, FOR_OWN_TEAM }
}
