package app.core;

import ch.feller.thermostat.R;

/**
 * Holds the style resource id of the dialog theme, fixed when the class is initialised.
 */
public final class StringResIds {
    public static final int stringId;

    static {
        stringId = R.style.DialogTheme;
    }
}
