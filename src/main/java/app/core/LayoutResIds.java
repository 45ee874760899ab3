package app.core;

/**
 * Holds a single layout resource id, fixed when the class is initialised.
 */
public final class LayoutResIds {
    public static final int layoutId;

    static {
        layoutId = 2131492866;
    }
}
