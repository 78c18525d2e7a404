package ui;

import com.cyvolin.whatbinday.ipswich.R;

/**
 * Compile-time constants. Callers copy the values in, so any change needs every user recompiled.
 */
public final class ColorIds
{
    public static final int colorA = 2131099689;

    public static final int colorB = 2131100787;

    // Resource ids from the generated R class (final constants).
    public static final int drawerArrow = R.color.drawerArrow;
    public static final int statusBar = R.color.statusBar;
}
