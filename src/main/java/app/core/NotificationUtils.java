package app.core;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationManagerCompat;

public class NotificationUtils {
    /**
     * Returns false when the first check fails. From API 26, any listed channel that is not created
     * yet or has importance IMPORTANCE_NONE also gives false. With no ids, only the first check counts.
     */
    public static boolean areNotificationsEnabled(Context context, String... channelIds) {
        if (!NotificationManagerCompat.from(context).areNotificationsEnabled()) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            for (String channel : channelIds) {
                NotificationChannel chan = manager.getNotificationChannel(channel);
                if (chan == null || chan.getImportance() == NotificationManager.IMPORTANCE_NONE) {
                    return false;
                }
            }
            return true;
        }
        return true;
    }
}
