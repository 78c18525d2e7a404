package text;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.CharsKt;

class NumberParser extends StringBase {
   /**
    * Parses the string as a signed decimal long number and returns the result,
    * or null if the string is not a valid number.
    */
   public static Long parseLong(String s) {
      Intrinsics.checkNotNullParameter(s, "<this>");
      return parseLong(s, 10);
   }

   /**
    * Parses the string as a signed long number in the given radix and returns the result,
    * or null if the string is not a valid number or does not fit in a long.
    */
   public static final Long parseLong(String s, int radix) {
      Intrinsics.checkNotNullParameter(s, "<this>");
      CharsKt.checkRadix(radix);
      int length = s.length();
      // An empty string yields null rather than throwing.
      if (length == 0) {
         return null;
      } else {
         int start = 0;
         boolean negative = false;
         char firstChar = s.charAt(0);
         long limit;
         // A first character below '0' can only be a sign. Any other such character is rejected.
         if (Intrinsics.compare(firstChar, 48) < 0) {
            // A lone sign has no digits.
            if (length == 1) {
               return null;
            }

            start = 1;
            if (firstChar == '-') {
               negative = true;
               limit = Long.MIN_VALUE;
            } else {
               if (firstChar != '+') {
                  return null;
               }

               // Positive results are negated at the end, so their bound is -Long.MAX_VALUE, one
               // inside Long.MIN_VALUE.
               limit = -9223372036854775807L;
            }
         } else {
            limit = -9223372036854775807L;
         }

         // Conservative overflow bound valid for every radix; narrowed to limit / radix once passed.
         long stopValue = -256204778801521550L;
         // Accumulated as a negative value so that Long.MIN_VALUE can be represented.
         long result = 0L;

         for(int index = start; index < length; ++index) {
            char ch = s.charAt(index);
            int digit = CharsKt.digitOf(ch, radix);
            if (digit < 0) {
               return null;
            }

            // The first crossing narrows the bound to this radix. A second crossing means the next
            // multiply would overflow.
            if (result < stopValue) {
               if (stopValue != -256204778801521550L) {
                  return null;
               }

               stopValue = limit / (long)radix;
               if (result < stopValue) {
                  return null;
               }
            }

            result = result * (long)radix;
            // Checks that result - digit stays at or above limit, without computing a value that
            // could wrap.
            long lim = limit + (long)digit;
            if (result < lim) {
               return null;
            }

            result = result - (long)digit;
         }

         // "-12" accumulates -1 then -12 and is returned as is. "12" also ends at -12 and is
         // negated to 12.
         return negative ? Long.valueOf(result) : Long.valueOf(-result);
      }
   }
}
