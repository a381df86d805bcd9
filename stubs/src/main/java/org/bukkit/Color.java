// Stand-in (stubs/) for the Paper API: called members only.
package org.bukkit;

public final class Color {

    private final int red;
    private final int green;
    private final int blue;

    private Color(int red, int green, int blue) {
        this.red = red;
        this.green = green;
        this.blue = blue;
    }

    public static Color fromRGB(int red, int green, int blue) {
        for (int part : new int[] {red, green, blue}) {
            if (part < 0 || part > 255) throw new IllegalArgumentException("Colour part out of range: " + part);
        }
        return new Color(red, green, blue);
    }

    /**
     * Decimal Color[r,g,b] text, a format Bukkit's Color does not print.
     */
    @Override
    public String toString() { return "Color[" + red + "," + green + "," + blue + "]"; }
}
