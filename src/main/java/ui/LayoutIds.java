/*
 * Collects layout ids under one class: two fixed int literals, layoutA and layoutB, plus aliases
 * of R.layout entries. Each alias is the camelCase form of its snake_case resource name, e.g.
 * activity_local_service_detail becomes activityLocalServiceDetail. A renamed or deleted layout
 * file therefore makes its line fail to compile.
 */
package ui;

import com.cyvolin.whatbinday.ipswich.R;

public final class LayoutIds
{
    /**
     * A literal fixed in source; nothing in this class links its value to the R entries below.
     */
    public static final int layoutA = 2130903042;

    /**
     * Also a literal, independent of the R class, unlike every alias that follows.
     */
    public static final int layoutB = 2130903044;

    // Resource ids from the generated R class (final constants).
    public static final int aboutScreen = R.layout.about_screen;
    /**
     * Aliases take whatever value R.layout holds when this class is compiled, so they follow
     * resource changes on every build without edits here.
     */
    public static final int activityLocalServiceDetail = R.layout.activity_local_service_detail;
    public static final int activityMail = R.layout.activity_mail;
    public static final int activityMain = R.layout.activity_main;
    public static final int activityWasteMaterialDetail = R.layout.activity_waste_material_detail;
    public static final int alarmSettingDialog = R.layout.alarm_setting_dialog;
    public static final int dashboardFragment = R.layout.dashboard_fragment;
    public static final int debugScreen = R.layout.debug_screen;
    public static final int dialogLocationSearch = R.layout.dialog_location_search;
    public static final int dividerFull = R.layout.divider_full;
    public static final int dividerMargin = R.layout.divider_margin;
    public static final int dividerMiddle = R.layout.divider_middle;
    public static final int eventDetail = R.layout.event_detail;
    public static final int fragmentManualPickup = R.layout.fragment_manual_pickup;
    public static final int fragmentMenu = R.layout.fragment_menu;
    public static final int futurePickupItem = R.layout.future_pickup_item;
    public static final int headingItem = R.layout.heading_item;
    public static final int helpScreen = R.layout.help_screen;
    /**
     * layoutBins comes before layoutBinSearch and layoutBinSelected, which shows the list follows
     * case-insensitive name order; a new alias goes at its place in that order.
     */
    public static final int layoutBinContentsItem = R.layout.layout_bin_contents_item;
    public static final int layoutBinOption = R.layout.layout_bin_option;
    public static final int layoutBins = R.layout.layout_bins;
    public static final int layoutBinSearch = R.layout.layout_bin_search;
    public static final int layoutBinSelected = R.layout.layout_bin_selected;
    public static final int layoutButton = R.layout.layout_button;
    public static final int layoutWasteMaterials = R.layout.layout_waste_materials;
    /**
     * The bare name location sorts ahead of locationEditFragment because a name comes before any
     * longer name it prefixes.
     */
    public static final int location = R.layout.location;
    public static final int locationEditFragment = R.layout.location_edit_fragment;
    public static final int locationListFragment = R.layout.location_list_fragment;
    public static final int locationListItem = R.layout.location_list_item;
    public static final int locationSearch = R.layout.location_search;
    public static final int mailListFragment = R.layout.mail_list_fragment;
    public static final int menuHeader = R.layout.menu_header;
    public static final int menuItem = R.layout.menu_item;
    public static final int nextPickupItem = R.layout.next_pickup_item;
    public static final int notificationEmptyItem = R.layout.notification_empty_item;
    public static final int notificationMailItem = R.layout.notification_mail_item;
    public static final int notificationPrimer = R.layout.notification_primer;
    public static final int notificationWarningItem = R.layout.notification_warning_item;
    public static final int notSupportedDialog = R.layout.not_supported_dialog;
    public static final int otherPickupItem = R.layout.other_pickup_item;
    public static final int pickupEventItem = R.layout.pickup_event_item;
    public static final int primerScreen = R.layout.primer_screen;
    public static final int reminderItem = R.layout.reminder_item;
    public static final int reminderTimeDialog = R.layout.reminder_time_dialog;
    public static final int serviceAdvertItem = R.layout.service_advert_item;
    public static final int serviceItem = R.layout.service_item;
    public static final int webViewFragment = R.layout.web_view_fragment;
    public static final int widgetConfigureScreen = R.layout.widget_configure_screen;
    /**
     * Last alias in the class.
     */
    public static final int widgetLayout = R.layout.widget_layout;
}
