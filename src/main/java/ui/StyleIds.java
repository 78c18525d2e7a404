package ui;

/**
 * Compile-time constants. Callers copy the values in, so any change needs every user recompiled.
 */
public final class StyleIds
{
    public static final int styleA = 2131886090;

    public static final int styleB = 2131887211;

    public static final int styleC = 2131887212;

}
