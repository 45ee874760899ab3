package core;

import ch.feller.thermostat.R;

/**
 * Holds the style resource ids that the code uses, fixed when the class is initialised.
 */
public final class StyleIds {
    public static final int dialogTheme;

    static {
        // Read once, when StyleIds is first used.
        dialogTheme = R.style.DialogTheme;
    }
}
