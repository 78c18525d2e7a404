/*
 * Closed range of ints with step 1 that is empty whenever first exceeds last; EMPTY holds 1..0.
 * equals treats any two empty ranges as equal and otherwise compares both bounds. hashCode gives
 * every empty range -1 so that equal ranges also hash alike.
 */
package app.ranges;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.ranges.IntProgression;

public final class IntRange extends IntProgression  {
    public static final Companion Companion = new Companion(null);
    private static final IntRange EMPTY = new IntRange(1, 0);
    public IntRange(int first, int last) {
        super(first, last, 1);
    }
    public boolean contains(int value) {
        return getFirst() <= value && value <= getLast();
    }
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof IntRange) {
            // Bounds are compared only if at least one side is non-empty, e.g. 3..1 equals 5..2,
            // but 3..1 does not equal 1..3.
            if (!isEmpty() || !((IntRange) obj).isEmpty()) {
                IntRange other = (IntRange) obj;
                if (!(getFirst() == other.getFirst() && getLast() == other.getLast())) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }
    @Override
    public int hashCode() {
        if (isEmpty()) {
            return -1;
        }
        // For example, 2..5 hashes to 2 * 31 + 5 = 67.
        return (getFirst() * 31) + getLast();
    }
    @Override
    public boolean isEmpty() {
        return getFirst() > getLast();
    }
    @Override
    public String toString() {
        // Empty ranges print their raw bounds too, e.g. "1..0".
        return getFirst() + ".." + getLast();
    }

    public static final class Companion {
        private Companion() {}

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
