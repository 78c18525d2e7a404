/*
 * Pins down small helpers with plain JUnit and no Android runtime: NumberParser, StringMatcher,
 * IntRange, IntProgressionIterator and Sentinel.DEFAULT. Each test feeds edge values and states
 * the exact result expected. These include signs, overflow by one, empty input, radix limits,
 * offsets past the end and empty ranges.
 */
package text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.ranges.IntProgressionIterator;
import app.ranges.IntRange;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Set;

import org.junit.Test;

import support.Sentinel;

/** Plain calls with no Android in them: plain JUnit. */
public class PureCallsTest {

    /**
     * Collects the progression's elements in iteration order so they can be compared with a List.
     */
    private static List<Integer> values(Iterable<Integer> progression) {
        List<Integer> out = new ArrayList<>();
        progression.forEach(out::add);
        return out;
    }

    /**
     * Requires the exact exception class, so a subclass fails. A call that returns normally
     * reaches the throw after the try and fails the test.
     */
    private static void assertThrows(Class<? extends Throwable> type, Runnable call) {
        try {
            call.run();
        } catch (Throwable e) {
            assertEquals(type, e.getClass());
            return;
        }
        throw new AssertionError("expected " + type.getSimpleName());
    }

    @Test
    public void decimalLongsWithSignsAndOverflow() {
        assertEquals(Long.valueOf(123), NumberParser.parseLong("123"));
        assertEquals(Long.valueOf(-123), NumberParser.parseLong("-123"));
        assertEquals(Long.valueOf(7), NumberParser.parseLong("+7"));
        // Malformed text gives null rather than throwing. That covers an empty string, a bare
        // sign, a leading space, a decimal point and a stray character.
        for (String bad : new String[]{"", "-", "+", "12a", "*5", " 1", "1.5"}) {
            assertNull(bad, NumberParser.parseLong(bad));
        }
        // Both ends of the long range parse; one past either end gives null instead of wrapping.
        assertEquals(Long.valueOf(Long.MAX_VALUE), NumberParser.parseLong("9223372036854775807"));
        assertEquals(Long.valueOf(Long.MIN_VALUE), NumberParser.parseLong("-9223372036854775808"));
        assertNull(NumberParser.parseLong("9223372036854775808"));
        assertNull(NumberParser.parseLong("-9223372036854775809"));
        // Thirty digits is far beyond the range and must still give null.
        assertNull(NumberParser.parseLong("123456789012345678901234567890"));
    }

    @Test
    public void otherRadixes() {
        assertEquals(Long.valueOf(255), NumberParser.parseLong("ff", 16));
        // A sign works in any radix: binary 101 is 5, so "-101" is -5.
        assertEquals(Long.valueOf(-5), NumberParser.parseLong("-101", 2));
        // Letter digits ignore case: Z is 35 in radix 36.
        assertEquals(Long.valueOf(35), NumberParser.parseLong("Z", 36));
        // The digit 2 does not exist in radix 2, so the parse fails.
        assertNull(NumberParser.parseLong("12", 2));
        assertEquals(Long.valueOf(Long.MAX_VALUE), NumberParser.parseLong("7fffffffffffffff", 16));
        assertEquals(Long.valueOf(Long.MIN_VALUE), NumberParser.parseLong("-8000000000000000", 16));
        // Hex 8000000000000000 is 2^63, which fits only as a negative.
        assertNull(NumberParser.parseLong("8000000000000000", 16));
        // A radix outside 2 to 36 throws, unlike bad digits, which give null.
        assertThrows(IllegalArgumentException.class, () -> NumberParser.parseLong("1", 1));
        assertThrows(IllegalArgumentException.class, () -> NumberParser.parseLong("1", 37));
    }

    @Test
    public void startsWithAndRegions() {
        assertFalse(StringMatcher.startsWith("Quarry View", "quarry", false));
        assertTrue(StringMatcher.startsWith("Quarry View", "quarry", true));
        // An empty prefix always matches, and a prefix longer than the text never does.
        assertTrue(StringMatcher.startsWith("Quarry", "", false));
        assertFalse(StringMatcher.startsWith("Qu", "Quarry", true));
        // Bit 2 of the mask stands for "ignoreCase not given": the default, false, wins.
        assertFalse(StringMatcher.startsWithDefault("Quarry", "quarry", true, 2, null));
        // With a mask of 0, the ignoreCase value passed in is used.
        assertTrue(StringMatcher.startsWithDefault("Quarry", "quarry", true, 0, null));
        // Compares "Quarry", from index 3 of the first string, with "QUARRY", from index 1 of the
        // second, over 6 characters; they match only when case is ignored.
        assertTrue(StringMatcher.regionMatchesImpl("12 Quarry", 3, "xQUARRY", 1, 6, true));
        assertFalse(StringMatcher.regionMatchesImpl("12 Quarry", 3, "xQUARRY", 1, 6, false));
        // An offset past the end of the string gives false, not an exception.
        assertFalse(StringMatcher.regionMatchesImpl("12", 5, "12", 0, 1, true));
    }

    @Test
    public void rangesContainEqualAndHash() {
        IntRange range = new IntRange(2, 7);
        assertTrue(range.contains(2) && range.contains(7));
        assertFalse(range.contains(1) || range.contains(8));
        assertEquals(List.of(2, 3, 4, 5, 6, 7), values(range));
        assertEquals("2..7", range.toString());
        // 31 * 2 + 7 = 69, matching the hash 31 * first + last.
        assertEquals(69, range.hashCode());
        assertEquals(new IntRange(2, 7), range);
        assertNotEquals(new IntRange(2, 6), range);
        // A range whose first value is above its last is empty. Every empty range equals every
        // other, which is why (1, 0) equals (5, 3).
        IntRange empty = new IntRange(1, 0);
        assertTrue(empty.isEmpty());
        assertFalse(empty.contains(1) || empty.contains(0));
        assertEquals(List.of(), values(empty));
        assertEquals(new IntRange(5, 3), empty);
        assertNotEquals(range, empty);
        // An empty range hashes to -1 whatever its bounds.
        assertEquals(-1, new IntRange(5, 3).hashCode());
    }

    @Test
    public void progressionIteratorEnds() {
        // First equal to last yields exactly one value, then the iterator is exhausted.
        IntProgressionIterator once = new IntProgressionIterator(4, 4, 1);
        assertTrue(once.hasNext());
        assertEquals(4, once.nextInt());
        assertFalse(once.hasNext());
        assertThrows(NoSuchElementException.class, once::nextInt);
        // Counting up from 5 to 1 gives nothing at all.
        IntProgressionIterator none = new IntProgressionIterator(5, 1, 1);
        assertFalse(none.hasNext());
        assertThrows(NoSuchElementException.class, none::nextInt);
    }

    @Test
    public void defaultSentinelDelegatesToTheSharedInstance() {
        Set<Integer> seen = new HashSet<>();
        for (int i = 0; i < 20; i++) {
            // Twenty reads must give at least two distinct values; a fixed value would fail.
            seen.add(Sentinel.DEFAULT.getValue());
        }
        assertTrue(seen.size() > 1);
    }
}
