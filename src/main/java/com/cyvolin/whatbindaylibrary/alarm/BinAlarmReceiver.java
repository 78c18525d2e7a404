/*
 * Turns a fired reminder alarm into a shown notification and then reschedules reminders. onReceive
 * reads the pickup details from intent extras, builds a title relative to today and a description
 * from bin names through BinRepository, and posts the notification under the alarm id. It then
 * logs an analytics event and finally starts RebuildNotificationsTask. A missing date extra logs
 * an error and returns before the rebuild; any other exception in the display step is logged, and
 * the rebuild still runs.
 */
package com.cyvolin.whatbindaylibrary.alarm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import app.core.BinRepository;

import com.cyvolin.whatbindaylibrary.MyApplication;
import com.cyvolin.whatbindaylibrary.ui.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.LocalDate;

import alarm.RebuildNotificationsTask;

import ui.DrawableIds;

public class BinAlarmReceiver extends BroadcastReceiver {

    /**
     * Convert bin ids to their names and join them so they read naturally.
     */
    private String formatBinNames(Context context, String[] bins){
        List<String> names = new ArrayList<>();
        BinRepository binRepository = new BinRepository(context, null);
        for (String binName : bins){
            // Names keep the order of the ids in the array, so the ids "a,b" yield a's name before
            // b's name ahead of the join.
            names.add(binRepository.getBinInfo(binName).getName());
        }
        return BinRepository.joinWithAnd(names);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            Log.d(BinAlarmReceiver.class.getName(), "onReceive");

            // The alarm id serves as both the PendingIntent request code and the notification id,
            // so a later alarm with the same id replaces this notification; 5000 is used when the
            // extra is absent.
            int pendingIntentId = intent.getIntExtra("com.cyvolin.whatbinday.alarmid", 5000);
            String pickupBins = intent.getStringExtra("com.cyvolin.whatbinday.alarmparambins");
            String pickupDateData = intent.getStringExtra("com.cyvolin.whatbinday.alarmparamdateformatted");
            String pickupService = intent.getStringExtra("com.cyvolin.whatbinday.alarmpickupservice");
            String pickupLocationName = intent.getStringExtra("com.cyvolin.whatbinday.alarmpickuplocationame");
            String pickupSound = intent.getStringExtra("com.cyvolin.whatbinday.alarmsound");
            // Vibration and lights default to on when their extras are absent.
            boolean pickupVibrate = intent.getBooleanExtra("com.cyvolin.whatbinday.alarmvibrate", true);
            boolean pickupLights = intent.getBooleanExtra("com.cyvolin.whatbinday.alarmlights", true);

            Uri soundData = null;
            // A missing or empty sound string leaves soundData null, so no sound is set on the
            // builder.
            if ((pickupSound != null) && (!pickupSound.isEmpty())){
                soundData = Uri.parse(pickupSound);
            }


            if (pickupDateData != null) {
                // The date extra must be in a form that Joda's LocalDate string constructor
                // accepts; a value it cannot parse throws into the outer handler, which then goes
                // on to reschedule.
                LocalDate pickupDate = new LocalDate(pickupDateData);

                String title;
                // The title is "<service> Today" for today and "<service> Tomorrow" for the next
                // day. Any other day, past or future, uses the abbreviated weekday, day number and
                // abbreviated month. A null service shows as the text "null".
                if (pickupDate.isEqual( LocalDate.now())){
                    title = pickupService + " Today";
                }
                else if (pickupDate.isEqual( LocalDate.now().plusDays(1))){
                    title = pickupService + " Tomorrow";
                } else {
                    title = pickupService + " on " + pickupDate.toString("EEE d MMM");
                }

                String description;
                if (pickupBins != null){
                    // The bins extra is a comma-separated list of bin ids: "a,b" splits into two
                    // ids whose names are joined by BinRepository.joinWithAnd. A null location
                    // name appears as "null".
                    description = formatBinNames(context, pickupBins.split(",")) + " at " + pickupLocationName;
                }
                else {
                    description = "Event at " + pickupLocationName;
                }

                NotificationManager notificationManager =
                        (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

                Intent launchIntent = new Intent(context, MainActivity.class);
                launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Android 12 and later require an explicit mutability flag. Using the alarm id as
                // the request code keeps the intents of different alarms distinct.
                PendingIntent pIntent = PendingIntent.getActivity(context, pendingIntentId, launchIntent, PendingIntent.FLAG_IMMUTABLE);

                // On Android 8 and later the notification shows only if a channel with the id
                // "collection-reminders" exists.
                NotificationCompat.Builder notification = new NotificationCompat.Builder(context, "collection-reminders")
                        .setContentTitle(title)
                        .setContentText(description)
                        .setSmallIcon(DrawableIds.smallIconResId)
                        .setContentIntent(pIntent)
                        .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                        .setAutoCancel(true);

                if (soundData != null) {
                    notification.setSound(soundData);
                }

                if (pickupLights) {
                    notification.setLights(Color.GREEN, 800, 300);
                }

                Notification notificationObject = notification.build();
                // These flags are OR-ed onto the built object, on top of whatever the builder
                // already set.
                notificationObject.flags |= Notification.FLAG_AUTO_CANCEL | Notification.FLAG_SHOW_LIGHTS;

                if (pickupVibrate){
                    // Vibration is added through the legacy defaults field after build, not
                    // through the builder.
                    notificationObject.defaults |= Notification.DEFAULT_VIBRATE;
                }

                notificationManager.notify(pendingIntentId, notificationObject);

                // Analytics errors are caught here so they never reach the outer handler after the
                // notification has already been posted.
                try  {
                    MyApplication.logNotificationEvent(context, "reminder", "Reminder Received");
                } catch (Exception analyticsError){
                    Log.e(BinAlarmReceiver.class.getName(), "Error capturing analytics :" + analyticsError.getMessage(), analyticsError);
                }
            }
            else {
                Log.e(BinAlarmReceiver.class.getName(), "Error displaying notification intent data was null");
                return;
            }
        }
        catch (Exception e) {
            Log.e(BinAlarmReceiver.class.getName(), "Error displaying notification :" + e.getMessage(), e);
            e.printStackTrace();
        }

        //Reschedule notifications
        try {
            // This runs after a successful display and after any display error caught above, but
            // not after the early return for a missing date.
            new RebuildNotificationsTask(context).execute();
        }
        catch (Exception e) {
            Log.e(BinAlarmOnBootReciever.class.getName(), "Error building notification :" + e.getMessage(), e);
        }

    }
}
