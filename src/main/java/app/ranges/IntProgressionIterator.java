/*
 * Walks from first toward last by step, returning last when it is reached exactly. nextValue holds
 * the value to hand out next and hasMore says whether one is still pending. For example, first 1,
 * last 5, step 2 yields 1, 3 and 5; the call returning 5 sees nextValue equal end and clears
 * hasMore.
 */
package app.ranges;

import kotlin.collections.IntIterator;

import java.util.NoSuchElementException;

public final class IntProgressionIterator extends IntIterator {
    private final int step;
    private final int end;
    private boolean hasMore;
    private int nextValue;

    public IntProgressionIterator(final int first, final int last, final int step) {
        this.step = step;
        this.end = last;
        boolean hasMore = true;
        // The progression is empty when the step points away from last, e.g. first 5, last 1, step
        // 1.
        if (step > 0) {
            if (first > last) {
                hasMore = false;
            }
        } else if (first < last) {
            hasMore = false;
        }
        this.hasMore = hasMore;
        // When empty, nextValue starts at end, so the first nextInt() call throws.
        this.nextValue = hasMore ? first : last;
    }

    @Override
    public int nextInt() {
        int nextValue = this.nextValue;
        // The end value is returned once; a later call finds hasMore false and throws.
        if (nextValue == this.end) {
            if (this.hasMore) {
                this.hasMore = false;
            } else {
                throw new NoSuchElementException();
            }
        } else {
            this.nextValue = nextValue + this.step;
        }
        return nextValue;
    }

    @Override
    public boolean hasNext() {
        return this.hasMore;
    }
}
