/*
 * Builds the system-settings intent for this app's notifications and sets the action glyph on a
 * settings row; both are stateless static helpers.
 */
package app.core;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.joanzapata.iconify.widget.IconTextView;

public class SettingsIntents {
    /**
     * Opens this app's notification settings, where its channels are listed. Before API 26 there
     * is no such screen, so the app details screen is opened instead.
     */
    public static Intent createIntent(Context context) {
        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            // With this action the target package goes in an extra, not in the data URI.
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // The package: URI names which app's details screen to open.
            intent.setData(Uri.parse("package:" + context.getPackageName()));
        }
        return intent;
    }

    /**
     * Sets a row's action icon: an external-link glyph when the row opens a link, otherwise a
     * chevron for the detail screen.
     */
    public static void updateIcon(IconTextView icon, boolean hasLink) {
        // Iconify renders the braced token as the named Material Design icon.
        icon.setText(hasLink ? "{md-open-in-new}" : "{md-chevron-right}");
    }
}
