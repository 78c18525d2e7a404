/*
 * Drives the main screen's collections dashboard and services tab against the test server. It also
 * holds helpers the other screen tests share: startOn stores a location, starts MainActivity and
 * waits for a fragment; find searches the fragment tree; rows lays a RecyclerView out so every
 * item has a view. Expected collection dates and bins are computed from today, so the assertions
 * hold on any day the tests run. The later steps of each test edit the LocationData held by
 * LocationViewModel and republish it, checking that rebound rows, taps and tabs follow the new
 * data.
 */
package app.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import app.bins.BinsFragment;
import app.services.LocalServicesFragment;

import com.google.android.material.tabs.TabLayout;

import app.core.AppException;

import com.cyvolin.whatbindaylibrary.model.LocationData;
import com.cyvolin.whatbindaylibrary.model.remote.LocalService;
import com.cyvolin.whatbindaylibrary.model.remote.PickupItems;
import com.cyvolin.whatbindaylibrary.model.remote.WasteMaterials;
import com.cyvolin.whatbindaylibrary.ui.MainActivity;
import com.cyvolin.whatbindaylibrary.ui.events.PickupEventDetailActivity;
import com.cyvolin.whatbindaylibrary.ui.service.LocalServiceDetailActivity;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import testutil.ServerTest;
import ui.LocationViewModel;
import ui.ViewIds;

public class DashboardTest extends ServerTest {

    /**
     * The long date form shared by the next-collection row and the future-collection rows: weekday
     * name, day, short month and year, in the default locale.
     */
    static final DateTimeFormatter LONG = DateTimeFormatter.ofPattern("EEEE, d MMM yyyy", Locale.getDefault());

    /** Starts MainActivity on the stored Quarry View Street location and waits for the fragment. */
    public static <T extends Fragment> T startOn(Class<T> type) throws Exception {
        // The location is stored before the activity starts, so MainActivity opens on it.
        storeLocation(RuntimeEnvironment.getApplication(), "12 Quarry View Street Ipswich", "Home");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        List<T> found = new ArrayList<>();
        // The fragment can sit in a parent's child manager and may not have its view yet, so this
        // polls until find sees it with a view.
        waitFor(() -> find(activity.getSupportFragmentManager(), type, found));
        // find adds at most one fragment and then stops, so once the wait passes, found holds
        // exactly the one wanted.
        return found.get(0);
    }

    /**
     * Depth-first search through each manager's fragments and their child managers; a match counts
     * only once its view exists, and the first one found ends the search.
     */
    public static <T extends Fragment> boolean find(FragmentManager fm, Class<T> type, List<T> found) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f) && f.getView() != null) {
                found.add(type.cast(f));
                return true;
            }
            // Only fragments that are added are searched into.
            if (f.isAdded() && find(f.getChildFragmentManager(), type, found)) return true;
        }
        return false;
    }

    /** Lays the list out tall enough for every row and returns the rows. */
    public static List<View> rows(RecyclerView list) {
        // An adapter that never gets an item would not pass this wait.
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        // An exact 1080 by 20000 pixel size lets the RecyclerView create a view for every item, so
        // its child count equals the item count; a list taller than this would fail the assert
        // below.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) rows.add(list.getChildAt(i));
        assertEquals(list.getAdapter().getItemCount(), rows.size());
        return rows;
    }

    static String text(View row, int id) {
        TextView tv = row.findViewById(id);
        // Null covers both a missing view and one that is not VISIBLE, so tests can treat null as
        // "the user sees no such text".
        return tv == null || tv.getVisibility() != View.VISIBLE ? null : String.valueOf(tv.getText());
    }

    /**
     * Assumes every child is an ImageView whose drawable came from a resource, and returns their
     * resource entry names in view order.
     */
    static List<String> imageLabels(ViewGroup icons) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < icons.getChildCount(); i++) {
            ImageView iv = (ImageView) icons.getChildAt(i);
            out.add(RuntimeEnvironment.getApplication().getResources().getResourceEntryName(shadowOf(iv.getDrawable()).getCreatedFromResId()));
        }
        return out;
    }

    /** The data set's Quarry View Street round: waste weekly, recycling in even weeks since the anchor, green in odd. */
    static String bins(LocalDate day) {
        // Counts whole weeks from the anchor; floorDiv keeps days before the anchor in the right
        // week, e.g. 10 days before gives week -2, not -1, and 15 days after gives week 2, a
        // recycling week.
        long week = Math.floorDiv(ChronoUnit.DAYS.between(LocalDate.parse("2024-01-01"), day), 7);
        // For a negative odd week Java's % gives -1, which is still not 0, so odd weeks before the
        // anchor also get garden organics.
        return week % 2 == 0 ? "General Waste and Recycling" : "General Waste and Garden Organics";
    }

    @Test
    public void dashboardListsNextPickupReminderServicesEventsAndFourFutureCollections() throws Exception {
        DashboardFragment dashboard = startOn(DashboardFragment.class);
        List<View> rows = rows(dashboard.getView().findViewById(ViewIds.recyclerView));

        LocalDate today = LocalDate.now();
        // Collections fall on Mondays; nextOrSame returns today when today is a Monday, so days
        // ranges from 0 to 6.
        LocalDate next = today.with(TemporalAdjusters.nextOrSame(DayOfWeek.MONDAY));
        long days = ChronoUnit.DAYS.between(today, next);
        View first = rows.get(0);
        // Three wordings: 0 days says today, 1 says tomorrow, anything else gives the count, e.g.
        // on a Thursday the next Monday is 4 days away.
        assertEquals(days == 0 ? "Next collection is today!" : days == 1 ? "Next collection is tomorrow" : "Next collection in " + days + " days",
                text(first, ViewIds.titleText));
        assertEquals(next.format(LONG), text(first, ViewIds.longDateText));
        assertEquals(bins(next), text(first, ViewIds.nextSummary));
        List<String> icons = imageLabels((LinearLayout) first.findViewById(ViewIds.nextIcons));
        // The waste icon comes first, then the icon for that week's alternating bin, matching the
        // second bin in the summary.
        assertEquals(List.of("wheelie_waste_darkgreen", bins(next).endsWith("Recycling") ? "wheelie_recycling_yellow" : "wheelie_plant_limegreen"), icons);

        // The second row is the reminder; only the word is checked, ignoring case.
        assertTrue(text(rows.get(1), ViewIds.reminderText).toLowerCase().contains("reminder"));

        // The rest, in order: headings, the advert, the two custom events and four future dates.
        List<String> rest = new ArrayList<>();
        // Each row is classified by the first of these views it has, headings first; rows with
        // none of them are left out.
        for (View row : rows.subList(2, rows.size())) {
            if (text(row, ViewIds.headingText) != null) rest.add("# " + text(row, ViewIds.headingText));
            else if (row.findViewById(ViewIds.advertImage) != null) rest.add("ad " + text(row, ViewIds.teaserText));
            else if (row.findViewById(ViewIds.buttonDateText) != null) rest.add(text(row, ViewIds.titleText) + " " + text(row, ViewIds.buttonDateText).replace('\n', ' '));
            else if (row.findViewById(ViewIds.futureSummary) != null) rest.add(text(row, ViewIds.titleText) + ": " + text(row, ViewIds.futureSummary));
        }
        DateTimeFormatter button = DateTimeFormatter.ofPattern("d MMM", Locale.getDefault());
        List<String> expected = new ArrayList<>(List.of(
                "# Local services", "ad Save $50 on a compost bin",
                "# Other collections", "KerbsideCleanup " + today.plusDays(9).format(button),
                "ChemicalDropOff " + today.plusDays(23).format(button),
                "# Upcoming collections"));
        // Four future collections, e.g. w=1 is 7 days after the next one, each with that week's
        // alternating bin.
        for (int w = 1; w <= 4; w++) expected.add(next.plusWeeks(w).format(LONG) + ": " + bins(next.plusWeeks(w)));
        assertEquals(expected, rest);
    }

    @Test
    public void eventRowOpensItsUrlAndTheDetailScreenShowsTitleTextAndPage() throws Exception {
        DashboardFragment dashboard = startOn(DashboardFragment.class);
        View kerbside = null, chemicals = null;
        for (View row : rows(dashboard.getView().findViewById(ViewIds.recyclerView))) {
            if ("KerbsideCleanup".equals(text(row, ViewIds.titleText))) kerbside = row;
            if ("ChemicalDropOff".equals(text(row, ViewIds.titleText))) chemicals = row;
        }
        // The teaser shows the event's full text.
        assertEquals("Large household items are collected from the kerb. Put them out the night before.", text(kerbside, ViewIds.teaserText));
        kerbside.performClick();
        // An http(s) event URL goes to the browser.
        FragmentActivity activity = dashboard.requireActivity();
        // An event with an http URL starts ACTION_VIEW with that URL as its data.
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://127.0.0.1:8765/events/kerbside", browser.getDataString());

        // Any other goes to the detail screen, which shows the title, the row's date and the page.
        chemicals.performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(PickupEventDetailActivity.class.getName(), detail.getComponent().getClassName());
        PickupEventDetailActivity screen = Robolectric.buildActivity(PickupEventDetailActivity.class, detail).setup().get();
        // The other event's URL is a data: URL; it is loaded into the WebView unchanged and handed
        // on unchanged by the open button.
        String page = "data:text/html,Paint%20and%20household%20chemicals%20only";
        assertEquals("ChemicalDropOff", text(screen.getWindow().getDecorView(), ViewIds.eventTitle));
        // The detail screen shows the same date text as the row that was tapped.
        assertEquals(text(chemicals, ViewIds.buttonDateText), text(screen.getWindow().getDecorView(), ViewIds.eventItemText));
        assertEquals(page, shadowOf((WebView) screen.findViewById(ViewIds.webView)).getLastLoadedUrl());
        screen.findViewById(ViewIds.openButton).performClick();
        assertEquals(page, shadowOf(screen).getNextStartedActivity().getDataString());

        // Without a URL the screen refuses to start.
        try {
            // An intent with no extras makes setup throw AppException, and its message is asserted
            // exactly.
            Robolectric.buildActivity(PickupEventDetailActivity.class, new Intent(activity, PickupEventDetailActivity.class)).setup();
            fail("started without a URL");
        } catch (AppException expected) {
            assertEquals("Fragment requires service data", expected.getMessage());
        }

        // Rows rebound to an event or an advert with nothing to open do nothing on a tap.
        LocationViewModel model = new ViewModelProvider(activity).get(LocationViewModel.class);
        LocationData location = model.getLocation().getValue();
        // Removes eventUrl from every custom event and blanks each local service's URL and
        // description before republishing.
        for (PickupItems event : location.getServiceResults().customEventService.pickupItems) event.getAttributes().remove("eventUrl");
        for (LocalService service : location.getServiceResults().localServices.services) service.serviceUrl = service.description = "";
        model.setLocation(location);
        for (View row : rows(dashboard.getView().findViewById(ViewIds.recyclerView))) {
            // Taps only event and advert rows, none of which may start anything.
            if (row.findViewById(ViewIds.buttonDateText) != null || row.findViewById(ViewIds.advertImage) != null) row.performClick();
        }
        // This null also depends on every earlier started intent having been taken by
        // getNextStartedActivity already.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /**
     * Simple class names of a fragment's child pages, sorted so the comparison ignores page order.
     */
    static List<String> pages(Fragment bins) {
        List<String> names = new ArrayList<>();
        for (Fragment page : bins.getChildFragmentManager().getFragments()) names.add(page.getClass().getSimpleName());
        names.sort(null);
        return names;
    }

    static List<String> tabTitles(FragmentActivity activity) {
        TabLayout tabs = activity.findViewById(ViewIds.tabs);
        List<String> titles = new ArrayList<>();
        // String.valueOf turns each tab's text into a plain String, so the list compares with
        // String.equals.
        for (int i = 0; i < tabs.getTabCount(); i++) titles.add(String.valueOf(tabs.getTabAt(i).getText()));
        return titles;
    }

    @Test
    public void servicesTabListsNonAdvertisingServicesAndOpensThem() throws Exception {
        LocalServicesFragment services = startOn(LocalServicesFragment.class);
        FragmentActivity activity = services.requireActivity();
        assertEquals(List.of("Collections", "Waste Guide", "Services"), tabTitles(activity));

        List<View> rows = rows(services.getView().findViewById(ViewIds.recyclerView));
        List<String> names = new ArrayList<>();
        for (View row : rows) {
            // Rows without a visible title are left out of the names.
            if (text(row, ViewIds.titleText) != null) names.add(text(row, ViewIds.titleText) + ": " + text(row, ViewIds.teaserText));
        }
        // Advertising services are not listed in this tab; only these two are.
        assertEquals(List.of("Report a missed bin: Tell us if your bin was not emptied", "Tip vouchers: Free tip vouchers for residents"), names);

        // A direct service opens the browser.
        rows.get(2).performClick();
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://127.0.0.1:8765/support/vouchers", browser.getDataString());

        // Any other opens the detail screen, whose button opens the URL with the address filled in.
        rows.get(0).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(LocalServiceDetailActivity.class.getName(), detail.getComponent().getClassName());
        LocalServiceDetailActivity screen = Robolectric.buildActivity(LocalServiceDetailActivity.class, detail).setup().get();
        View root = screen.getWindow().getDecorView();
        assertEquals("Report a missed bin", text(root, ViewIds.detailTitle));
        assertEquals("Report a missed collection for your address.", text(root, ViewIds.detailText));
        // This service has no image, so the image view is GONE rather than left empty.
        assertEquals(View.GONE, screen.findViewById(ViewIds.serviceImage).getVisibility());
        screen.findViewById(ViewIds.serviceButton).performClick();
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        // The button's URL gets the stored location's number, street, suburb and postcode as query
        // parameters, with spaces encoded as +.
        assertEquals("http://127.0.0.1:8765/support/missed?number=12&street=Quarry+View+Street&suburb=Ipswich&postcode=4305", open.getDataString());

        // Rows rebound to services without a URL do nothing on a tap.
        LocationViewModel model = new ViewModelProvider(activity).get(LocationViewModel.class);
        LocationData location = model.getLocation().getValue();
        // Every service, advertising or not, now has a blank URL, so no row tap may start
        // anything.
        for (LocalService service : location.getServiceResults().localServices.services) service.serviceUrl = "";
        model.setLocation(location);
        for (View row : rows(services.getView().findViewById(ViewIds.recyclerView))) row.performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Without waste materials the services page moves up a tab and keeps its own fragment.
        Fragment bins = services.getParentFragment();
        assertTrue(bins instanceof BinsFragment);
        WasteMaterials waste = location.getServiceResults().wasteMaterials;
        location.getServiceResults().wasteMaterials = null;
        model.setLocation(location);
        // Polled, because the pages may change only after setLocation returns.
        waitFor(() -> pages(bins).equals(List.of("DashboardFragment", "LocalServicesFragment")));
        assertEquals(List.of("Collections", "Services"), tabTitles(activity));
        // Restores the waste materials on the same object; the change takes effect with the next
        // setLocation.
        location.getServiceResults().wasteMaterials = waste;

        // With advertising services only, the tab goes.
        location.getServiceResults().localServices.services.removeIf(service -> !service.isAdvertising());
        model.setLocation(location);
        // With waste materials restored, a count of two means the services tab is the one that
        // went.
        waitFor(() -> tabTitles(activity).size() == 2);
        assertEquals(List.of("Collections", "Waste Guide"), tabTitles(activity));
    }
}
