/*
 * Exposes R.drawable ids as camelCase int constants, one field per drawable, in alphabetical
 * order.
 */
package ui;

import com.cyvolin.whatbinday.ipswich.R;

/**
 * Drawable ids: drawer menu icons, widget backgrounds, notification small icons, image
 * placeholders and the list divider. Each is a final constant taken from the generated R class.
 */
public final class DrawableIds
{
    /**
     * Seven background drawables: one for each colour, plus a transparent one.
     */
    public static final int backgroundBlack = R.drawable.background_black;
    public static final int backgroundBlue = R.drawable.background_blue;
    public static final int backgroundGreen = R.drawable.background_green;
    public static final int backgroundOrange = R.drawable.background_orange;
    public static final int backgroundPink = R.drawable.background_pink;
    public static final int backgroundRed = R.drawable.background_red;
    public static final int backgroundTransparent = R.drawable.background_transparent;
    public static final int divider = R.drawable.divider;
    /**
     * errorImage and imageError are two separate drawables with their own R entries; neither is an
     * alias of the other.
     */
    public static final int errorImage = R.drawable.error_image;
    /**
     * Icons for the drawer entries, each prefixed with ic_ in the R class.
     */
    public static final int icAbout = R.drawable.ic_about;
    public static final int icAddLocation = R.drawable.ic_add_location;
    public static final int icDebug = R.drawable.ic_debug;
    public static final int icHelp = R.drawable.ic_help;
    public static final int icLocations = R.drawable.ic_locations;
    public static final int icRate = R.drawable.ic_rate;
    public static final int icSettings = R.drawable.ic_settings;
    public static final int icSupport = R.drawable.ic_support;
    public static final int imageError = R.drawable.image_error;
    /**
     * imageLoading and placeholderImage are distinct ids, and so are notificationIcon and
     * smallIconResId below.
     */
    public static final int imageLoading = R.drawable.image_loading;
    public static final int notificationIcon = R.drawable.notification_icon;
    public static final int placeholderImage = R.drawable.placeholder_image;
    /**
     * smallIconResId is the name of a drawable resource here, not a variable that holds some other
     * id.
     */
    public static final int smallIconResId = R.drawable.small_icon_res_id;
}
