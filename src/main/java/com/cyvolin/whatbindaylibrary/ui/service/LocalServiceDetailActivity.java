/*
 * Shows the details of one LocalService received through its launching Intent. onCreate reads the
 * service and calls populateViews, which sets the title and an optional image. For services that
 * are not direct, it also sets the description and a button that opens the service URL in another
 * app. A ViewSwitcher and the flipped flag let the back key return to the previous panel instead
 * of closing the screen.
 */
package com.cyvolin.whatbindaylibrary.ui.service;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.appcompat.app.AppCompatActivity;

import app.core.AppException;
import app.core.UiUtils;

import com.cyvolin.whatbindaylibrary.MyApplication;
import com.cyvolin.whatbindaylibrary.model.remote.LocalService;
import com.squareup.picasso.Picasso;

import ui.AnimIds;
import ui.ColorIds;
import ui.DrawableIds;
import ui.LayoutIds;
import ui.ViewIds;

public class LocalServiceDetailActivity extends AppCompatActivity {

    LocalService service;
    MyApplication app;
    boolean flipped = false;
    ViewSwitcher detailSwitcher;

    public static Intent createIntent(Context context, LocalService service) {
        Intent intent = new Intent(context, LocalServiceDetailActivity.class);
        intent.putExtra("ARG_SERVICE", service);
        return intent;
    }

    /**
     * Clears the flag and animates back to the previous child of the switcher, using the reverse
     * flip animations.
     */
    private void flipBack() {
        flipped = false;
        detailSwitcher.setInAnimation(this, AnimIds.flipBackIn);
        detailSwitcher.setOutAnimation(this, AnimIds.flipBackOut);
        detailSwitcher.showPrevious();
    }

    public void populateViews() {
        app = (MyApplication) getApplication();
        ((TextView) findViewById(ViewIds.detailTitle)).setText(service.name);
        ImageView imgView = findViewById(ViewIds.serviceImage);
        // The image and its frame are shown only for a non-empty URL other than "none" in any
        // letter case. Picasso shows the placeholder while loading and the error drawable if
        // loading fails.
        if (service.imageUrl != null &&
                service.imageUrl.length() > 0 &&
                !service.imageUrl.equalsIgnoreCase("none")) {
            Picasso.get().load(service.imageUrl).placeholder(DrawableIds.placeholderImage).error(DrawableIds.errorImage).into(imgView);
            imgView.setVisibility(View.VISIBLE);
            findViewById(ViewIds.serviceImageFrame).setVisibility(View.VISIBLE);
        } else {
            imgView.setVisibility(View.GONE);
            findViewById(ViewIds.serviceImageFrame).setVisibility(View.GONE);
        }
        detailSwitcher = findViewById(ViewIds.serviceSwitcher);
        // Only the serviceUrl field is checked to decide whether the button appears, while the
        // click itself opens the value from getServiceUrl().
        boolean hasServiceUrl = service.serviceUrl != null && service.serviceUrl.length() > 0;
        // For direct services the description text and the button are left as the layout defines
        // them.
        if (!service.isDirect) {
            ((TextView) findViewById(ViewIds.detailText)).setText(service.description != null ? service.description : "");
            service.getServiceUrl();
            Button btnServiceUrl = findViewById(ViewIds.serviceButton);
            if (hasServiceUrl) {
                btnServiceUrl.setVisibility(View.VISIBLE);
                btnServiceUrl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // ACTION_VIEW hands the URL to whichever installed app handles it,
                        // typically a browser.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(service.getServiceUrl()));
                        startActivity(intent);
                    }
                });
            } else {
                btnServiceUrl.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back returns to the previous panel only while flipped is set on a non-direct service.
        // Otherwise it leaves the activity as usual.
        if (flipped && !service.isDirect) {
            flipBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activityLocalServiceDetail);
        UiUtils.setStatusBarColor(getWindow(), getResources().getColor(ColorIds.statusBar));
        if (getIntent() != null && getIntent().hasExtra("ARG_SERVICE")) {
            service = (LocalService) getIntent().getSerializableExtra("ARG_SERVICE");
            populateViews();
        } else {
            throw new AppException("Fragment requires service data");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The screen view is logged only when the service and its name exist, which keeps "null"
        // out of the screen name.
        if (service != null && service.name != null) {
            MyApplication.getInstance().logScreenView(this, String.format("Service %s", service.name));
        }
    }
}
