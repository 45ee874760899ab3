package app.core;

/**
 * Holds a single string resource id, fixed when the class is initialised.
 */
public final class StringResIds {
    public static final int stringId;

    static {
        stringId = 2131689480;
    }
}
