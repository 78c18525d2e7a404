/*
 * Rebuilds the reminder notifications after an app update. onReceive hands straight to the static
 * buildNotifications, which starts a RebuildNotificationsTask and logs any exception instead of
 * rethrowing it. The nested legacy receiver calls the same method only for its own package.
 */
package com.cyvolin.whatbindaylibrary.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import alarm.RebuildNotificationsTask;

public class BinAlarmAppUpdateReceiver extends BroadcastReceiver {

    public static void buildNotifications(Context context){
        try {
            Log.i(BinAlarmAppUpdateReceiver.class.getName(), "App update received, building notifications");
            new RebuildNotificationsTask(context).execute();
        }
        catch (Exception e) {
            Log.e(BinAlarmOnBootReciever.class.getName(), "Error building notification (from apk update) :" + e.getMessage(), e);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        buildNotifications(context);
    }

    public static class BinAlarmLegacyAppUpdateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i(BinAlarmLegacyAppUpdateReceiver.class.getName(), "App update received, (legacy wrapper) building notifications");
            // The broadcast data is a package URI whose scheme-specific part is the package name,
            // so updates of other packages are ignored; a null intent or data also skips the
            // rebuild.
            if ((intent != null) && (intent.getData() != null) && (context.getPackageName().equals(intent.getData().getSchemeSpecificPart()))) {
                BinAlarmAppUpdateReceiver.buildNotifications(context);
            }
        }
    }
}
