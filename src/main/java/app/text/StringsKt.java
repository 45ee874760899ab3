/*
 * Exposes the text helpers as one public class. Each method passes its arguments unchanged to the
 * class that implements it and returns that result.
 */
package app.text;

// Entry points that forward to the implementation classes
public final class StringsKt extends StringSearchKt {

    public static Long toLongOrNull(String text) {
        return StringNumberConversionsKt.toLongOrNull(text);
    }

    public static boolean startsWith(String text, String prefix, boolean ignoreCase, int mask, Object unused) {
        return StringPrefixKt.startsWith(text, prefix, ignoreCase, mask, unused);
    }

    /**
     * Each call names its target class: this method hides the inherited one with the same
     * signature, so an unqualified call would resolve to itself and recurse until the stack
     * overflows.
     */
    public static int indexOf(CharSequence text, char ch, int startIndex, boolean ignoreCase, int mask, Object unused) {
        return StringSearchKt.indexOf(text, ch, startIndex, ignoreCase, mask, unused);
    }

    /**
     * With mask 2 a missing delimiter returns the text itself, e.g. substringAfter("ab", "=", "x",
     * 2, null) gives "ab", while mask 0 gives "x".
     */
    public static String substringAfter(String text, String delimiter, String fallback, int mask, Object unused) {
        return StringSearchKt.substringAfter(text, delimiter, fallback, mask, unused);
    }

    public static String substringAfterLast(String text, char delimiter, String fallback, int mask, Object unused) {
        return StringSearchKt.substringAfterLast(text, delimiter, fallback, mask, unused);
    }

    public static String substringBefore(String text, char delimiter, String fallback, int mask, Object unused) {
        return StringSearchKt.substringBefore(text, delimiter, fallback, mask, unused);
    }

    public static String substringBeforeLast(String text, String delimiter, String fallback, int mask, Object unused) {
        return StringSearchKt.substringBeforeLast(text, delimiter, fallback, mask, unused);
    }

    public static CharSequence trim(CharSequence text) {
        return StringSearchKt.trim(text);
    }
}
