// Stand-in (stubs/) for the Paper API: called members only.
package org.bukkit;

public enum Particle {
    WITCH, ENTITY_EFFECT, HEART, CLOUD, PORTAL
}
