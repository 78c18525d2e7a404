/*
 * Provides a developer screen with three buttons that call the bin service API and print the
 * outcome. Each button clears the output box and starts an AsyncTask. Its doInBackground makes the
 * network call off the main thread and wraps the outcome in a TaskResult that holds either a value
 * or an error. onPostExecute then writes the value or the error message into the output box on the
 * UI thread. The current device key and the API version are shown once, when the screen is
 * created.
 */
package com.cyvolin.whatbindaylibrary.ui;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.core.ApiException;
import app.core.ServerSettings;
import app.core.TaskResult;

import app.remote.BinServiceApi;

import com.cyvolin.whatbindaylibrary.model.DeviceData;
import com.cyvolin.whatbindaylibrary.model.DeviceDataHelper;
import com.cyvolin.whatbindaylibrary.model.remote.AllBinServices;
import com.cyvolin.whatbindaylibrary.model.remote.SearchLocation;

import org.json.JSONException;

import ui.LayoutIds;
import ui.StringIds;
import ui.ViewIds;

public class DebugActivity extends Activity {
  private static final String TAG = DebugActivity.class.getName();
  /**
   * Assigned at the end of setupButtons; click handlers run only after onCreate returns, so it is
   * set by then.
   */
  private EditText output = null;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(LayoutIds.debugScreen);
    setupButtons();
    showCurrentKey();
  }

  private void clearOutput() {
    output.setText("");
  }

  private void setupButtons() {
    Button keyButton = findViewById(ViewIds.newKeyButton);
    keyButton.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        clearOutput();
        // Each click makes a new task instance because an AsyncTask can be executed only once.
        new DeviceKeyTask().execute();
      }
    });

    Button statusButton = findViewById(ViewIds.statusButton);
    statusButton.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        clearOutput();
        new StatusTask().execute();
      }
    });

    Button sampleButton = findViewById(ViewIds.sampleLocationButton);
    sampleButton.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        clearOutput();
        new SampleLocationTask().execute();
      }
    });

    output = findViewById(ViewIds.debugOutput);
  }

  private void showCurrentKey() {
    TextView key = findViewById(ViewIds.currentKeyText);
    String currentKey = DeviceDataHelper.getCurrentKey(this);
    // When no key is stored, the screen shows "Missing" instead of leaving the field blank.
    if (currentKey == null) currentKey = "Missing";
    key.setText(currentKey);

    // show api version
    TextView apiVersion = findViewById(ViewIds.apiVersionText);
    apiVersion.setText(ServerSettings.apiVersion);

  }

  private class StatusTask extends AsyncTask<Void, Void, TaskResult<String>> {

    @Override
    protected TaskResult<String> doInBackground(Void... params) {
      try {
        // The result of the support check is shown as its toString text.
        return new TaskResult<>(BinServiceApi.isSupported(getApplicationContext()).toString(), null);
      } catch (ApiException error) {
        Log.e(TAG, "status request task failed", error);
        return new TaskResult<>(null, error);
      }
    }

    @Override
    protected void onPostExecute(TaskResult<String> result) {
      // TaskResult carries either the value or the error, and isSuccess decides which one is
      // displayed.
      if (result.isSuccess()) {
        output.setText(result.getValue());
      } else {
        output.setText(result.getError().getMessage());
      }
    }
  }


  private class DeviceKeyTask extends AsyncTask<Void, Void, TaskResult<DeviceData>> {

    @Override
    protected TaskResult<DeviceData> doInBackground(Void... params) {
      try {
        DeviceData deviceData = BinServiceApi.fetchNewDeviceData(getApplicationContext());
        return new TaskResult<>(deviceData, null);
      } catch (ApiException error) {
        Log.e(TAG, "new device key task failed", error);
        return new TaskResult<>(null, error);
      }
    }

    @Override
    protected void onPostExecute(TaskResult<DeviceData> result) {
      if (result.isSuccess()) {
        output.setText(result.getValue().getKey());
      } else {
        output.setText(result.getError().getMessage());
      }
    }
  }

  private class SampleLocationTask extends AsyncTask<Void, Void, TaskResult<String>> {

    @Override
    protected TaskResult<String> doInBackground(Void... params) {
      try {
        // The sample location name comes from a string resource and is sent as a search, and the
        // whole response is printed as JSON text.
        String sampleLocationName = getResources().getString(StringIds.sampleLocation);
        Log.d(TAG, sampleLocationName);
        SearchLocation location = new SearchLocation(sampleLocationName);
        AllBinServices services = BinServiceApi.fetchBinServices(getApplicationContext(), location);
        return new TaskResult<>(services.jsonString(), null);
      } catch (JSONException error) {
        Log.e(TAG, "sample location task failed", error);
        // JSON errors are wrapped in ApiException so onPostExecute has a single error type to read
        // the message from.
        return new TaskResult<>(null, new ApiException(error));
      } catch (ApiException error) {
        Log.e(TAG, "sample location task failed", error);
        return new TaskResult<>(null, error);
      }
    }

    @Override
    protected void onPostExecute(TaskResult<String> result) {
      if (result.isSuccess()) {
        output.setText(result.getValue());
      } else {
        output.setText(result.getError().getMessage());
      }
    }
  }
}
