package text;

import kotlin.jvm.internal.Intrinsics;

class StringMatcher extends NumberParser {
   public static final boolean regionMatchesImpl(String s, int thisOffset, String other, int otherOffset, int length, boolean ignoreCase) {
      Intrinsics.checkNotNullParameter(s, "<this>");
      Intrinsics.checkNotNullParameter(other, "other");
      // Out-of-range offsets give false rather than throwing.
      return !ignoreCase ? s.regionMatches(thisOffset, other, otherOffset, length) : s.regionMatches(ignoreCase, thisOffset, other, otherOffset, length);
   }

   /**
    * Returns `true` if this string starts with the specified prefix.
    *
    * If `ignoreCase` parameter is `true`, the case of the characters is ignored during comparison.
    */
   public static final boolean startsWith(String s, String prefix, boolean ignoreCase) {
      Intrinsics.checkNotNullParameter(s, "<this>");
      Intrinsics.checkNotNullParameter(prefix, "prefix");
      // An empty prefix matches any string.
      return !ignoreCase ? s.startsWith(prefix) : regionMatchesImpl(s, 0, prefix, 0, prefix.length(), ignoreCase);
   }

   // Uses ignoreCase = false when bit 2 of the mask is set.
   public static boolean startsWithDefault(String s, String prefix, boolean ignoreCase, int mask, Object unused) {
      // Other mask bits and the last argument are ignored.
      return startsWith(s, prefix, (mask & 2) != 0 ? false : ignoreCase);
   }
}
