/*
 * Gives subclasses a database helper and a LocationDataHelper built on it, both created on first
 * request. The helper is borrowed from OpenHelperManager once per acquisition and released in
 * onDestroy. That method also clears the field so a later call borrows again; release runs only
 * after a borrow, keeping the shared reference count balanced.
 */
package ui;

import androidx.fragment.app.Fragment;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.cyvolin.whatbindaylibrary.MyApplication;
import com.cyvolin.whatbindaylibrary.persistence.DatabaseHelper;

import app.prefs.LocationDataHelper;

public class DbFragment extends Fragment  {

    private DatabaseHelper databaseHelper = null;
    private LocationDataHelper service = null;

    protected DatabaseHelper getDatabaseHelper() {
        if (databaseHelper == null) {
            databaseHelper = OpenHelperManager.getHelper(MyApplication.getInstance(), DatabaseHelper.class);
        }
        return databaseHelper;
    }

    protected LocationDataHelper getService() {
        if (service == null) {
            service = new LocationDataHelper(getDatabaseHelper());
        }
        return service;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (databaseHelper != null) {
            OpenHelperManager.releaseHelper();
            databaseHelper = null;
        }
    }
}
