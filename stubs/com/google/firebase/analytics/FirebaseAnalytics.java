// Stand-in for com.google.firebase.analytics.FirebaseAnalytics (only the members the app calls),
// used because Firebase Analytics is not served by any package registry. Events are written to
// the Android log (tag "FirebaseAnalytics") instead of being sent to Google.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    private FirebaseAnalytics() {
    }

    /**
     * The context argument is never read in this stub, unlike Firebase Analytics, which uses it to
     * set up its instance.
     */
    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) instance = new FirebaseAnalytics();
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        Log.i("FirebaseAnalytics", "logEvent " + name + " " + params);
    }

    public static final class Param {
        public static final String CONTENT = "content";
        public static final String CONTENT_TYPE = "content_type";
        public static final String ITEM_NAME = "item_name";
        public static final String SCREEN_CLASS = "screen_class";
        public static final String SCREEN_NAME = "screen_name";

        private Param() {
        }
    }

    public static final class Event {
        public static final String VIEW_ITEM = "view_item";

        private Event() {
        }
    }
}
