package ui;

import com.cyvolin.whatbinday.ipswich.R;

/**
 * Drawable ids of the drawer menu icons. Each is a final constant taken from the generated R class.
 */
public final class DrawableIds
{
    public static final int icAbout = R.drawable.ic_about;
    public static final int icAddLocation = R.drawable.ic_add_location;
    public static final int icDebug = R.drawable.ic_debug;
    public static final int icHelp = R.drawable.ic_help;
    public static final int icLocations = R.drawable.ic_locations;
    public static final int icRate = R.drawable.ic_rate;
    public static final int icSettings = R.drawable.ic_settings;
    public static final int icSupport = R.drawable.ic_support;
}
