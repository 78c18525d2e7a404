package app.core;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

public class NotificationUtils {
    /**
     * Returns false when the first check fails. From API 26, any listed channel with importance 0
     * also gives false. With no ids, only the first check counts.
     */
    public static boolean areNotificationsEnabled(Context context, String... channelIds) {
        if (!androidx.core.app.o_2.b(context).a()) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager manager = (NotificationManager) context.getSystemService("notification");
            for (String channel : channelIds) {
                NotificationChannel chan = manager.getNotificationChannel(channel);
                if (chan.getImportance() == 0) {
                    return false;
                }
            }
            return true;
        }
        return true;
    }
}
