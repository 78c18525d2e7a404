/*
 * Refreshes one stored location's bin-service data from the remote API and writes it back to the
 * database. The background step loads the row by id and either fetches services or, when the row
 * holds manual pickup data, submits that data instead. Every failure is returned inside a
 * TaskResult rather than thrown. The main-thread step dismisses the optional progress dialog,
 * stores the returned JSON and expiry, and notifies the listener, or it shows the error as a
 * toast.
 */
package app.core;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import app.remote.BinServiceApi;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.cyvolin.whatbindaylibrary.model.LocationData;
import com.cyvolin.whatbindaylibrary.model.remote.AllBinServices;
import com.cyvolin.whatbindaylibrary.model.remote.ManualPickupData;
import com.cyvolin.whatbindaylibrary.model.remote.SearchLocation;
import com.cyvolin.whatbindaylibrary.persistence.DatabaseHelper;
import ui.StringIds;

public class UpdateLocationTask extends AsyncTask<Void, Void, TaskResult<AllBinServices>> {

  private static final String TAG = UpdateLocationTask.class.getName();
  Context context;
  /**
   * When true, only the success toast is skipped; error toasts still appear.
   */
  boolean silent;
  DatabaseHelper databaseHelper;

  ProgressDialog progressDialog;

  LocationUpdateListener listener;

  private Integer locationId;

  public UpdateLocationTask(Integer locationId, Context context, boolean silent, ProgressDialog progressDialog, LocationUpdateListener listener) {
    this.locationId = locationId;
    this.context = context;
    this.silent = silent;
    // The helper acquired here is released when the task ends, in onPostExecute or onCancelled.
    this.databaseHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
    this.progressDialog = progressDialog;
    this.listener = listener;
  }

  @Override
  protected TaskResult<AllBinServices> doInBackground(Void... params) {
    try {
      // An unknown id yields a null row, and the resulting NullPointerException falls into the
      // generic catch below.
      LocationData location = databaseHelper.getLocationDao().queryForId(locationId);
      SearchLocation searchLocation = new SearchLocation(location.getLocation());

      // Rows with manual pickup data send that data in place of a plain lookup; both paths return
      // AllBinServices.
      ManualPickupData manualPickupData = location.getManualSearchEvents();
      if(manualPickupData == null) {
        return new TaskResult<>(BinServiceApi.fetchBinServices(context, searchLocation), null);
      } else {
        return new TaskResult<>(BinServiceApi.submitManualPickup(context, searchLocation, manualPickupData), null);
      }

    } catch (ApiException e) {
      Log.e(TAG, "Failed updating location", e);
      return new TaskResult<>(null, e);
    } catch (Exception e) {
      Log.e(TAG, "Location was not updated sucessfully", e);
      return new TaskResult<>(null, new ApiException(e));
    }
  }

  @Override
  protected void onPostExecute(TaskResult<AllBinServices> result) {
    if(progressDialog != null) {
      progressDialog.dismiss();
    }

    if (result.isSuccess()) {
      try {
        Dao<LocationData, Integer> locationDao = databaseHelper.getLocationDao();
        // This database work runs on the main thread: the row is read again, its remote JSON and
        // expiry are replaced, and it is saved with createOrUpdate.
        LocationData location = locationDao.queryForId(locationId);
        location.setRemotedata(result.getValue().jsonString());
        location.setExpires(result.getValue().getExpiry());
        locationDao.createOrUpdate(location);

        Log.i(TAG, "Location " + location.getName() + " updated");
        if (!this.silent) {
          Toast.makeText(context, "Location " + location.getName() + " " + context.getResources().getString(StringIds.locationUpdated), Toast.LENGTH_SHORT).show();
        }

        if(listener != null) {
          listener.onLocationUpdated(location);
        }

      } catch (Exception ex) {
        Log.e(TAG, "Could not update location", ex);
        // A failure while saving or notifying is shown through a throwaway TaskResult, so it gets
        // the same toast wording as a fetch failure.
        new TaskResult<AllBinServices>(null, new ApiException(ex)).showError(context);
      }
    } else {
      Log.w(TAG, "Location was not updated sucessfully");
      result.showError(context);
    }
    // Pairs the getHelper of the constructor.
    OpenHelperManager.releaseHelper();
  }

  @Override
  protected void onCancelled() {
    // A cancelled task does not reach onPostExecute, so the helper is released here instead.
    OpenHelperManager.releaseHelper();
  }

  @Override
  protected void onPreExecute() {
    if(progressDialog != null) {
      progressDialog.show();
    }
  }

  /**
   * Called on the main thread with the saved row after a successful update.
   */
  public interface LocationUpdateListener {
    void onLocationUpdated(LocationData locationData);
  }

}
