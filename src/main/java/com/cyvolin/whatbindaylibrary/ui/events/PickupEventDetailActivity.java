/*
 * Shows one pickup event with its title, item text and a web page. createIntent packs the title,
 * URL and item text into extras. onCreate inflates the layout, refuses an intent that has no URL
 * extra, copies the three extras into fields and then calls loadFragment. loadFragment fills the
 * two text views and puts a WebViewFragment for the URL into the content container. onResume logs
 * a screen view named after the title.
 */
package com.cyvolin.whatbindaylibrary.ui.events;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.core.AppException;
import app.core.UiUtils;
import app.ui.WebViewFragment;

import com.cyvolin.whatbindaylibrary.MyApplication;

import ui.ColorIds;
import ui.LayoutIds;
import ui.ViewIds;

// -------------------------------------------------------------------------------------------------
public class PickupEventDetailActivity extends AppCompatActivity
{

    // ---------------------------------------------------------------------------------------------
    public static Intent createIntent(Context context, String title, String url, String itemText) {


        // The extra keys here must match the ones onCreate reads. Only ARG_URL is required there,
        // so a null title or item text still opens the screen and is passed on to the text views
        // as it is.
        Intent i = new Intent(context, PickupEventDetailActivity.class);
        i.putExtra("ARG_TITLE", title);
        i.putExtra("ARG_URL", url);
        i.putExtra("ARG_ITEM_TEXT", itemText);

        return i;
    }

    MyApplication app;

    String title;
    String url;
    String itemText;
    boolean loaded = false;


    // ---------------------------------------------------------------------------------------------
    public void loadFragment() {

        app = (MyApplication) getApplication();

        // The layout must already be set by onCreate, or these lookups find no views.
        TextView textView = findViewById(ViewIds.eventTitle);
        textView.setText(title);
        textView = findViewById(ViewIds.eventItemText);
        textView.setText(itemText);

        WebViewFragment f = WebViewFragment.newInstance(url);

        // The web fragment is kept off the back stack, so Back leaves the activity instead of
        // popping back to an empty container. A recreated activity runs onCreate again, and this
        // replace swaps out the restored fragment for a new one.
        getSupportFragmentManager()
            .beginTransaction()
            .replace(ViewIds.eventContent, f)
            .disallowAddToBackStack()
            .commit();
    }

    // ---------------------------------------------------------------------------------------------
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutIds.eventDetail);

        UiUtils.setStatusBarColor(getWindow(), getResources().getColor(ColorIds.statusBar));

        // The screen cannot work without a URL: a missing intent or a missing ARG_URL extra ends
        // creation with an AppException.
        if ((getIntent() == null) || !getIntent().hasExtra("ARG_URL")) {
            throw new AppException("Fragment requires service data");
        }

        // A missing title or item text extra reads as null.
        title = getIntent().getStringExtra("ARG_TITLE");
        url = getIntent().getStringExtra("ARG_URL");
        itemText = getIntent().getStringExtra("ARG_ITEM_TEXT");

        loadFragment();
    }

    // ---------------------------------------------------------------------------------------------
    @Override
    public void onResume() {
        super.onResume();

        // Log the screen view
        MyApplication.getInstance().logScreenView(this, String.format("Event %s", title));
    }
}
