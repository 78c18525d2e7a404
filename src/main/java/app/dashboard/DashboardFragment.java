/*
 * Builds the dashboard list from the current LocationData and feeds it to an ItemAdapter shown in
 * a RecyclerView. The add methods append sections in a fixed order, and each one leaves the list
 * untouched when its data is absent. The list is rebuilt from the last stored location whenever
 * the location or the reminders flag changes, when a pending refresh is found on resume, and after
 * the alarm dialog closes. Taps coming back from the adapter open the alarm dialog, a view intent
 * or a detail activity.
 */
package app.dashboard;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.ItemAdapter;
import app.ui.ListItem;
import app.ui.ReminderSetting;
import alarm.RebuildNotificationsTask;
import app.core.NotificationUtils;
import ui.AnimIds;
import ui.FlagViewModel;
import ui.LayoutIds;
import ui.LocationViewModel;
import ui.StringIds;
import ui.ViewIds;

import com.cyvolin.whatbindaylibrary.MyApplication;
import com.cyvolin.whatbindaylibrary.model.LocationData;
import com.cyvolin.whatbindaylibrary.model.remote.BinCollection;
import com.cyvolin.whatbindaylibrary.model.remote.CustomEventService;
import com.cyvolin.whatbindaylibrary.model.remote.LocalService;
import com.cyvolin.whatbindaylibrary.model.remote.LocalServices;
import com.cyvolin.whatbindaylibrary.model.remote.PickupItems;
import com.cyvolin.whatbindaylibrary.ui.events.PickupEventDetailActivity;
import com.cyvolin.whatbindaylibrary.ui.service.LocalServiceDetailActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link DashboardFragment.Listener} interface.
 * Use the {@link DashboardFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class DashboardFragment extends Fragment implements ItemAdapter.ItemListener {

    /**
     * Cap passed to getFutureCollectionsDropNext and checked in addCustomEvents.
     */
    private final int maxItems = 5;

    RecyclerView recyclerView;
    ItemAdapter adapter;
    MyApplication app;
    Listener listener;
    /**
     * Last non-null location delivered by the view model; later rebuilds reuse it, and it is null
     * until the first delivery.
     */
    private LocationData locationData;
    SharedPreferences prefs;

    public DashboardFragment() {
        // Required empty public constructor
    }

    private void addLocalServices(List<ListItem> itemList, LocationData locationData) {

        LocalServices localServices = locationData.getServiceResults().localServices;
        // Any missing level returns before a heading is added, so an empty section leaves no rows
        // at all.
        if (localServices == null || localServices.services == null || localServices.services.size() == 0) {
            return;
        }

        List<LocalService> advertisingServices = LocalServices.filterOnlyAdvertising(localServices.services);
        if (advertisingServices == null || advertisingServices.size() == 0) {
            return;
        }

        String label = getString(StringIds.localServicesHeading);
        // An empty heading string suppresses the heading row but not the services below it.
        if (label.length() > 0) {
            itemList.add(new ListItem.HeadingItem(label));
        }

        // Middle dividers go between rows and a full divider after the last, e.g. three services
        // give service, middle, service, middle, service, full.
        for (int i = 0; i < advertisingServices.size(); i++) {
            itemList.add(new ListItem.ServiceAdvertItem(advertisingServices.get(i)));
            if (i != advertisingServices.size() -1) {
                itemList.add(new ListItem.DividerMiddleItem());
            }
            else {
                itemList.add(new ListItem.DividerFullItem());
            }
        }
    }

    private void addCouncilReminder(List<ListItem> itemList, LocationData locationData) {

        if (locationData.getServiceResults().councilBinService == null) {
            return;
        }
        // The result of areNotificationsEnabled for "collection-reminders" goes into the reminder
        // row together with the setting loaded for this location's id.
        boolean notificationsEnabled = NotificationUtils.areNotificationsEnabled(getContext(), "collection-reminders");
        ReminderSetting reminderSetting = ReminderSetting.load(locationData.getId(), prefs);
        itemList.add(new ListItem.ReminderItem(reminderSetting, notificationsEnabled));
    }

    private void addCustomEvents(List<ListItem> itemList, LocationData locationData) {

        CustomEventService customEventService = locationData.getServiceResults().customEventService;
        // items is read without a null check, so a service that is present must carry a non-null
        // list.
        if (customEventService == null || customEventService.items.size() == 0) {
            return;
        }

        List<CustomEventItem> eventItems = new ArrayList<>();
        for (BinCollection bc : customEventService.items) {
            // Each name in a collection becomes its own row; findPickupItems may return null,
            // which the getters of CustomEventItem handle.
            for (String eventName : bc.items) {
                eventItems.add(new CustomEventItem(bc,eventName, findPickupItems(customEventService.pickupItems, eventName)));
            }
            // The cap is checked only after a whole collection has been added, so it can be
            // passed: two collections of three names give six rows, since the check sees 3 and
            // then 6.
            if (eventItems.size() >= maxItems) {
                break;
            }
        }
        if (eventItems.size() > 0) {
            String label = getString(StringIds.customEventsHeading);
            if (label.length() > 0) {
                itemList.add(new ListItem.HeadingItem(label));
            }
            for (int i = 0; i < eventItems.size(); i++) {
                itemList.add(new ListItem.OtherPickupItem(eventItems.get(i)));
                if (i != eventItems.size() -1) {
                    itemList.add(new ListItem.DividerMiddleItem());
                }
                else {
                    itemList.add(new ListItem.DividerFullItem());
                }
            }
        }
    }


    // add future pickups
    private void addFutureCollections(List<ListItem> itemList, LocationData locationData) {

        if (locationData.getServiceResults().councilBinService == null) {
            return;
        }

        List<BinCollection> futureCollections = locationData.getServiceResults().councilBinService.getFutureCollectionsDropNext(maxItems);
        if (futureCollections == null || futureCollections.size() == 0) {
            return;
        }

        List<PickupItems> pickupItemsList = locationData.getServiceResults().councilBinService.pickupItems;

        String label = getString(StringIds.futureCollectionsHeading);
        // Unlike the other sections, this heading is added even when its string is empty.
        itemList.add(new ListItem.HeadingItem(label));
        for (int i = 0; i < futureCollections.size(); i++) {
            itemList.add(new ListItem.FuturePickupItem(futureCollections.get(i), pickupItemsList));
            if (i != futureCollections.size() -1) {
                itemList.add(new ListItem.DividerMiddleItem());
            }
            else {
                itemList.add(new ListItem.DividerFullItem());
            }
        }
    }


    private void addNextPickup(List<ListItem> itemList, LocationData locationData) {
        if (locationData.getServiceResults().councilBinService == null) {
            return;
        }

        // This single upcoming pickup gets no heading or divider around its row.
        BinCollection bc = locationData.getServiceResults().councilBinService.getNextPickup();
        if (bc == null) {
            return;
        }

        List<PickupItems> pickupItemsList = locationData.getServiceResults().councilBinService.pickupItems;
        itemList.add(new ListItem.NextPickupItem(bc, pickupItemsList, true));
    }

    private List<ListItem> buildItems(LocationData locationData) {
        List<ListItem> items = new ArrayList<>();

        // The order of these calls is the order on screen: next pickup, reminder, local services,
        // custom events, future collections.
        addNextPickup(items, locationData);
        addCouncilReminder(items, locationData);
        // Local services appear only when the application's isRemindersEnabled returns true; the
        // flag observer in onCreate triggers a rebuild so this is read again.
        if (((MyApplication) getContext().getApplicationContext()).isRemindersEnabled()) {
            addLocalServices(items, locationData);
        }
        addCustomEvents(items, locationData);
        addFutureCollections(items, locationData);
        return items;
    }


    private PickupItems findPickupItems(List<PickupItems> pickupItemsList, String name) {
        // Exact name match, and the first hit wins; returns null when none match, and the list
        // itself must not be null.
        for (PickupItems pi: pickupItemsList) {
            if (pi.getName().equals(name)) {
                return pi;
            }
        }
        return null;
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment DashboardFragment.
     */
    public static DashboardFragment newInstance() {
        return new DashboardFragment();
    }


    /* implement callbacks from the item adapter */
    @Override
    public void onReminderClick(ReminderSetting reminderSetting) {

        AlarmSettingDialogFragment fragment = AlarmSettingDialogFragment.newInstance(reminderSetting);
        // Cancel and Save both land here, so the list is rebuilt and the notification task started
        // either way.
        fragment.setListener(new AlarmSettingDialogFragment.OnAlarmSetListener() {
            @Override
            public void onAlarmSet(boolean setAlarm) {
                adapter.setItems(buildItems(locationData));
                // rebuild the notifications in the background
                new RebuildNotificationsTask(getContext()).execute();
            }
        });
        // The dialog is shown only while this fragment is attached; otherwise the click has no
        // effect.
        if (isAdded()) {
            // The fragment has been added to an activity so show
            fragment.show(getChildFragmentManager(), "ALARM_SETTING");
        }
    }

    @Override
    public void onServiceClick(LocalService localService) {
        openService(this, localService);
    }

    /**
     * The tap rule for a service row, shared with the Services tab.
     */
    public static void openService(Fragment fragment, LocalService localService) {

        // The external view is used only for a direct service whose URL starts with "http", which
        // also covers "https"; anything else opens the detail screen with the enter and exit
        // animations.
        if (localService.isDirect && localService.getServiceUrl() != null && localService.getServiceUrl().startsWith("http")) {
            if (localService.name != null) {
                // Logged only on the external path and only when a name is set.
                MyApplication.getInstance().logItemView(String.format("Service %s", localService.name));
            }
            fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(localService.getServiceUrl())));
        }
        else {
            fragment.startActivity(LocalServiceDetailActivity.createIntent(fragment.getActivity(), localService));
            fragment.getActivity().overridePendingTransition(AnimIds.enter, AnimIds.exit);
        }
    }

    @Override
    public void onPickupClick(String eventName, String eventUrl, String date) {

        Intent intent;
        // Same rule for events. An empty or non-http URL still goes to the detail screen together
        // with the date.
        if (eventUrl != null && eventUrl.length() > 0 && eventUrl.startsWith("http")) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(eventUrl));
        }
        else {
            intent = PickupEventDetailActivity.createIntent(getActivity(), eventName, eventUrl, date);
        }
        startActivity(intent);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The hosting activity must implement Listener; otherwise attaching fails with a
            // ClassCastException naming the activity.
            listener = (Listener) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString() + " must implement FragmentListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = MyApplication.getInstance();
        // Created once per fragment instance, so the same adapter is reattached whenever
        // onCreateView builds a new view.
        adapter = new ItemAdapter(getContext(), app, this);
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());

        // get the location object
        LocationViewModel locationViewModel = new ViewModelProvider(requireActivity()).get(LocationViewModel.class);
        // Observed with the fragment as lifecycle owner; null values are ignored and the previous
        // list stays on screen.
        locationViewModel.getLocation().observe(this, new Observer<LocationData>() {
            @Override
            public void onChanged(final LocationData location) {
                if (location != null) {
                    locationData = location;
                    adapter.setItems(buildItems(location));
                }
            }
        });

        // This view model is scoped to the application rather than the activity. Only the change
        // matters: the Boolean is ignored and the list is rebuilt, provided a location has
        // arrived.
        FlagViewModel remindersEnabledFlagModel = new ViewModelProvider((MyApplication)requireActivity().getApplication()).get(FlagViewModel.class);
        remindersEnabledFlagModel.getFlag().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(final Boolean flag) {
                if (locationData != null) {
                    adapter.setItems(buildItems(locationData));
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View retval = inflater.inflate(LayoutIds.dashboardFragment, container, false);
        recyclerView = retval.findViewById(ViewIds.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        return retval;
    }

    @Override
    public void onResume() {
        super.onResume();
        MyApplication.getInstance().logScreenView(getActivity(), "Dashboard");

        // make sure content is updated if a refresh is pending
        if (app != null) {
            // A pending refresh is cleared by reset before the rebuild, so it is acted on once;
            // without a stored location only the reset happens.
            if (app.getLifecycleObserver().isResumed()) {
                app.getLifecycleObserver().reset();
                if (locationData != null) {
                    Log.d(DashboardFragment.class.getName(), "onResume refreshing");
                    adapter.setItems(buildItems(locationData));
                }
            }
        }
    }


    /**
     * Declares no methods; onAttach only checks that the activity implements it.
     */
    public interface Listener {

    }

}
