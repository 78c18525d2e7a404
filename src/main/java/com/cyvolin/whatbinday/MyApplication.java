/*
 * Configures one regional build of the shared bin-collection app by overriding the library
 * application's feature switches, icon widths and endpoint settings. It turns on reminders, the
 * bin selector and login, and turns off notifications, the custom banner and debug logging. It
 * also supplies fixed map bounds, a BinRepository as the pickup source, and an API base URL.
 */
package com.cyvolin.whatbinday;

import android.content.Context;
import android.util.Pair;

import app.core.BinRepository;
import app.core.BinSource;

import com.cyvolin.whatbinday.ipswich.R;
import com.cyvolin.whatbindaylibrary.model.remote.PickupItems;

import java.util.List;

public class MyApplication extends com.cyvolin.whatbindaylibrary.MyApplication {

    @Override
    public Pair<Pair<Double, Double>, Pair<Double, Double>> getMapBounds() {
        // South-west corner first, then north-east, each as (latitude, longitude), in the order
        // the base class documents.
        return new Pair<>(new Pair<>(-27.863750, 152.350739), new Pair<>(-27.480845, 152.96701));
    }

    @Override
    public boolean isRemindersEnabled() {
        return true;
    }

    @Override
    public boolean isBinSelectorEnabled() {
        return true;
    }

    @Override
    public boolean isCustomBannerEnabled() {
        return false;
    }

    @Override
    public boolean isNotificationsEnabled() {
        return false;
    }

    @Override
    public int getBannerResId() {
        return R.drawable.ipswich_banner;
    }

    @Override
    public BinSource createPickupAdapter(Context context, List<PickupItems> pickups) {
        return new BinRepository(context, pickups);
    }

    @Override
    public int getFutureIconWidth(int numberCollection) {
        // Fixed widths that ignore the collection count, unlike the base versions, which shrink as
        // the count grows.
        return 22;
    }

    @Override
    public int getNextIconWidth(int numberCollection) {
        return 36;
    }

    @Override
    public boolean isDebugLogging() {
        return false;
    }

    @Override
    public int getFlavorId() {
        return 0;
    }

    @Override
    public String getApiBaseUrl() {
        // The stored text goes through three rounds of Base64 decoding in decodeBase64 before it
        // is returned as the URL.
        return MyApplication.decodeBase64("VVZWc05sbFdUalZSVjBwWFkydHdkbG96VWxWamJtUllZVEZ3V0ZOVVpFMWlSVnB6VFZoQk1WZ3pjR1pOV0hCSFZtNUdhZz09");
    }

    @Override
    public String getVersionName() {
        return "4.5.2";
    }

    @Override
    public boolean isLoginRequired() {
        return true;
    }
}
