package f1;

import kotlin.text.StringsKt;

class m_2 extends l_2 {
   /**
    * Mask bit 2 gives startIndex its default of 0, bit 4 gives ignoreCase its default of false.
    */
   public static int k(CharSequence text, char ch, int startIndex, boolean ignoreCase, int mask, Object unused) {
      if ((mask & 2) != 0) {
         startIndex = 0;
      }
      if ((mask & 4) != 0) {
         ignoreCase = false;
      }
      return StringsKt.indexOf(text, ch, startIndex, ignoreCase);
   }

   // In s, u, x and y mask bit 2 makes the text itself the fallback for a missing delimiter
   public static String s(String text, String delimiter, String fallback, int mask, Object unused) {
      return StringsKt.substringAfter(text, delimiter, (mask & 2) != 0 ? text : fallback);
   }

   public static String u(String text, char delimiter, String fallback, int mask, Object unused) {
      return StringsKt.substringAfterLast(text, delimiter, (mask & 2) != 0 ? text : fallback);
   }

   public static String x(String text, char delimiter, String fallback, int mask, Object unused) {
      return StringsKt.substringBefore(text, delimiter, (mask & 2) != 0 ? text : fallback);
   }

   public static String y(String text, String delimiter, String fallback, int mask, Object unused) {
      return StringsKt.substringBeforeLast(text, delimiter, (mask & 2) != 0 ? text : fallback);
   }

   public static CharSequence z(CharSequence text) {
      return StringsKt.trim(text);
   }
}
