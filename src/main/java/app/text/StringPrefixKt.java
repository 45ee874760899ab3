/*
 * String prefix and region checks that reject null arguments and then hand off to
 * java.lang.String, using its case-insensitive regionMatches when ignoreCase is set.
 */
package app.text;

class StringPrefixKt extends StringNumberConversionsKt {
   public static final boolean regionMatches(String text, int offset, String other, int otherOffset, int length, boolean ignoreCase) {
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter(text, "<this>");
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter(other, "other");
      return !ignoreCase ? text.regionMatches(offset, other, otherOffset, length) : text.regionMatches(ignoreCase, offset, other, otherOffset, length);
   }

   public static final boolean startsWith(String text, String prefix, boolean ignoreCase) {
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter(text, "<this>");
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter(prefix, "prefix");
      // A case-insensitive prefix test is a region match of the whole prefix at offset 0, so
      // "HelloWorld" starts with "hello" only when ignoreCase is true.
      return !ignoreCase ? text.startsWith(prefix) : regionMatches(text, 0, prefix, 0, prefix.length(), ignoreCase);
   }

   public static boolean startsWith(String text, String prefix, boolean ignoreCase, int mask, Object unused) {
      // Bit 1 of the mask selects the default value of ignoreCase
      if ((mask & 2) != 0) {
         ignoreCase = false;
      }

      return startsWith(text, prefix, ignoreCase);
   }
}
