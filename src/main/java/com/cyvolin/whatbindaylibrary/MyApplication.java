/*
 * Serves as the shared application base for each regional build: subclasses supply feature
 * switches, endpoint settings and the pickup data source through abstract or overridable methods,
 * while this class sets up process-wide services. onCreate stores the object returned by
 * getInstance, registers icon fonts, Firebase Analytics, a process lifecycle observer and two
 * notification channels, migrates reminder settings, and creates the ViewModelStore. The static
 * instance and analytics fields are assigned only in onCreate, so getInstance and the instance
 * logging methods depend on it having run. The inner observer tracks whether the app has come back
 * to the foreground after going to the background.
 */
package com.cyvolin.whatbindaylibrary;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.ViewModelStoreOwner;

import app.core.BinSource;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.joanzapata.iconify.Iconify;
import com.joanzapata.iconify.fonts.MaterialCommunityModule;
import com.joanzapata.iconify.fonts.MaterialModule;
import com.cyvolin.whatbindaylibrary.model.remote.PickupItems;
import com.cyvolin.whatbindaylibrary.ui.SettingsActivity;

import java.nio.charset.StandardCharsets;
import java.util.List;

import ui.StringIds;

public abstract class MyApplication extends Application implements ViewModelStoreOwner {
    private static MyApplication instance;
    private MyLifecycleObserver lifecycleObserver;
    public static FirebaseAnalytics firebaseAnalytics;

    ViewModelStore viewModelStore;

    /**
     * Does nothing below Android 8.0 (API 26), where channels don't exist. Any key other than
     * collection-reminders gets the important-messages name and description, but its own key is
     * still used as the channel ID.
     */
    public static void createNotificationChannel(Context context, String key, NotificationManager notificationManager) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name;
            String description;
            switch (key) {
                case "collection-reminders":
                    name = context.getString(StringIds.COLLECTION_CHANNEL_NAME);
                    description = context.getString(StringIds.COLLECTION_CHANNEL_DESCRIPTION);
                    break;
                case "important-messages":
                default:
                    name = context.getString(StringIds.IMPORTANT_CHANNEL_NAME);
                    description = context.getString(StringIds.IMPORTANT_CHANNEL_DESCRIPTION);
                    break;
            }
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(key, name, importance);

            channel.setDescription(description);

            // Register the channel with the system. You can't change the importance
            // or other notification behaviors after this.
            notificationManager.createNotificationChannel(channel);
        }
    }

    protected static String decodeBase64(String s) {
        // Each of the three rounds decodes the current text and reads the bytes back as UTF-8. The
        // input must therefore be valid Base64 at every level, or Base64.decode throws
        // IllegalArgumentException.
        for (int i = 0;i<3;i++) {
            byte[] bytes = Base64.decode(s, Base64.NO_WRAP);
            s = new String(bytes, StandardCharsets.UTF_8);
        }
        return s;
    }

    public abstract String getApiBaseUrl();

    public abstract String getVersionName();

    public static MyApplication getInstance() {
        return instance;
    }

    public static void logNotificationEvent(Context context, String type, String content) {
        // Gets its analytics instance from the given context instead of using the static field set
        // in onCreate.
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, type);
        bundle.putString(FirebaseAnalytics.Param.CONTENT, content);
        firebaseAnalytics.logEvent("notification", bundle);
    }

    public abstract boolean isLoginRequired();

    @Override
    @NonNull
    public ViewModelStore getViewModelStore(){
        // Null until the last step of onCreate creates the store.
        return viewModelStore;
    }

    /**
     * Override this method to provide map boundaries.
     *
     * @return Pair (Eg: ((lat,lng),(lat,lng)) ) of boundaries (SouthWest point, NorthEast point)
     * or null.
     */
    public Pair<Pair<Double, Double>, Pair<Double, Double>> getMapBounds() {
        return null;
    }

    public abstract boolean isRemindersEnabled();

    public abstract boolean isBinSelectorEnabled();

    public abstract boolean isCustomBannerEnabled();

    public boolean isOfflineModeEnabled() {
        return false;
    }

    public abstract boolean isNotificationsEnabled();

    public int getBannerResId() {
        return 0;
    }

    public abstract BinSource createPickupAdapter(Context context, List<PickupItems> list);

    public int getFutureIconWidth(int numberCollection) {
        // The width shrinks as more collections share the row: 2 gives 18, 3 gives 12 and 5 gives
        // 8.
        if (numberCollection < 3) {
            return 18;
        } else if (numberCollection == 3) {
            return 12;
        } else {
            return 8;
        }
    }

    /**
     * Below 3 gives 28 and exactly 3 gives 20. From 4 up the width is 15 per collection, so 4
     * gives 60 and 6 gives 90.
     */
    public int getNextIconWidth(int numberCollection) {
        if (numberCollection < 3) {
            return 28;
        } else if (numberCollection == 3) {
            return 20;
        }
        return numberCollection * 15;
    }

    public abstract boolean isDebugLogging();

    public abstract int getFlavorId();

    public MyLifecycleObserver getLifecycleObserver() {
        return lifecycleObserver;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Assigned first, so getInstance returns this object from here on, including for the calls
        // made later in this method.
        instance = this;

        Iconify.with(new MaterialModule())
                .with(new MaterialCommunityModule());

        firebaseAnalytics = FirebaseAnalytics.getInstance(this);

        lifecycleObserver = new MyLifecycleObserver();
        // Observes the whole process rather than one activity, so pause and start events mean the
        // app as a whole is leaving or entering the foreground.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(lifecycleObserver);

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        createNotificationChannel(getApplicationContext(), "collection-reminders", notificationManager);
        createNotificationChannel(getApplicationContext(), "important-messages", notificationManager);
        // Called on each process start, before any activity is created.
        SettingsActivity.migrateReminderOffsets(PreferenceManager.getDefaultSharedPreferences(this), this);
        viewModelStore = new ViewModelStore();
    }

    /**
     * Logs each screen twice: a custom socket_screen event with the name as ITEM_NAME, and a
     * standard screen_view event with the name and the activity's local class name. Uses the
     * static analytics field set in onCreate.
     */
    public void logScreenView(Activity activity, String screenName) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, screenName);
        firebaseAnalytics.logEvent("socket_screen", bundle);

        Bundle screenViewBundle = new Bundle();
        screenViewBundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, screenName);
        screenViewBundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, activity.getLocalClassName());
        firebaseAnalytics.logEvent("screen_view", screenViewBundle);
    }

    public void logItemView(String item) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, item);
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);
    }

    /**
     * Flags a return to the foreground: resumed becomes true on ON_START only after some ON_PAUSE
     * has been seen, and ON_PAUSE clears it again. The first start of the process leaves it false.
     */
    public class MyLifecycleObserver implements LifecycleEventObserver {

        private boolean paused = false;
        private boolean resumed = false;

        @Override
        public void onStateChanged(@NonNull LifecycleOwner source, Lifecycle.Event event) {
            if (event.equals(Lifecycle.Event.ON_PAUSE)) {
                // paused is never set back to false, so once the app has paused, every later
                // ON_START marks a resume.
                paused = true;
                resumed = false;
            } else if (event.equals(Lifecycle.Event.ON_START)) {
                if (paused) {
                    resumed = true;
                }
            }
        }

        /**
         * Clears only resumed. Because paused stays true, the next ON_START sets resumed again
         * even without a new pause.
         */
        public void reset() {
            resumed = false;
        }

        public boolean isResumed() {
            return resumed;
        }
    }
}
