package app.core;

import ch.feller.thermostat.R;

/**
 * Holds the menu resource id of the row popup, fixed when the class is initialised.
 */
public final class LayoutResIds {
    public static final int layoutId;

    static {
        layoutId = R.menu.row_popup;
    }
}
