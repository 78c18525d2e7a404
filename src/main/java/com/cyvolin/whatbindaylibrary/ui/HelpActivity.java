/*
 * Shows the help screen with a themed status bar and a back button that closes it.
 */
package com.cyvolin.whatbindaylibrary.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import app.core.UiUtils;

import ui.ColorIds;
import ui.LayoutIds;
import ui.ViewIds;

public class HelpActivity extends AppCompatActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(LayoutIds.helpScreen);

    UiUtils.setStatusBarColor(this.getWindow(), getResources().getColor(ColorIds.statusBar));

    // RESULT_OK is set up front, so the caller gets OK whether the screen is left with the back
    // button or the system back key.
    setResult(Activity.RESULT_OK);
    View back = findViewById(ViewIds.backButton);
    back.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });
  }

}
