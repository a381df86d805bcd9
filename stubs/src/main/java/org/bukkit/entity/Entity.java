// Stand-in (stubs/) for the Paper API: called members only.
package org.bukkit.entity;

public interface Entity {
    int getEntityId();
}
