/*
 * Aliases three style resources from R and keeps three fixed int literals, of which styleB and
 * styleC are consecutive.
 */
package ui;

import com.cyvolin.whatbinday.ipswich.R;

public final class StyleIds
{
    public static final int styleA = 2131886090;

    public static final int styleB = 2131887211;

    public static final int styleC = 2131887212;

    // Resource ids from the generated R class (final constants).
    public static final int readMailText = R.style.readMailText;
    public static final int settingsTheme = R.style.settingsTheme;
    public static final int unreadMailText = R.style.unreadMailText;
}
