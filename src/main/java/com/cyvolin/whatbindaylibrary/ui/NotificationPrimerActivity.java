/*
 * Explains notifications before asking for the POST_NOTIFICATIONS runtime permission. Not now
 * simply closes the screen. Allow launches the system request, and if the permission is granted,
 * the application-scoped FlagViewModel is set to true before the activity finishes, so other
 * screens reading it through the same provider can react. The caller receives RESULT_OK whatever
 * the choice.
 */
package com.cyvolin.whatbindaylibrary.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import com.cyvolin.whatbindaylibrary.MyApplication;

import app.core.UiUtils;

import ui.ColorIds;
import ui.FlagViewModel;
import ui.LayoutIds;
import ui.ViewIds;

public class NotificationPrimerActivity extends AppCompatActivity {
    FlagViewModel viewModel;
    /**
     * Registered as a field initializer because the Activity Result API requires registration
     * before the activity is started.
     */
    private ActivityResultLauncher<String> permissionLauncher = registerForActivityResult(
            new ActivityResultContracts.RequestPermission(), this::onPermissionResult);

    private void onPermissionResult(Boolean success) {
        // A refusal leaves the flag untouched but still closes the screen.
        if (success) {
            viewModel.setFlag(true);
        }
        finish();
    }

    private void onNotNowClicked(View view) {
        finish();
    }

    private void onAllowClicked(View view) {
        permissionLauncher.launch(android.Manifest.permission.POST_NOTIFICATIONS);
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, NotificationPrimerActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.notificationPrimer);
        UiUtils.setStatusBarColor(getWindow(), getResources().getColor(ColorIds.statusBar));
        setResult(AppCompatActivity.RESULT_OK);
        findViewById(ViewIds.notNowButton).setOnClickListener(this::onNotNowClicked);
        findViewById(ViewIds.allowButton).setOnClickListener(this::onAllowClicked);

        // Scoped to the application rather than this activity, so the flag outlives this
        // short-lived screen.
        viewModel = new ViewModelProvider((MyApplication)getApplication()).get(FlagViewModel.class);

    }
}
