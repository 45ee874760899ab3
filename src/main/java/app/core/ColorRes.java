/*
 * Gathers the application's colour resource ids into static fields, each copied once from R in the
 * static initialiser and never reassigned.
 */
package app.core;

import ch.feller.thermostat.R;

/**
 * Holds the colour resource ids that the code uses, fixed when the class is initialised.
 */
public final class ColorRes {
    /**
     * Because it is assigned in the static block rather than in its declaration, this is not a
     * compile-time constant: it cannot be a switch case label, and reading it first initialises
     * this class.
     */
    public static final int accent;
    public static final int color0;
    public static final int color1;
    public static final int color2;
    public static final int color3;
    public static final int color4;
    public static final int color5;
    public static final int color6;
    public static final int color7;
    public static final int color8;
    public static final int color9;
    public static final int color10;
    public static final int color11;
    public static final int color12;
    public static final int color13;

    static {
        accent = R.color.accent;
        color0 = R.color.color0;
        color1 = R.color.color1;
        color2 = R.color.color2;
        color3 = R.color.color3;
        color4 = R.color.color4;
        color5 = R.color.color5;
        color6 = R.color.color6;
        color7 = R.color.color7;
        color8 = R.color.color8;
        color9 = R.color.color9;
        color10 = R.color.color10;
        color11 = R.color.color11;
        color12 = R.color.color12;
        color13 = R.color.color13;
    }
}
