/*
 * Three fixed int constants named for detail, list and main layouts.
 */
package app.res;

public final class ResourceIds {
    public static final int layoutDetail = 2130969444;
    public static final int layoutList = 2130969205;
    public static final int layoutMain = 2130968623;
}
