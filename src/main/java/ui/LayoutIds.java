package ui;

import com.cyvolin.whatbinday.ipswich.R;

/**
 * Compile-time constants. Callers copy the values in, so any change needs every user recompiled.
 */
public final class LayoutIds
{
    public static final int layoutA = 2130903042;

    public static final int layoutB = 2130903044;

    // Resource ids from the generated R class (final constants).
    public static final int alarmSettingDialog = R.layout.alarm_setting_dialog;
    public static final int dashboardFragment = R.layout.dashboard_fragment;
    public static final int eventDetail = R.layout.event_detail;
    public static final int location = R.layout.location;
    public static final int locationEditFragment = R.layout.location_edit_fragment;
    public static final int locationListFragment = R.layout.location_list_fragment;
    public static final int locationSearch = R.layout.location_search;
    // An integer-array (day intervals), not a layout.
    public static final int pickupIntervals = R.array.pickupIntervals;
}
