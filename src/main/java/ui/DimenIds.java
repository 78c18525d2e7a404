package ui;

import com.cyvolin.whatbinday.ipswich.R;

/**
 * Compile-time constants. Callers copy the values in, so any change needs every user recompiled.
 */
public final class DimenIds
{
    public static final int dimenA = 2131165340;

    public static final int dimenB = 2131165341;

    public static final int dimenC = 2131165345;

    // Resource ids from the generated R class (final constants).
    public static final int itemPadding = R.dimen.itemPadding;
}
