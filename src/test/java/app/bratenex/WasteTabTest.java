/*
 * Drives the waste-material search screen through the running app against the test server set up
 * by ServerTest. The first test types words, picks a bin icon and clears the search. It then taps
 * a row to open the detail screen and pushes edited location data through LocationViewModel,
 * checking how rows rebind and how the bin options follow the data. The second test strips the bin
 * service module from a stored location and checks that bin options are still offered. shown waits
 * for the adapter count before reading rows, because a filter can settle after setText returns.
 */
package app.bratenex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import app.dashboard.DashboardTest;
import app.remote.BinServiceApi;

import com.cyvolin.whatbindaylibrary.model.LocationData;
import com.cyvolin.whatbindaylibrary.model.remote.BinContentsItem;
import com.cyvolin.whatbindaylibrary.model.remote.SearchLocation;
import com.cyvolin.whatbindaylibrary.persistence.DatabaseHelper;
import com.cyvolin.whatbindaylibrary.ui.MainActivity;
import com.cyvolin.whatbindaylibrary.ui.wastematerials.WasteMaterialDetailActivity;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import testutil.ServerTest;
import ui.LocationViewModel;
import ui.ViewIds;

public class WasteTabTest extends ServerTest {

    /**
     * Reads back which drawable resource an image was created from, through its Robolectric
     * shadow; this only works for drawables loaded from a resource id.
     */
    static String drawableName(ImageView view) {
        return RuntimeEnvironment.getApplication().getResources().getResourceEntryName(shadowOf(view.getDrawable()).getCreatedFromResId());
    }

    /** The names the list shows once its filter has settled on the expected count. */
    static List<String> shown(RecyclerView list, int count) {
        // Without this wait the rows read could still belong to the previous filter.
        waitFor(() -> list.getAdapter().getItemCount() == count);
        List<String> names = new ArrayList<>();
        // Rows come from DashboardTest.rows, which lays the list out so every item has a view to
        // read.
        for (View row : DashboardTest.rows(list)) names.add(String.valueOf(((TextView) row.findViewById(ViewIds.nameText)).getText()));
        return names;
    }

    @Test
    public void wordsAndBinIconsFilterMaterialsClearResetsAndTapShowsDetail() throws Exception {
        BinSearchFragment search = DashboardTest.startOn(BinSearchFragment.class);
        View root = search.getView();
        RecyclerView list = root.findViewById(ViewIds.resultsList);
        EditText input = root.findViewById(ViewIds.searchInput);
        List<String> all = List.of("Cardboard boxes", "Glass bottles and jars", "Grass clippings", "Nappies", "Plastic bags", "Tree prunings");
        // With no filter, all six materials show, in this order.
        assertEquals(all, shown(list, 6));

        // Every word must match, in any order and case, in the name or the bin's name.
        input.setText("JARS glass");
        assertEquals(List.of("Glass bottles and jars"), shown(list, 1));
        // No material name contains "greenbin", so these two match on their bin's name instead.
        input.setText("greenbin");
        assertEquals(List.of("Grass clippings", "Tree prunings"), shown(list, 2));

        // The bin icons show while the input has focus; one narrows the list to its bin.
        input.setText("");
        // Waits for the unfiltered list first, so the later counts start from all six.
        shown(list, 6);
        input.requestFocus();
        ViewGroup panel = root.findViewById(ViewIds.filterPanel);
        assertEquals(View.VISIBLE, panel.getVisibility());
        ViewGroup options = root.findViewById(ViewIds.optionsContainer);
        View recycling = null;
        List<String> icons = new ArrayList<>();
        for (int i = 0; i < options.getChildCount(); i++) {
            String icon = drawableName(options.getChildAt(i).findViewById(ViewIds.binImage));
            icons.add(icon);
            if (icon.equals("wheelie_recycling_yellow_icon")) recycling = options.getChildAt(i);
        }
        // Only the set of icons is asserted; sorting makes the comparison independent of their
        // order.
        icons.sort(null);
        assertEquals(List.of("wheelie_plant_limegreen_icon", "wheelie_recycling_yellow_icon", "wheelie_waste_darkgreen_icon"), icons);
        recycling.performClick();
        // Picking an icon keeps only that bin's materials.
        assertEquals(List.of("Cardboard boxes", "Glass bottles and jars"), shown(list, 2));
        ViewGroup selected = root.findViewById(ViewIds.selectedContainer);
        // The picked bin's icon moves into the selected container.
        assertEquals("wheelie_recycling_yellow_icon", drawableName(selected.getChildAt(0).findViewById(ViewIds.binImage)));
        input.setText("box");
        // Words then filter within the chosen bin, and both conditions must hold.
        assertEquals(List.of("Cardboard boxes"), shown(list, 1));

        // Clear drops the words and the bin.
        root.findViewById(ViewIds.clearButton).performClick();
        assertEquals(all, shown(list, 6));
        assertEquals("", input.getText().toString());
        assertEquals(0, selected.getChildCount());
        assertEquals(View.GONE, panel.getVisibility());

        // A tap opens the material's detail: name, notes, bin image and label.
        DashboardTest.rows(list).get(0).performClick();
        // Builds the detail screen from the very intent the fragment started, so its extras must
        // carry everything the screen shows.
        Intent detail = shadowOf(search.requireActivity()).getNextStartedActivity();
        assertEquals(WasteMaterialDetailActivity.class.getName(), detail.getComponent().getClassName());
        WasteMaterialDetailActivity screen = Robolectric.buildActivity(WasteMaterialDetailActivity.class, detail).setup().get();
        assertEquals("Cardboard boxes", ((TextView) screen.findViewById(ViewIds.detailTitle)).getText().toString());
        assertEquals("Flatten boxes first.", ((TextView) screen.findViewById(ViewIds.detailText)).getText().toString());
        assertEquals("wheelie_recycling_yellow", drawableName(screen.findViewById(ViewIds.binImage)));
        assertEquals("Recycling", ((TextView) screen.findViewById(ViewIds.binLabel)).getText().toString());

        // A row that showed an item without notes shows the notes of the next item bound to it.
        LocationViewModel model = new ViewModelProvider(search.requireActivity()).get(LocationViewModel.class);
        // The live LocationData is edited in place and republished, so the adapter rebinds the
        // existing row views.
        LocationData location = model.getLocation().getValue();
        for (BinContentsItem item : location.getServiceResults().wasteMaterials.binContentItems) {
            // An empty notes string counts as no notes.
            if (item.name.equals("Nappies")) item.notes = "";
        }
        model.setLocation(location);
        input.setText("nappies");
        assertEquals(View.GONE, DashboardTest.rows(list).get(0).findViewById(ViewIds.notesText).getVisibility());
        input.setText("cardboard");
        // The same row is now bound to an item with notes, so binding must make the notes view
        // visible again, not only hide it.
        assertEquals(List.of("Cardboard boxes"), shown(list, 1));
        assertEquals(View.VISIBLE, DashboardTest.rows(list).get(0).findViewById(ViewIds.notesText).getVisibility());

        // An update without waste materials leaves no bin to pick.
        location.getServiceResults().wasteMaterials = null;
        model.setLocation(location);
        // With wasteMaterials null, the options container is left with no bin icons.
        assertEquals(0, options.getChildCount());
    }

    @Test
    public void withoutABinServiceTheBuiltInBinsAreOffered() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        LocationData home = storeLocation(context, "12 Quarry View Street Ipswich", "Home");
        // Fetches the service modules from the test server; the loop runs backwards so removing an
        // entry does not shift the indexes still to be visited.
        JSONArray modules = new JSONArray(BinServiceApi.fetchBinServices(context, new SearchLocation(home.getLocation())).jsonString());
        for (int i = modules.length() - 1; i >= 0; i--) {
            if (modules.getJSONObject(i).getString("ModuleName").equals("CouncilBinModule")) modules.remove(i);
        }
        // The trimmed module list is written to the database before MainActivity starts, so the
        // screen loads it rather than the full list.
        home.setRemotedata(modules.toString());
        OpenHelperManager.getHelper(context, DatabaseHelper.class).getLocationDao().update(home);
        // Each getHelper is paired with a releaseHelper.
        OpenHelperManager.releaseHelper();

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        List<BinSearchFragment> found = new ArrayList<>();
        waitFor(() -> DashboardTest.find(activity.getSupportFragmentManager(), BinSearchFragment.class, found));
        ViewGroup options = found.get(0).getView().findViewById(ViewIds.optionsContainer);
        // Three bin options still appear without the bin module.
        assertEquals(3, options.getChildCount());
    }
}
