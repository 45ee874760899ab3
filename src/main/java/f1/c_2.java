package f1;

// Entry points that forward to the implementation classes
public final class c_2 extends o_2 {

    /**
     * Parses base 10 and returns null instead of throwing for empty, malformed or out-of-range
     * text.
     */
    public static Long a(String text) {
        return k_2.a(text);
    }

    /**
     * When mask has bit value 2 set, ignoreCase is forced to false; the last argument is never
     * read.
     */
    public static boolean e(String text, String prefix, boolean ignoreCase, int mask, Object unused) {
        return l_2.e(text, prefix, ignoreCase, mask, unused);
    }

    public static int k(CharSequence text, char ch, int startIndex, boolean ignoreCase, int mask, Object unused) {
        return m_2.k(text, ch, startIndex, ignoreCase, mask, unused);
    }

    public static String s(String text, String delimiter, String fallback, int mask, Object unused) {
        return m_2.s(text, delimiter, fallback, mask, unused);
    }

    public static String u(String text, char delimiter, String fallback, int mask, Object unused) {
        return m_2.u(text, delimiter, fallback, mask, unused);
    }

    public static String x(String text, char delimiter, String fallback, int mask, Object unused) {
        return m_2.x(text, delimiter, fallback, mask, unused);
    }

    public static String y(String text, String delimiter, String fallback, int mask, Object unused) {
        return m_2.y(text, delimiter, fallback, mask, unused);
    }

    public static CharSequence z(CharSequence text) {
        return m_2.z(text);
    }
}
