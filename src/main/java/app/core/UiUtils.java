/*
 * Display helpers for dp-to-pixel conversion, status bar colour and string truncation.
 */
package app.core;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;

public class UiUtils {
    public static float dpToPx(float dp, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // 160 dpi is the baseline density, so 10dp at 480 dpi gives 30px.
        float px = dp * (metrics.densityDpi / 160.0f);
        return px;
    }

    public static void setStatusBarColor(Window w, int color) {
        // Below API 21 this does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            w.setStatusBarColor(color);
        }
    }

    public static String truncate(String str, int length) {
        if (str == null) {
            return null;
        }
        // Strings of at most length characters return whole; longer ones keep their first length
        // characters.
        return str.length() < length ? str : str.substring(0, length);
    }
}
