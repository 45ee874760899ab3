/*
 * Four resource ids stored as constants and assigned once in the static initialiser.
 */
package app.resources;

public final class ColorResourceIds {
    public static final int resId1;
    public static final int resId2;
    public static final int resId3;
    public static final int resId4;

    static {
        resId1 = 2131689476;
        resId2 = 2131689722;
        resId3 = 2131689734;
        resId4 = 2131689735;
    }
}
