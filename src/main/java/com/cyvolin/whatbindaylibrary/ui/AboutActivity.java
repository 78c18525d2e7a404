/*
 * Shows the about screen. It colours the status bar, makes the two link text views respond to
 * taps, shows the app version, hides the debug text and logs a screen view each time the screen
 * resumes.
 */
package com.cyvolin.whatbindaylibrary.ui;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.method.LinkMovementMethod;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.core.UiUtils;

import com.cyvolin.whatbindaylibrary.MyApplication;

import ui.ColorIds;
import ui.LayoutIds;
import ui.ViewIds;

public class AboutActivity extends AppCompatActivity {
  private static final String processId = Integer.toString(android.os.Process.myPid());


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(LayoutIds.aboutScreen);

    UiUtils.setStatusBarColor(this.getWindow(), getResources().getColor(ColorIds.statusBar));

    TextView aboutDealerLinkTextView = findViewById(ViewIds.aboutDealerLink);
    // LinkMovementMethod is what makes links inside the text open on tap; without it they are
    // drawn but do nothing.
    aboutDealerLinkTextView.setMovementMethod(LinkMovementMethod.getInstance());

    TextView aboutACLinkTextView = findViewById(ViewIds.aboutACLink);
    aboutACLinkTextView.setMovementMethod(LinkMovementMethod.getInstance());

    MyApplication myApplication = (MyApplication) getApplication();
    TextView version = findViewById(ViewIds.versionText);
    // Shows "Version: " followed by the version name that MyApplication returns.
    version.setText(String.format("Version: %s", myApplication.getVersionName()));

    PreferenceManager.getDefaultSharedPreferences(this);
    TextView debug = findViewById(ViewIds.debugText);
    debug.setVisibility(View.GONE);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    return true;
  }

  @Override
  public void onResume() {
    super.onResume();
    // This runs on every resume, so returning to the screen logs another view.
    MyApplication.getInstance().logScreenView(this, "About");
  }
}
