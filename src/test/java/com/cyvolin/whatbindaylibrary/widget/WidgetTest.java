/*
 * Drives the home-screen widget end to end under Robolectric against the local bin server. The
 * first test stores two locations, adds a widget through the shadow AppWidgetManager, runs the
 * configure activity for that widget id, and clicks through a choice. It then checks the stored
 * widgetdata row, the widget views rebuilt from that row, and the activity that opens on a tap.
 * The second test opens the configure screen with no locations stored. Expected pickup dates are
 * worked out here from the weekly rule given below, so the assertions hold on whatever day the
 * test runs.
 */
package com.cyvolin.whatbindaylibrary.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.cyvolin.whatbindaylibrary.model.LocationData;
import com.cyvolin.whatbindaylibrary.model.WidgetData;
import com.cyvolin.whatbindaylibrary.persistence.DatabaseHelper;
import com.cyvolin.whatbindaylibrary.ui.BinCollectionWidgetConfigure;
import com.cyvolin.whatbindaylibrary.ui.MainActivity;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.util.List;

import org.joda.time.DateTimeConstants;
import org.joda.time.Days;
import org.joda.time.LocalDate;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAppWidgetManager;

import testutil.ServerTest;
import ui.LayoutIds;
import ui.ViewIds;

public class WidgetTest extends ServerTest {

    /**
     * Builds the configure activity from an ACTION_APPWIDGET_CONFIGURE intent that carries the
     * widget id. setup() takes it through create, start and resume, so its views exist before the
     * test reads or clicks them.
     */
    private static ActivityController<BinCollectionWidgetConfigure> configure(int widgetId) {
        Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        return Robolectric.buildActivity(BinCollectionWidgetConfigure.class, intent).setup();
    }

    /**
     * Resolves a drawable name to its resource id in the app's package, so the icon checks compare
     * ids. getIdentifier gives 0 for an unknown name, which makes the comparison fail rather than
     * throw.
     */
    private static int drawable(Application app, String name) {
        return app.getResources().getIdentifier(name, "drawable", app.getPackageName());
    }

    @Test
    public void configuredWidgetShowsLocationsNextPickupAndOpensIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Two locations are stored so the radio group offers a real choice; only Home is kept, for
        // its id and formatted address.
        storeLocation(app, "3 Ironbark Avenue Ipswich", "Work");
        LocationData home = storeLocation(app, "12 Quarry View Street Ipswich", "Home");
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        // createWidget inflates the layout and runs the provider's update for the new id, so the
        // view can be read before any configuration.
        int widgetId = widgets.createWidget(BinCollectionWidget.class, LayoutIds.widgetLayout);
        // Added but not yet configured: no widgetdata row.
        assertEquals("Error loading", ((TextView) widgets.getViewFor(widgetId).findViewById(ViewIds.locationName)).getText().toString());

        ActivityController<BinCollectionWidgetConfigure> controller = configure(widgetId);
        BinCollectionWidgetConfigure screen = controller.get();
        // With locations present, the explanatory label stays hidden; the second test checks the
        // opposite case.
        assertEquals(View.GONE, screen.findViewById(ViewIds.labelLayout).getVisibility());
        RadioGroup group = screen.findViewById(ViewIds.locationGroup);
        assertEquals(2, group.getChildCount());
        RadioButton homeButton = null;
        // Finds Home by its button text, which is the name, a newline, then the formatted address.
        // If nothing matches, homeButton stays null and the click below throws.
        for (int i = 0; i < group.getChildCount(); i++) {
            RadioButton button = (RadioButton) group.getChildAt(i);
            if (button.getText().toString().equals("Home\n" + home.getFormatted())) {
                homeButton = button;
            }
        }
        Spinner colours = screen.findViewById(ViewIds.colourSpinner);
        assertEquals("Blue", colours.getSelectedItem());
        homeButton.performClick();
        // Index 2 is the third colour entry; the row assertion below expects it to be saved as
        // "Green".
        colours.setSelection(2);
        screen.findViewById(ViewIds.confirmSelectionButton).performClick();

        // The screen must finish with RESULT_OK and echo the widget id; those are what the widget
        // host reads to accept the configuration.
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(widgetId, shadowOf(screen).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
        // The helper is taken and released around the query so its reference count ends where it
        // began.
        DatabaseHelper helper = OpenHelperManager.getHelper(app, DatabaseHelper.class);
        List<WidgetData> rows = helper.getWidgetDao().queryForAll();
        OpenHelperManager.releaseHelper();
        assertEquals(1, rows.size());
        assertEquals(widgetId, rows.get(0).getWidgetId());
        assertEquals(home.getId(), rows.get(0).getLocationId());
        assertEquals(1234, rows.get(0).getWidgetType());
        assertEquals("Green", rows.get(0).getWidgetColour());

        // Quarry View Street: Monday rounds, waste weekly, recycling in even weeks since 2024-01-01.
        LocalDate today = new LocalDate();
        LocalDate next = today;
        // Stops on today when today is a Monday, so days can be 0. For example, a Thursday
        // advances four times and gives days = 4.
        while (next.getDayOfWeek() != DateTimeConstants.MONDAY) {
            next = next.plusDays(1);
        }
        int days = Days.daysBetween(today, next).getDays();
        // Counts whole weeks from the anchor Monday to the pickup; an even count means recycling,
        // an odd one the garden bin. For example, 14 days gives 2, so recycling; 21 days gives 3,
        // so garden.
        boolean recycling = Days.daysBetween(new LocalDate(2024, 1, 1), next).getDays() / 7 % 2 == 0;
        View widget = widgets.getViewFor(widgetId);
        assertEquals("Home", ((TextView) widget.findViewById(ViewIds.locationName)).getText().toString());
        assertEquals("Monday", ((TextView) widget.findViewById(ViewIds.collectionDay)).getText().toString());
        // days is 0 to 6 here: 0 shows "Today!", 1 shows "Tomorrow", and 4 shows "in 4 days".
        assertEquals(days == 0 ? "Today!" : days == 1 ? "Tomorrow" : "in " + days + " days",
                ((TextView) widget.findViewById(ViewIds.countdownText)).getText().toString());
        ImageView icon1 = widget.findViewById(ViewIds.binIcon1);
        ImageView icon2 = widget.findViewById(ViewIds.binIcon2);
        assertEquals(View.VISIBLE, icon1.getVisibility());
        assertEquals(View.VISIBLE, icon2.getVisibility());
        // The first icon is always waste; only the second depends on the week parity computed
        // above.
        assertEquals(drawable(app, "wheelie_waste_darkgreen_icon"), shadowOf(icon1.getDrawable()).getCreatedFromResId());
        assertEquals(drawable(app, recycling ? "wheelie_recycling_yellow_icon" : "wheelie_plant_limegreen_icon"),
                shadowOf(icon2.getDrawable()).getCreatedFromResId());
        ImageView background = widget.findViewById(ViewIds.widgetBackground);
        assertEquals(drawable(app, "background_green"), shadowOf(background.getDrawable()).getCreatedFromResId());

        // Tapping the widget root fires its pending intent, which Robolectric records as the next
        // started activity; the extra must carry Home's id.
        widget.findViewById(ViewIds.widgetRoot).performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(home.getId(), opened.getIntExtra("PARAM_LOCATION_ID", 0));
    }

    @Test
    public void configureWithoutLocationsSaysSoAndStaysCancelled() {
        // Id 7 was never created, and no locations are stored in this test.
        BinCollectionWidgetConfigure screen = configure(7).get();
        assertEquals(View.VISIBLE, screen.findViewById(ViewIds.labelLayout).getVisibility());
        assertEquals(View.GONE, screen.findViewById(ViewIds.selectLayout).getVisibility());
        // Nothing was confirmed, so the result code is still RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
    }
}
