/*
 * Holds one style resource id as a constant set at class initialisation.
 */
package app.core;

public final class StyleResIds {
    public static final int styleId;

    static {
        styleId = 2131820544;
    }
}
