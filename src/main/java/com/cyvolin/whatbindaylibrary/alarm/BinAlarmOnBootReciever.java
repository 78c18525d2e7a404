/*
 * Starts a RebuildNotificationsTask whenever this receiver fires, to restore the scheduled
 * reminder notifications; any exception thrown while starting it is logged and not rethrown.
 */
package com.cyvolin.whatbindaylibrary.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import alarm.RebuildNotificationsTask;

public class BinAlarmOnBootReciever extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            new RebuildNotificationsTask(context).execute();
        }
        catch (Exception e) {
            Log.e(BinAlarmOnBootReciever.class.getName(), "Error building notification :" + e.getMessage(), e);
        }
    }
}
