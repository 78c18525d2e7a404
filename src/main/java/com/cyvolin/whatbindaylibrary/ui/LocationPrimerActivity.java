/*
 * Explains why location access is needed and asks for it when the user taps grant. The runtime
 * permission request goes through an ActivityResultLauncher, and handlePermissionResult closes the
 * screen with RESULT_OK only when precise location is granted. Cancel, a refusal, or
 * approximate-only access all leave the RESULT_CANCELED set in onCreate.
 */
package com.cyvolin.whatbindaylibrary.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import com.cyvolin.whatbindaylibrary.ui.location.LocationSearchFragment;

import java.util.Map;

import app.core.UiUtils;

import ui.ColorIds;
import ui.LayoutIds;
import ui.StringIds;
import ui.ViewIds;

public class LocationPrimerActivity extends AppCompatActivity {

    // Register the permissions callback, which handles the user's response to the
    // system permissions dialog. Save the return value, an instance of
    // ActivityResultLauncher, as an instance variable.
    private ActivityResultLauncher<String[]> permissionLauncher;

    /**
     * The launcher is registered in the constructor because registerForActivityResult must be
     * called before the activity reaches STARTED; registering it from a click would throw.
     */
    public LocationPrimerActivity() {
        this.permissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), result -> {
            handlePermissionResult(result);
        });
    }

    private void handlePermissionResult(Map<String, Boolean> result) {
        // Both permissions are looked up in the result map with false passed for each, and every
        // branch below ends in finish.
        boolean fineLocationGranted = LocationSearchFragment.getPermissionResult(result,
                Manifest.permission.ACCESS_FINE_LOCATION,
                false);
        boolean coarseLocationGranted = LocationSearchFragment.getPermissionResult(result,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                false);

        // With only coarse access granted, the toast explains this but the result stays cancelled,
        // so the caller treats it like a refusal.
        if (fineLocationGranted) {
        // Precise location access granted.
            setResult(Activity.RESULT_OK);
        } else if (coarseLocationGranted) {
        // Only approximate location access granted.
            Toast.makeText(this, StringIds.approximateLocationNotice, Toast.LENGTH_LONG).show();
        }
        finish();
    }

    private void onCancelClicked(View v) {
        finish();
    }

    private void onGrantClicked(View v) {
        // Both permissions are requested together so the system dialog can offer the user precise
        // or approximate access.
        String[] locationPermissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        this.permissionLauncher.launch(locationPermissions);
    }

    /**
     * Create an Intent for the launch of this workflow.
     *
     * @param context A [Context] for the intent.
     * @return Intent
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, LocationPrimerActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.primerScreen);

        UiUtils.setStatusBarColor(this.getWindow(), getResources().getColor(ColorIds.statusBar));

        // The result is cancelled by default, so leaving with back or cancel reports that nothing
        // was granted.
        setResult(Activity.RESULT_CANCELED);

        findViewById(ViewIds.cancelButton).setOnClickListener(this::onCancelClicked);
        findViewById(ViewIds.grantButton).setOnClickListener(this::onGrantClicked);
    }
}
