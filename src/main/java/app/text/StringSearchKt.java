package app.text;

/**
 * Each method fills in defaults chosen by mask bits and forwards to the Kotlin standard library.
 * The trailing Object argument is never read.
 */
class StringSearchKt extends StringPrefixKt {
   /**
    * Mask bit 2 gives startIndex its default of 0, bit 4 gives ignoreCase its default of false.
    */
   public static int indexOf(CharSequence text, char ch, int startIndex, boolean ignoreCase, int mask, Object unused) {
      if ((mask & 2) != 0) {
         startIndex = 0;
      }
      if ((mask & 4) != 0) {
         ignoreCase = false;
      }
      // This returns -1 when ch does not occur at or after startIndex.
      return kotlin.text.StringsKt.indexOf(text, ch, startIndex, ignoreCase);
   }

   // In the substring methods mask bit 2 makes the text itself the fallback for a missing delimiter
   public static String substringAfter(String text, String delimiter, String fallback, int mask, Object unused) {
      // When the bit is clear, fallback is passed on unchanged and is returned when the delimiter
      // is absent.
      return kotlin.text.StringsKt.substringAfter(text, delimiter, (mask & 2) != 0 ? text : fallback);
   }

   public static String substringAfterLast(String text, char delimiter, String fallback, int mask, Object unused) {
      return kotlin.text.StringsKt.substringAfterLast(text, delimiter, (mask & 2) != 0 ? text : fallback);
   }

   public static String substringBefore(String text, char delimiter, String fallback, int mask, Object unused) {
      return kotlin.text.StringsKt.substringBefore(text, delimiter, (mask & 2) != 0 ? text : fallback);
   }

   public static String substringBeforeLast(String text, String delimiter, String fallback, int mask, Object unused) {
      return kotlin.text.StringsKt.substringBeforeLast(text, delimiter, (mask & 2) != 0 ? text : fallback);
   }

   public static CharSequence trim(CharSequence text) {
      // This removes characters for which Char.isWhitespace is true. That set differs from
      // String.trim, which removes every character up to U+0020.
      return kotlin.text.StringsKt.trim(text);
   }
}
