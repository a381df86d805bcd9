// Stand-in (stubs/) for the Paper API: called members only.
package org.bukkit.potion;

public abstract class PotionEffectType {

    public static final PotionEffectType INVISIBILITY = new PotionEffectType("INVISIBILITY") { };

    private final String name;

    private PotionEffectType(String name) {
        this.name = name;
    }

    @Override
    public String toString() { return name; }
}
