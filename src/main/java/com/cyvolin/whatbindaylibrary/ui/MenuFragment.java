/*
 * Shows the navigation drawer's menu: a list of headers and launchable entries, built each time
 * the view is created and handed to MenuAdapter. Taps come back from the adapter through
 * onMenuItemClick and are passed on to the host activity, which onAttach requires to implement
 * MenuLaunchListener and which starts the entry's intent. Which entries appear depends on server
 * settings, the application's login flag and the current device data. The application's flavor
 * image is shown when it has one.
 */
package com.cyvolin.whatbindaylibrary.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvolin.whatbindaylibrary.MyApplication;
import com.cyvolin.whatbindaylibrary.model.DeviceData;
import com.cyvolin.whatbindaylibrary.model.DeviceDataHelper;
import com.cyvolin.whatbindaylibrary.model.MenuLaunchItem;
import com.cyvolin.whatbindaylibrary.ui.location.LocationActivity;

import app.core.ServerSettings;

import java.util.ArrayList;
import java.util.List;

import ui.DbFragment;
import ui.DrawableIds;
import ui.LayoutIds;
import ui.StringIds;
import ui.ViewIds;

public class MenuFragment extends DbFragment implements MenuAdapter.MenuItemClickListener {

    public interface MenuLaunchListener {
        void launchMenuItem(MenuLaunchItem.MenuItem item);
    }

    RecyclerView recyclerView;
    MyApplication app;
    MenuLaunchListener listener;
    String supportUrl;                  // Holds the support URL from Device Data
    MenuAdapter menuAdapter;

    /**
     * Generate the list of menu items.
     *
     * This can't be a STATIC method as we refer to resources!
     *
     * @return List of menu options
     */
    private List<MenuLaunchItem> buildMenuItems() {
        List<MenuLaunchItem> optionsList = new ArrayList<MenuLaunchItem>();
        optionsList.add(new MenuLaunchItem.Header(getString(StringIds.locationsHeader)));
        Intent locationActivity = new Intent(getActivity(), LocationActivity.class);
        locationActivity.putExtra("PARAM_ADD_IMMEDIATELY", true);
        // Both location entries carry request code 60, so the host reloads locations when
        // LocationActivity returns OK; only this first one asks that screen to start adding
        // straight away.
        optionsList.add(new MenuLaunchItem.MenuItem(DrawableIds.icAddLocation, "Add Location", locationActivity, 60));
        // A fresh intent, so the manage entry does not carry the add-immediately extra.
        locationActivity = new Intent(getActivity(), LocationActivity.class);
        optionsList.add(new MenuLaunchItem.MenuItem(DrawableIds.icLocations, getString(StringIds.manageLocations), locationActivity, 60));

        optionsList.add(new MenuLaunchItem.Header(getString(StringIds.appHeader)));
        if (ServerSettings.isProduction(getActivity())) {
            Intent debugActivity = new Intent(getActivity(), DebugActivity.class);
            // These do not have a requestCode since we don't do anything with the response
            optionsList.add(new MenuLaunchItem.MenuItem(DrawableIds.icDebug, "Debug", debugActivity));
        }
        Intent settingsActivity = new Intent(getActivity(), SettingsActivity.class);
        optionsList.add(new MenuLaunchItem.MenuItem(DrawableIds.icSettings, "Reminders & Settings", settingsActivity));

        // Open this app's page in the Play Store
        Intent rateIntent = new Intent(Intent.ACTION_VIEW);
        // The link is built from the running package name, so it points at the store page of
        // whatever package this build has. setPackage limits the view intent to the Play Store
        // app.
        rateIntent.setData(Uri.parse(String.format("https://play.google.com/store/apps/details?id=%s", getActivity().getPackageName())));
        rateIntent.setPackage("com.android.vending");
        optionsList.add(new MenuLaunchItem.MenuItem(DrawableIds.icRate, "Rate this app", rateIntent));
        if (app.isLoginRequired()) {
            Intent helpIntent = new Intent(getActivity(), HelpActivity.class);
            optionsList.add(new MenuLaunchItem.MenuItem(DrawableIds.icHelp, "Help", helpIntent));
        }
        Intent aboutActivity = new Intent(getActivity(), AboutActivity.class);
        optionsList.add(new MenuLaunchItem.MenuItem(DrawableIds.icAbout, getString(StringIds.about), aboutActivity));
        // Prefer the device's support website, falling back to the default one
        DeviceData device = DeviceDataHelper.getCurrent(this.getContext());
        // A missing device, or a null or empty support website, falls back to the default string.
        // For example, a device whose website is "" gets the default URL.
        supportUrl = device != null && device.getSupportWebsite() != null && device.getSupportWebsite().length() > 0 ? device.getSupportWebsite() : getString(StringIds.defaultSupportUrl);
        // The support entry is left out only when the fallback string is also empty.
        if (supportUrl != null && supportUrl.length() > 0) {
            Intent supportActivity = new Intent(Intent.ACTION_VIEW);
            supportActivity.setData(Uri.parse(supportUrl));
            optionsList.add(new MenuLaunchItem.MenuItem(DrawableIds.icSupport, getString(StringIds.support), supportActivity));
        }
        return optionsList;
    }

    public static MenuFragment newInstance() {
        return new MenuFragment();
    }

    public MenuFragment() {
        // Required empty public constructor
    }

    /**
     * {@link MenuAdapter.MenuItemClickListener} implementation
     */
    @Override
    public void onMenuItemClick(MenuLaunchItem.MenuItem item) {
        // listener is set in onAttach, so taps before attachment are dropped.
        if (listener != null) {
            listener.launchMenuItem(item);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Casting at attach time makes a host without MenuLaunchListener fail as soon as the
            // fragment is added, not on its first tap.
            listener = (MenuLaunchListener)activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement FragmentListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = MyApplication.getInstance();
        // The adapter is made once per fragment instance and survives view recreation;
        // onCreateView reattaches it and refills it each time.
        menuAdapter = new MenuAdapter(getContext(), app, this);
    }

    /**
     * Inflate and initialise the menu fragment .
     * @param inflater inflater
     * @param container container for the fragment
     * @param savedInstanceState State data
     * @return new View ...
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(LayoutIds.fragmentMenu, container, false);
        app = MyApplication.getInstance();
        recyclerView = view.findViewById(ViewIds.menuList);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Tells the RecyclerView that adapter changes never alter its own size, so layout passes
        // can be skipped.
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(menuAdapter);
        // Rebuilt on every view creation, so the support URL and the conditional entries are
        // re-read each time.
        menuAdapter.setItems(buildMenuItems());

        // Show the flavor image if there is one
        if (app.getFlavorId() > 0) {
            ImageView flavorImage = view.findViewById(ViewIds.flavorImage);
            flavorImage.setVisibility(View.VISIBLE);
            flavorImage.setImageResource(app.getFlavorId());
        }
        return view;
    }
}
