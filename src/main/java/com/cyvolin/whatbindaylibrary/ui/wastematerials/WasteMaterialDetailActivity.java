/*
 * Shows one waste material and the bin it belongs in. createIntent packs the item and its BinInfo
 * as two Serializable extras, and onCreate unpacks them and calls populateViews. That method fills
 * in the name, the notes, an optional picture, and the bin's image and label.
 */
package com.cyvolin.whatbindaylibrary.ui.wastematerials;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.core.AppException;
import app.core.BinInfo;
import app.core.UiUtils;

import com.cyvolin.whatbindaylibrary.MyApplication;
import com.cyvolin.whatbindaylibrary.model.remote.BinContentsItem;
import com.squareup.picasso.Picasso;

import ui.ColorIds;
import ui.DrawableIds;
import ui.LayoutIds;
import ui.ViewIds;

public class WasteMaterialDetailActivity extends AppCompatActivity {
    BinContentsItem item;
    BinInfo binDisplay;
    MyApplication app;

    /**
     * Both extras must be supplied. onCreate checks only for the item, but populateViews also
     * reads binDisplay.
     */
    public static Intent createIntent(Context context, BinContentsItem item, BinInfo binDisplay) {
        Intent intent = new Intent(context, WasteMaterialDetailActivity.class);
        intent.putExtra("ARG_BIN_CONTENTS_ITEM", item);
        intent.putExtra("ARG_BIN_CONTENTS_BIN_DISPLAY", binDisplay);
        return intent;
    }

    public void populateViews() {
        app = (MyApplication) getApplication();
        ((TextView) findViewById(ViewIds.detailTitle)).setText(item.name);
        ((TextView) findViewById(ViewIds.detailText)).setText(item.notes != null ? item.notes : "");
        ImageView imgView = findViewById(ViewIds.materialImage);
        // The picture is hidden for a null or empty URL. Otherwise Picasso loads it, showing the
        // placeholder meanwhile and the error drawable on failure.
        if(item.imageUrl != null && item.imageUrl.length() > 0) {
            Picasso.get().load(item.imageUrl).placeholder(DrawableIds.placeholderImage).error(DrawableIds.errorImage).into(imgView);
            imgView.setVisibility(View.VISIBLE);
        } else {
            imgView.setVisibility(View.GONE);
        }

        ImageView binImg = findViewById(ViewIds.binImage);
        // The bin's image resource and label come from the BinInfo, not from the item.
        binImg.setImageResource(binDisplay.getImageId());
        TextView binTv = findViewById(ViewIds.binLabel);
        binTv.setText(binDisplay.getLabel());
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(LayoutIds.activityWasteMaterialDetail);
        UiUtils.setStatusBarColor(getWindow(), getResources().getColor(ColorIds.statusBar));
        if (getIntent() != null && getIntent().hasExtra("ARG_BIN_CONTENTS_ITEM")) {
            item = (BinContentsItem) getIntent().getSerializableExtra("ARG_BIN_CONTENTS_ITEM");
            // This extra is read without a presence check, so binDisplay is null if the caller
            // omitted it.
            binDisplay = (BinInfo) getIntent().getSerializableExtra("ARG_BIN_CONTENTS_BIN_DISPLAY");
            populateViews();
        } else {
            throw new AppException("Fragment requires location data");
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // The screen is logged under the item's name, so item has to be set by onCreate before
        // this runs.
        MyApplication.getInstance().logScreenView(this, String.format("Waste Material %s", item.name));
    }
}
