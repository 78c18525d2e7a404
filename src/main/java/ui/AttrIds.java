/*
 * Holds four fixed int constants, attrA through attrD, whose literal values are consecutive.
 */
package ui;

public final class AttrIds
{
    public static final int attrA = 2130772010;

    public static final int attrB = 2130772011;

    public static final int attrC = 2130772012;

    public static final int attrD = 2130772013;

}
