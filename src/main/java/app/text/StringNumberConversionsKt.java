/*
 * Parses a string as a signed long in a given radix, returning null instead of throwing on empty,
 * malformed or out-of-range input; the one-argument form uses radix 10.
 */
package app.text;

class StringNumberConversionsKt extends StringBase {
   public static Long toLongOrNull(String text) {
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter(text, "<this>");
      return toLongOrNull(text, 10);
   }

   public static final Long toLongOrNull(String text, int radix) {
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter(text, "<this>");
      kotlin.text.CharsKt.checkRadix(radix);
      int length = text.length();
      if (length == 0) {
         return null;
      } else {
         int start = 0;
         boolean isNegative = false;
         char first = text.charAt(0);
         long limit = -Long.MAX_VALUE;
         // A first character below '0' must be a sign followed by more characters: "-" or "+"
         // alone, or "#5", give null.
         if (kotlin.jvm.internal.Intrinsics.compare(first, 48) < 0) {
            if (length == 1) {
               return null;
            }

            start = 1;
            if (first == '-') {
               isNegative = true;
               limit = Long.MIN_VALUE;
            } else {
               if (first != '+') {
                  return null;
               }
            }
         }

         // The value is accumulated as a negative number so that Long.MIN_VALUE fits
         long result;
         long limitBeforeMul = -256204778801521550L;
         int digit;
         for(result = 0L; start < length; ++start) {
            digit = kotlin.text.CharsKt.digitOf(text.charAt(start), radix);
            if (digit < 0) {
               return null;
            }

            // The first time result drops below the starting bound, the bound is replaced by limit
            // / radix and checked again; a second drop below the starting bound means overflow.
            if (result < limitBeforeMul) {
               if (limitBeforeMul != -256204778801521550L) {
                  return null;
               }

               limitBeforeMul = limit / radix;
               if (result < limitBeforeMul) {
                  return null;
               }
            }

            result *= radix;
            // For "9223372036854775808" the last step fails here and returns null, while
            // "-9223372036854775808" passes because the limit is then Long.MIN_VALUE.
            if (result < limit + digit) {
               return null;
            }

            result -= digit;
         }

         return isNegative ? Long.valueOf(result) : Long.valueOf(-result);
      }
   }
}
