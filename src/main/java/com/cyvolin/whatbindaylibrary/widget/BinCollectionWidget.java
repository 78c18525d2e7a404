/*
 * Renders a home-screen app widget showing the next bin collection for a saved location. onUpdate
 * calls updateWidget for each widget id. updateWidget reads the widget's WidgetData row, then the
 * LocationData row for its location id, and fills a RemoteViews with the location name, collection
 * day, countdown, up to two bin icons, a background picked by colour name, and a click that opens
 * MainActivity. Each database lookup gets the ORMLite helper and releases it in a finally block.
 * If anything fails while the views are being built, the name field reads "Error loading", but the
 * views are still pushed to the manager.
 */
package com.cyvolin.whatbindaylibrary.widget;

import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import app.core.BinRepository;
import app.core.BinSource;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.cyvolin.whatbindaylibrary.model.LocationData;
import com.cyvolin.whatbindaylibrary.model.WidgetData;
import com.cyvolin.whatbindaylibrary.model.remote.BinCollection;
import com.cyvolin.whatbindaylibrary.persistence.DatabaseHelper;
import com.cyvolin.whatbindaylibrary.ui.MainActivity;

import java.sql.SQLException;
import java.util.List;

import ui.DrawableIds;
import ui.LayoutIds;
import ui.ViewIds;

/**
 * The lookup and drawing methods are static and use no instance state, so they can run without a
 * provider instance.
 */
public class BinCollectionWidget extends AppWidgetProvider {
    private static final String TAG = BinCollectionWidget.class.getName();

    /**
     * Returns the first LocationData whose id column equals locationId. Returns null when no row
     * matches or the query throws SQLException.
     */
    public static LocationData getLocationData(Context context, int locationId) {
        DatabaseHelper dbhelper = null;
        try {
            dbhelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
            Dao<LocationData, Integer> dao = dbhelper.getLocationDao();
            List<LocationData> locations = dao.queryForEq(LocationData.FIELD_ID_NAME, locationId);
            // queryForEq can return several rows, and only the first is used.
            if (locations.size() != 0) return locations.get(0);
        } catch (SQLException e) {
            Log.e(TAG, "error getting location for widget", e);
        } finally {
            // releaseHelper runs only when getHelper succeeded, which keeps OpenHelperManager's
            // acquire and release counts balanced.
            if (dbhelper != null) {
                OpenHelperManager.releaseHelper();
            }
        }
        return null;
    }

    /**
     * Returns the first row of type BIN_COLLECTION_WIDGET for this widget id, or null when none
     * exists or the query fails.
     */
    public static WidgetData getWidgetData(Context context, int widgetId) {
        DatabaseHelper dbhelper = null;
        try {
            dbhelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
            Dao<WidgetData, Integer> dao = dbhelper.getWidgetDao();
            List<WidgetData> widgetRows = dao.queryForEq(WidgetData.NAME_WIDGET_ID_FIELD, widgetId);
            // only entries of widget type BIN_COLLECTION_WIDGET belong to this widget
            for (WidgetData data : widgetRows) {
                if (data.getWidgetType() == WidgetData.BIN_COLLECTION_WIDGET)
                    return data;
            }
        } catch (SQLException e) {
            Log.e(TAG, "error getting location for widget", e);
        } finally {
            if (dbhelper != null) {
                OpenHelperManager.releaseHelper();
            }
        }
        return null;
    }

    public static void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        RemoteViews views = new RemoteViews(context.getPackageName(), LayoutIds.widgetLayout);
        try {
            WidgetData widgetData = getWidgetData(context, appWidgetId);
            // With no widget row, -1 is passed as the location id. The location lookup then
            // searches for that id, and the null it can return leads to the error path.
            int locationId = widgetData == null ? -1 : widgetData.getLocationId();
            LocationData location = getLocationData(context, locationId);
            // A missing location row leaves location null, and a missing pickup or lookup failure
            // throws too; any of these is caught below and the widget shows "Error loading".
            BinCollection nextPickup = location.getServiceResults().councilBinService.getNextPickup();
            BinSource binSource = new BinRepository(context, location.getServiceResults().councilBinService.pickupItems);
            views.setTextViewText(ViewIds.locationName, location.getName());
            views.setTextViewText(ViewIds.collectionDay, nextPickup.getCollectionDayOfWeek());
            views.setTextViewText(ViewIds.countdownText, nextPickup.getCountdownText());

            // Both icons are hidden first so that only those filled below show. For example, a
            // pickup with one item shows binIcon1 alone. Items after the second are never shown.
            views.setViewVisibility(ViewIds.binIcon1, View.GONE);
            views.setViewVisibility(ViewIds.binIcon2, View.GONE);

            // getBinInfo is looked up through a BinRepository built from the same pickupItems
            // list, so each item's icon comes from that location's own service results.
            if (nextPickup.items.size() >= 1) {
                views.setViewVisibility(ViewIds.binIcon1, View.VISIBLE);
                views.setImageViewResource(ViewIds.binIcon1, binSource.getBinInfo(nextPickup.items.get(0)).getIconId());
            }
            if (nextPickup.items.size() >= 2) {
                views.setViewVisibility(ViewIds.binIcon2, View.VISIBLE);
                views.setImageViewResource(ViewIds.binIcon2, binSource.getBinInfo(nextPickup.items.get(1)).getIconId());
            }

            // Without a widget row, the background defaults to Blue. A name matching none of the
            // seven branches leaves the layout's own background. A null colour makes equals throw,
            // which falls into the catch below.
            String colour = widgetData == null ? "Blue" : widgetData.getWidgetColour();

            if (colour.equals("Black")) {
                views.setImageViewResource(ViewIds.widgetBackground, DrawableIds.backgroundBlack);
            }else if (colour.equals("Orange")) {
                views.setImageViewResource(ViewIds.widgetBackground, DrawableIds.backgroundOrange);
                }else if (colour.equals("Pink")) {
                    views.setImageViewResource(ViewIds.widgetBackground, DrawableIds.backgroundPink);
                    }else if (colour.equals("Green")) {
                        views.setImageViewResource(ViewIds.widgetBackground, DrawableIds.backgroundGreen);
                        }else if (colour.equals("Red")) {
                            views.setImageViewResource(ViewIds.widgetBackground, DrawableIds.backgroundRed);
                            }else if (colour.equals("Blue")) {
                                views.setImageViewResource(ViewIds.widgetBackground, DrawableIds.backgroundBlue);
                                }else if (colour.equals("Transparent")) {
                                    views.setImageViewResource(ViewIds.widgetBackground, DrawableIds.backgroundTransparent);
                                    }
            Intent i = new Intent(context, MainActivity.class);
            // The location id travels as an extra so MainActivity can open on that location.
            i.putExtra("PARAM_LOCATION_ID", locationId);
            // locationId is the request code because PendingIntents that differ only in extras
            // count as equal. Without a distinct code, widgets for different locations could share
            // one intent carrying the wrong extra.
            PendingIntent pi = PendingIntent.getActivity(context, locationId, i, PendingIntent.FLAG_IMMUTABLE);
            views.setOnClickPendingIntent(ViewIds.widgetRoot, pi);
        } catch (Exception e) {
            views.setTextViewText(ViewIds.locationName, "Error loading");
        }

        // Runs on both success and failure, so each id always receives a view.
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }

    /**
     * Only defers to the superclass, so a change in widget size does not redraw the content here.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int widgetId, Bundle newOptions) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, widgetId, newOptions);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        // Only calls the superclass. Nothing here touches the stored WidgetData rows for the
        // deleted ids.
        super.onDeleted(context, appWidgetIds);
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Each id is drawn on its own. Each one opens the helper twice, once for the widget row
        // and once for the location row.
        for (int appWidgetId : appWidgetIds) {
            updateWidget(context, appWidgetManager, appWidgetId);
        }
    }
}
