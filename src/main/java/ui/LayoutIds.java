package ui;

/**
 * Compile-time constants. Callers copy the values in, so any change needs every user recompiled.
 */
public final class LayoutIds
{
    public static final int layoutA = 2130903042;

    public static final int layoutB = 2130903044;

}
