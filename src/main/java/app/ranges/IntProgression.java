package app.ranges;

import java.util.Iterator;

import kotlin.internal.ProgressionUtilKt;

/**
 * Values from first towards last by step. last is moved back to the final value the step really
 * reaches, e.g. (1, 6, 2) gives 1, 3, 5 and getLast() 5.
 */
public class IntProgression implements Iterable<Integer> {
    private final int first;
    private final int last;
    private final int step;

    public IntProgression(int first, int last, int step) {
        // A zero step throws IllegalArgumentException.
        this.first = first;
        this.last = ProgressionUtilKt.getProgressionLastElement(first, last, step);
        this.step = step;
    }

    public final int getFirst() {
        return first;
    }

    public final int getLast() {
        return last;
    }

    public boolean isEmpty() {
        return step > 0 ? first > last : first < last;
    }

    @Override
    public Iterator<Integer> iterator() {
        return new IntProgressionIterator(first, last, step);
    }
}
