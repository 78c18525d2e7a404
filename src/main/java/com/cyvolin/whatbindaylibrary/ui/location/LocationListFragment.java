/*
 * Lists the stored locations and lets the user delete, rename, move down or update each row, or
 * ask the host activity to add a new one. onCreateView inflates the list, onStart builds the
 * progress dialog, and onResume builds a new adapter and wires the row actions and the add button.
 * Each database change reloads the whole list through refreshList, and a delete also starts a
 * notification rebuild. Row actions look up locations by adapter position, so they rely on the
 * adapter holding the most recent load.
 */
package com.cyvolin.whatbindaylibrary.ui.location;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import app.ui2.LocationListAdapter;
import app.core.UpdateLocationTask;
import alarm.RebuildNotificationsTask;

import com.j256.ormlite.dao.Dao;
import com.cyvolin.whatbindaylibrary.model.LocationData;

import java.sql.SQLException;
import java.util.Collections;
import java.util.List;

import ui.DbFragment;
import ui.LayoutIds;
import ui.ViewIds;

public class LocationListFragment extends DbFragment {
    /**
     * Set from the host activity in onAttach; onAddRequested still checks it for null.
     */
    LocationListListener listener;
    ListView listView;
    LocationListAdapter adapter;
    /**
     * Kept so the progress dialog's cancel listener can stop the update that is running.
     */
    UpdateLocationTask updateTask;
    ProgressDialog progressDialog = null;
    View addButton;

    private void rebuildNotifications() {
        // Started after each delete; this fragment does not wait for or handle its result.
        RebuildNotificationsTask task = new RebuildNotificationsTask(getActivity());
        task.execute();
    }


    private void updateLocation(int i) {
        // Takes the row at position i and passes only its id to UpdateLocationTask, together with
        // the shared progress dialog.
        LocationData location = adapter.getLocations().get(i);

        updateTask = new UpdateLocationTask(location.getId(), getActivity(), false, progressDialog, null);
        updateTask.execute();
    }

    private void onAddRequested() {
        if (listener != null) {
            listener.onAddLocation();
        }
    }

    /**
     * This is rebuilt on every onStart, and its cancel listener stops whatever updateTask is
     * current.
     */
    private ProgressDialog createProgressDialog() {

        ProgressDialog dlg = new ProgressDialog(getActivity());
        dlg.setMax(60);

        dlg.setTitle("Updating...");
        dlg.setCancelable(true);
        dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (updateTask != null) {
                    updateTask.cancel(true);
                }
            }
        });
        dlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dlg.setMessage("Updating data");

        return dlg;
    }

    private void deleteLocation(int i) {

        try {
            Dao<LocationData, Integer> dao = getDatabaseHelper().getLocationDao();

            // The adapter item is cast to LocationData. If the delete throws a SQLException, it is
            // logged, and the notification rebuild and refresh are skipped.
            LocationData location = (LocationData) adapter.getItem(i);

            dao.delete(location);

            rebuildNotifications();

            refreshList();

        } catch (SQLException ex) {
            Log.w("LocaitonListFragment", "could not delete location", ex);
            ex.printStackTrace();
        }

    }

    private void refreshList() {
        // Replaces the adapter's data with a fresh load from the service and redraws. Every change
        // goes through this instead of editing rows in place.
        adapter.setLocations(getService().loadAllLocations());
        adapter.notifyDataSetChanged();
    }

    private void showRenameDialog(int i) {
        final EditText txtName = new EditText(getActivity());

        final LocationData location = adapter.getLocations().get(i);
        txtName.setText(location.getName(), TextView.BufferType.SPANNABLE);
        txtName.selectAll();
        new AlertDialog.Builder(getActivity())
                .setTitle("Update Location Name").setMessage("Enter new name:").setView(txtName)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dlg, int whichButton) {
                        String newName = txtName.getText().toString();
                        // An empty name is stored as "-". A failed update is ignored silently, so
                        // the dialog closes and the list is not refreshed.
                        if (newName.length() == 0) {
                            newName = "-";
                        }
                        location.setName(newName);
                        try {
                            Dao<LocationData, Integer> dao = getDatabaseHelper().getLocationDao();
                            dao.update(location);
                            refreshList();

                        } catch (SQLException ex) {

                        }
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dlg, int whichButton) {

                    }
                })
                .show();
    }

    /**
     * Swaps row i with the row below it, then renumbers every row's sort as 0 to n-1 in list
     * order, saving each row. For example, rows A, B and C with sorts 0, 5 and 9 and i = 0 become
     * B, A and C with sorts 0, 1 and 2. The last row returns at once because there is nothing
     * below it.
     */
    private void moveLocation(int i) {

        List<LocationData> locations = null;
        try {
            locations = adapter.getLocations();

            if (i == locations.size() - 1) return;

            Collections.swap(locations, i, i + 1);

            // complete sort, to stay with a dense order
            int index = 0;
            Dao<LocationData, Integer> dao = getDatabaseHelper().getLocationDao();
            for (LocationData loc : locations) {
                loc.setSort(index++);
                dao.update(loc);
            }

            refreshList();

        } catch (SQLException ex) {
            Log.w("LocaitonListFragment", "could not delete location", ex);
        }
    }

    /**
     * Creates an instance of the fragment
     */
    public static LocationListFragment newInstance() {
        return new LocationListFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            // A host that does not implement LocationListListener fails at attach time.
            listener = (LocationListListener) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString()
                    + " must implement FragmentListener");
        }
    }


    // / Loads the fragment layout

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View view = inflater.inflate(LayoutIds.locationListFragment, container, false);

        listView = view.findViewById(ViewIds.locationList);

        View emptyView = view.findViewById(ViewIds.emptyView);

        listView.setEmptyView(emptyView);

        addButton = view.findViewById(ViewIds.addButton);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The adapter is rebuilt on every resume, so changes made on other screens show up when
        // the user returns.
        setUpAdapter();
    }

    @Override
    public void onStart() {
        super.onStart();

        progressDialog = createProgressDialog();
    }

    void setUpAdapter() {

        // The data is loaded once for the constructor and again by refreshList right after.
        adapter = new LocationListAdapter(getService().loadAllLocations(), getActivity().getLayoutInflater());
        listView.setAdapter(adapter);


        refreshList();

        adapter.setPrimaryClickListener(new AdapterView.OnItemClickListener() {


            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int i, long l) {
                new AlertDialog.Builder(view.getContext()).setMessage("Are you sure to delete?")
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                deleteLocation(i);
                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        }).show();
            }
        });

        adapter.setTertiaryClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                showRenameDialog(i);
            }
        });

        adapter.setQuaternaryClickListener(new AdapterView.OnItemClickListener() {


            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                moveLocation(i);

            }
        });

        // The secondary action runs updateLocation for the tapped row.
        adapter.setSecondaryClickListener(new AdapterView.OnItemClickListener() {


            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                updateLocation(i);

            }
        });

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onAddRequested();
            }
        });

    }

    public interface LocationListListener {
        void onAddLocation();
    }
}
