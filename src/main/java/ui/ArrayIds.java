/*
 * Exposes two R.array ids, eventCounts and pickupIntervals, as named int constants.
 */
package ui;

import com.cyvolin.whatbinday.ipswich.R;

/**
 * Array ids. Each is a final constant taken from the generated R class.
 */
public final class ArrayIds
{
    public static final int eventCounts = R.array.eventCounts;
    public static final int pickupIntervals = R.array.pickupIntervals;
}
