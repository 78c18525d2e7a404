/*
 * Builds the main tabbed screen: a ViewPager2 whose pages come from TabsAdapter, linked to a
 * TabLayout by TabLayoutMediator, under an optional banner. Each location update from the
 * activity-scoped LocationViewModel rebuilds the tab titles. Those titles decide which pages exist
 * and which fragment each page gets. The update then shows or hides the tab bar, may jump to the
 * last tab, and on Android 13 and later may ask for notification permission. When offline mode is
 * on, a mail count from MailViewModel becomes a badge on the last tab, which is narrowed to fit
 * its icon.
 */
package app.bins;

import android.Manifest;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.joanzapata.iconify.Iconify;
import com.cyvolin.whatbindaylibrary.MyApplication;
import com.cyvolin.whatbindaylibrary.model.LocationData;
import com.cyvolin.whatbindaylibrary.model.remote.LocalServices;
import com.cyvolin.whatbindaylibrary.model.remote.WasteMaterials;
import com.cyvolin.whatbindaylibrary.ui.NotificationPrimerActivity;

import app.core.UiUtils;
import app.dashboard.DashboardFragment;
import app.notify.MailListFragment;
import app.services.LocalServicesFragment;
import app.bratenex.WasteMaterialsFragment;
import ui.DbFragment;
import ui.FlagViewModel;
import ui.LayoutIds;
import ui.LocationViewModel;
import ui.MailViewModel;
import ui.StringIds;
import ui.ViewIds;

import java.util.ArrayList;
import java.util.List;

/**
 * The primary user interface housing a tabbed fragment interface allowing navigation
 * between dashboard and tab fragments
 */
public class BinsFragment extends DbFragment {
    /**
     * Read from the arguments in onCreate and cleared once the first location update has moved the
     * pager to the last tab.
     */
    boolean showNotificationScreen = false;
    ImageView logo;
    TabsAdapter adapter;

    TabLayout tabs;
    /**
     * Its provider is the application rather than the activity, so the flag set on a granted
     * permission is shared beyond this activity.
     */
    FlagViewModel notificationModel;
    MailViewModel badgeModel;

    ViewPager2 pager;

    MyApplication app;

    private void onPermissionResult(Boolean granted) {
        if (!granted) return;

        // they accepted
        notificationModel.setFlag(true);
    }

    /**
     * Registered in a field initializer because result launchers must be registered before the
     * fragment is created; the asked_notification_system preference in onCreate keeps it from
     * being launched again.
     */
    private ActivityResultLauncher<String> permissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), this::onPermissionResult);


    /**
     * TabLayoutMediator calls this for each page, and the same title list also picks the page
     * fragment, so labels and pages stay in step.
     */
    private void configureTab(TabLayout.Tab tab, int position) {
        tab.setText(adapter.titleAt(position));
    }

    /**
     * The last tab holds the mail icon only when offline mode is on; otherwise it is a content
     * page and gets no badge. For example, a count of 3 shows 3, and a later 0 removes the badge.
     */
    private void updateTabBadge(Integer count) {
        if (app.isOfflineModeEnabled() == false) return;
        TabLayout.Tab tab = tabs.getTabAt(adapter.lastIndex());
        if (tab == null) return;

        if (count > 0) {
            tab.getOrCreateBadge().setNumber(count);
        } else {
            tab.removeBadge();
        }
    }

    /**
     * The flag travels in the arguments bundle so it survives system recreation of the fragment;
     * onCreate reads it back with a default of false.
     */
    public static BinsFragment newInstance(boolean showNotificationScreen) {
        Bundle arguments = new Bundle();
        arguments.putBoolean("ARG_SHOW_NOTIFICATION_SCREEN", showNotificationScreen);

        BinsFragment binsFragment = new BinsFragment();
        binsFragment.setArguments(arguments);

        return binsFragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = MyApplication.getInstance();

        showNotificationScreen = (getArguments() != null) && getArguments().getBoolean("ARG_SHOW_NOTIFICATION_SCREEN", false);

        notificationModel = new ViewModelProvider((MyApplication)requireActivity().getApplication()).get(FlagViewModel.class);

        ViewModelProvider provider = new ViewModelProvider(requireActivity());
        LocationViewModel locations = provider.get(LocationViewModel.class);
        // The fragment is the owner, so callbacks arrive only once it is started, after
        // onCreateView has created adapter, tabs and pager and after badgeModel is assigned below.
        locations.getLocation().observe(this, new Observer<LocationData>() {
            @Override
            public void onChanged(LocationData location) {
                adapter.updateTabs(location);
                // Sets the current mail count again so the badge can be reapplied to the rebuilt
                // last tab, which may now be a different tab.
                badgeModel.setCount(badgeModel.getCount().getValue());

                // Opens the last tab, which is the mail tab when offline mode is on. The flag is
                // cleared here, so later updates keep the tab the user chose.
                if (showNotificationScreen) {
                    pager.setCurrentItem(adapter.lastIndex());
                    showNotificationScreen = false;
                }

                boolean hasTabs = adapter.getItemCount() > 0;
                // The tab bar shows only when there is more than the dashboard to choose from.
                tabs.setVisibility(adapter.getItemCount() > 1 ? View.VISIBLE : View.GONE);

                if (hasTabs) {
                    // POST_NOTIFICATIONS is a runtime permission only from Android 13, so older
                    // versions never prompt.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        NotificationManager notificationManager=(NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
                        if (notificationManager.areNotificationsEnabled() == false
                                && ContextCompat.checkSelfPermission(getContext(), Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                            // When a rationale is due, the primer screen opens at most once,
                            // guarded by asked_notification; otherwise the system dialog is
                            // requested at most once, guarded by asked_notification_system.
                            if (shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)) {
                                // the user should be informed why we need notifications
                                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
                                if (prefs.getBoolean("asked_notification", false) == false) {
                                    prefs.edit().putBoolean("asked_notification", true).apply();
                                    startActivity(NotificationPrimerActivity.createIntent(getContext()));
                                }
                            } else {
                                // now we can ask for permission
                                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
                                if (prefs.getBoolean("asked_notification_system", false) == false) {
                                    prefs.edit().putBoolean("asked_notification_system", true).apply();
                                    permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
                                }
                            }
                        }
                    }

                }
                // The mediator recreates the tab views whenever the adapter changes, which drops
                // the narrowed layout, so it is reapplied after every rebuild.
                if (app.isOfflineModeEnabled()) shrinkLastTab(tabs);
            }
        });

        ViewModelProvider badgeProvider = new ViewModelProvider(requireActivity());
        badgeModel = badgeProvider.get(MailViewModel.class);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(LayoutIds.layoutBins, container, false);

        logo = root.findViewById(ViewIds.banner);

        tabs = root.findViewById(ViewIds.tabs);
        adapter = new TabsAdapter(getChildFragmentManager(), getLifecycle(), getContext());
        pager = root.findViewById(ViewIds.pager);
        pager.setAdapter(adapter);
        // updateTabs adds at most four titles, so keeping 3 pages on each side keeps every page
        // alive while swiping.
        pager.setOffscreenPageLimit(3);
        // Attached after setAdapter; from then on the mediator rebuilds the tabs whenever the
        // adapter reports changes.
        new TabLayoutMediator(tabs, pager, (tab, position) -> configureTab(tab, position)).attach();

        // Tied to the view's lifecycle, so a recreated view does not add a second observer.
        badgeModel.getCount().observe(getViewLifecycleOwner(), count -> updateTabBadge(count));

        // A banner id of 0 or less means no banner, and the image view is removed from the layout.
        if (app.getBannerResId() > 0) {
            logo.setVisibility(View.VISIBLE);
            logo.setImageResource(app.getBannerResId());
        } else {
            logo.setVisibility(View.GONE);
        }

        return root;
    }

    /**
     * Narrows the last tab to its content. The TabLayout's first child is the strip holding one
     * view per tab; the last view gets no minimum width, 28dp side padding and wrap-content width.
     * Returns early when there are no tabs or the first child is not a view group.
     */
    public void shrinkLastTab(TabLayout tabLayout) {
        if (tabLayout.getTabCount() == 0) return;

        View child = tabLayout.getChildAt(0);
        if (child instanceof ViewGroup == false) return;

        ViewGroup strip = (ViewGroup) child;
        int lastIndex = strip.getChildCount() - 1;
        View lastTab = strip.getChildAt(lastIndex);

        lastTab.setMinimumWidth(0);

        int padding = (int)UiUtils.dpToPx(28.0F, tabLayout.getContext());
        lastTab.setPadding(padding, lastTab.getPaddingTop(), padding, lastTab.getPaddingBottom());

        // Replacing the params with wrap-content width drops the equal share the tab had, so it
        // takes only the width of its icon and padding.
        ViewGroup.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lastTab.setLayoutParams(lp);
        tabLayout.requestLayout();
    }


    /**
     * Everything follows the titles list: its size is the page count, each title picks a fragment
     * type, and its hash is the page id.
     */
    class TabsAdapter extends FragmentStateAdapter {
        int position = 0;
        List<CharSequence> titles = new ArrayList<>();
        LocationData location;
        Context context;

        public TabsAdapter(@NonNull FragmentManager fm, @NonNull Lifecycle lifecycle, Context context) {
            super(fm, lifecycle);
            this.context = context;
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            // Titles are compared with localized strings; the mail icon title and any other
            // unmatched title fall through to MailListFragment.
            if (titles.get(position).equals(getString(StringIds.tabDashboard))) {
                return DashboardFragment.newInstance();
            } else if (titles.get(position).equals(getString(StringIds.tabWaste))) {
                return WasteMaterialsFragment.newInstance();
            } else if (titles.get(position).equals(getString(StringIds.tabServices))) {
                return LocalServicesFragment.newInstance();
            } else {
                return MailListFragment.newInstance();
            }
        }

        @Override
        public int getItemCount() {
            return titles.size();
        }

        /**
         * Ids follow the title, so a page keeps its fragment when a tab before it comes or goes.
         */
        @Override
        public long getItemId(int position) {
            return titles.get(position).toString().hashCode();
        }

        @Override
        public boolean containsItem(long itemId) {
            // Must match getItemId; FragmentStateAdapter uses it to discard fragments whose title
            // is gone, such as the waste page after its tab is removed.
            for (CharSequence title : titles) {
                if (title.toString().hashCode() == itemId) return true;
            }
            return false;
        }

        /**
         * Returns -1 before the first update, while titles is empty; TabLayout.getTabAt then
         * returns null.
         */
        public int lastIndex() {
            return getItemCount() - 1;
        }

        public CharSequence titleAt(int position) {
            return titles.get(position);
        }


        /**
         * Rebuilds titles from scratch. The dashboard is always added; waste when it has bin
         * items; services when some remain after advertising is filtered out; the mail icon when
         * offline mode is on. Example: bin items present, only advertising services, offline on
         * gives dashboard, waste, mail.
         */
        public void updateTabs(LocationData location) {
            this.location = location;

            titles.clear();
            titles.add(getString(StringIds.tabDashboard));

            WasteMaterials waste = location.getServiceResults().wasteMaterials;
            if (waste != null && waste.binContentItems != null && waste.binContentItems.size() > 0) {
                titles.add(getString(StringIds.tabWaste));
            }

            LocalServices services = location.getServiceResults().localServices;
            if (services != null && services.services != null && services.services.size() > 0) {
                if (LocalServices.filterOutAdvertising(services.services).size() > 0) {
                    titles.add(getString(StringIds.tabServices));
                }
            }

            if (app.isOfflineModeEnabled()) {
                // Iconify turns the {md-email} token into an icon glyph, and the spaces widen the
                // label.
                titles.add(Iconify.compute(context, " {md-email} "));
            }
            
            // A full refresh, but the title-based ids let pages that survive keep their existing
            // fragments.
            notifyDataSetChanged();
        }
    }
}
