/*
 * Shows one location's services in a RecyclerView. onCreate builds the adapter and subscribes to
 * the activity-scoped LocationViewModel, and buildItems turns each non-null location into rows
 * that are pushed into the adapter. onCreateView then attaches that same adapter, so rows built
 * before the view exists still appear. Service taps are handed to DashboardFragment.openService.
 */
package app.services;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dashboard.DashboardFragment;
import app.ui.ItemAdapter;
import app.ui.ListItem;
import app.ui.ReminderSetting;
import ui.LayoutIds;
import ui.LocationViewModel;
import ui.ViewIds;

import com.cyvolin.whatbindaylibrary.MyApplication;
import com.cyvolin.whatbindaylibrary.model.LocationData;
import com.cyvolin.whatbindaylibrary.model.remote.LocalService;
import com.cyvolin.whatbindaylibrary.model.remote.LocalServices;

import java.util.ArrayList;
import java.util.List;

/**
 * The Services tab: one row per non-advertising local service of the current location. The
 * advertising ones are shown on the dashboard instead.
 */
public class LocalServicesFragment extends Fragment implements ItemAdapter.ItemListener {

    /**
     * Set in onCreateView, and null before the view is created.
     */
    RecyclerView recyclerView;
    /**
     * Created once in onCreate and kept when the view is recreated.
     */
    ItemAdapter adapter;
    MyApplication app;

    /**
     * The system recreates fragments through this constructor, so it must stay public and take no
     * arguments.
     */
    public LocalServicesFragment() {
        // Required empty public constructor
    }

    public static LocalServicesFragment newInstance() {
        return new LocalServicesFragment();
    }

    /**
     * Service rows separated by margin dividers, with a full divider after the last one. A location
     * without services gives an empty list.
     */
    private List<ListItem> buildItems(LocationData locationData) {
        List<ListItem> items = new ArrayList<>();

        // getServiceResults must not return null here; only a missing localServices object or a
        // missing services list is treated as empty.
        LocalServices localServices = locationData.getServiceResults().localServices;
        if (localServices == null || localServices.services == null) {
            return items;
        }

        // Advertising entries are removed before indexing, so divider placement counts only the
        // services that are shown.
        List<LocalService> services = LocalServices.filterOutAdvertising(localServices.services);
        for (int i = 0; i < services.size(); i++) {
            items.add(new ListItem.ServiceItem(services.get(i)));
            // Example with three services: service, margin, service, margin, service, full
            // divider, which is six items in all.
            if (i != services.size() - 1) {
                items.add(new ListItem.DividerMarginItem());
            }
            else {
                items.add(new ListItem.DividerFullItem());
            }
        }
        return items;
    }

    /* implement callbacks from the item adapter; only service rows are shown here */
    @Override
    public void onReminderClick(ReminderSetting setting) {
    }

    @Override
    public void onServiceClick(LocalService localService) {
        // The same rule as on the dashboard.
        DashboardFragment.openService(this, localService);
    }

    @Override
    public void onPickupClick(String itemName, String url, String date) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = MyApplication.getInstance();
        // Built before any view exists, so the observer below always has an adapter to fill.
        adapter = new ItemAdapter(getContext(), app, this);

        // The location is shared with the other tabs through the activity's view model. Null
        // updates are ignored.
        LocationViewModel locationViewModel = new ViewModelProvider(requireActivity()).get(LocationViewModel.class);
        // Observed with the fragment itself as lifecycle owner, so the subscription is made once
        // per onCreate rather than once per view.
        locationViewModel.getLocation().observe(this, new Observer<LocationData>() {
            @Override
            public void onChanged(final LocationData location) {
                if (location != null) {
                    adapter.setItems(buildItems(location));
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Reuses the dashboard layout, which must contain a view with the id ViewIds.recyclerView.
        View retval = inflater.inflate(LayoutIds.dashboardFragment, container, false);
        recyclerView = retval.findViewById(ViewIds.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        return retval;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logged on every resume, so each return to this tab counts as another screen view.
        MyApplication.getInstance().logScreenView(getActivity(), "Local Services");
    }
}
