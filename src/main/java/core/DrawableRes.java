package core;

import ch.feller.thermostat.R;

/**
 * Holds the drawable resource ids that the code uses, fixed when the class is initialised.
 */
public final class DrawableRes {
    public static final int ICON_FIFTH;
    public static final int ICON_FIRST;
    public static final int ICON_SECONDARY;
    public static final int ICON_THIRD;
    public static final int RGB_SAMPLE;

    static {
        // Each id is set once here; ICON_SECONDARY takes the drawable named icon_second.
        ICON_FIFTH = R.drawable.icon_fifth;
        ICON_FIRST = R.drawable.icon_first;
        ICON_SECONDARY = R.drawable.icon_second;
        ICON_THIRD = R.drawable.icon_third;
        RGB_SAMPLE = R.drawable.rgb_sample;
    }
}
