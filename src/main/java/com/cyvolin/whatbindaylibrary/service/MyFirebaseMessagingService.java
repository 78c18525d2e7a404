/*
 * Turns incoming push messages into notifications that open the main screen, and records each new
 * push registration token. onMessageReceived reads the data payload and passes a message and a
 * title to showNotification, which posts the notification and then logs an analytics event.
 * onNewToken saves the token in default shared preferences and tracks, in a boolean preference,
 * whether the device record was updated with it.
 */
package com.cyvolin.whatbindaylibrary.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.cyvolin.whatbindaylibrary.MyApplication;
import com.cyvolin.whatbindaylibrary.alarm.BinAlarmReceiver;
import com.cyvolin.whatbindaylibrary.model.DeviceDataHelper;
import com.cyvolin.whatbindaylibrary.ui.MainActivity;

import java.util.Map;

import ui.DrawableIds;
import ui.StringIds;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

  private void showNotification(String message, String title) {

    Intent intent = new Intent(this, MainActivity.class);
    // CLEAR_TOP brings an existing MainActivity instance to the front instead of stacking another,
    // and the message travels to it as an extra.
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    intent.putExtra("param_notification_message", message);
    // FLAG_ONE_SHOT lets the pending intent be used only once, and FLAG_IMMUTABLE stops the sender
    // of the tap from changing its extras.
    PendingIntent pendingIntent = PendingIntent.getActivity(this,
            0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

    Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
    NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
            .setSmallIcon(DrawableIds.notificationIcon)
            .setContentTitle(title)
            .setContentText(message)
            .setAutoCancel(true)
            .setSound(defaultSoundUri)
            .setContentIntent(pendingIntent)
            .setChannelId("important-messages");

    NotificationManager notificationManager =
            (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

    // Every push uses id 0, so a new message replaces the previous notification rather than adding
    // a second one.
    notificationManager.notify(0, notificationBuilder.build());

    // Analytics errors are caught here so they cannot affect the notification that is already
    // shown.
    try {
      MyApplication.logNotificationEvent(this, "push_notification", String.format("Notification Received %s", message));
    } catch (Exception error) {
      Log.e(BinAlarmReceiver.class.getName(), "Error sending analytics :" + error.getMessage(), error);
    }
  }

  private void storeToken(final String token, SharedPreferences sharedPreferences) {
    try {
      sharedPreferences.edit().putString("PREF_GCM_TOKEN", token).commit();
      DeviceDataHelper.updateDeviceIfAlreadyRegistered(getBaseContext());
      // The sent flag becomes true only after the device update returns without throwing; any
      // exception on the way sets it back to false.
      sharedPreferences.edit().putBoolean("PREF_GCM_TOKEN_SENT", true).commit();
    } catch (Exception error) {
      sharedPreferences.edit().putBoolean("PREF_GCM_TOKEN_SENT", false).commit();
    }
  }

  @Override
  public void onMessageReceived(RemoteMessage remoteMessage) {
    Map<String, String> data = remoteMessage.getData();
    String msg = null;
    // Only the data payload is read, so a push without a "message" key shows nothing.
    if (data.containsKey("message")) {
      msg = data.get("message").toString();
    }
    if (msg == null) {
      return;
    }
    String msgTitle = null;
    if (data.containsKey("title")) {
      msgTitle = data.get("title").toString();
    }
    // A missing or empty title falls back to the default title string.
    if (msgTitle == null || msgTitle.length() == 0) {
      msgTitle = getString(StringIds.defaultTitle);
    }
    showNotification(msg, msgTitle);
  }

  @Override
  public void onNewToken(String token) {
    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
    // The token is marked unsent first, so if storing fails part way the flag still says it has
    // not been delivered.
    sharedPreferences.edit().putBoolean("PREF_GCM_TOKEN_SENT", false).commit();
    Log.i("MyFirebaseMessagingSvc", "WBD FCM Registration Token received");
    storeToken(token, sharedPreferences);
  }
}
