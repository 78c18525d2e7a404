package ui;

/**
 * Compile-time constants. Callers copy the values in, so any change needs every user recompiled.
 */
public final class ColorIds
{
    public static final int colorA = 2131099689;

    public static final int colorB = 2131100787;

}
