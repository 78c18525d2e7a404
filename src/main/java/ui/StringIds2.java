package ui;

/**
 * Compile-time constant. Callers copy the value in, so a change needs every user recompiled.
 */
public final class StringIds2
{
    public static final int stringA = 2132017153;

}
