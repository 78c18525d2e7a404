// Stand-in for Play services' FusedLocationProviderClient (only the members the app calls), used
// because the real client talks to the Google Play services app, which does not exist under
// Robolectric. Both calls answer at once with the platform LocationManager's last known fix (GPS,
// then network, then fused), or null when there is none.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.tasks.CancellationToken;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FusedLocationProviderClient {
    private final Context context;

    FusedLocationProviderClient(Context context) {
        this.context = context;
    }

    /** Throws SecurityException without location permission, like the platform call it uses. */
    public Task<Location> getLastLocation() {
        return Tasks.forResult(lastKnownLocation());
    }

    /** The stand-in does not wait for a fresh fix; the priority is not used. */
    public Task<Location> getCurrentLocation(int priority, CancellationToken cancellationToken) {
        if (cancellationToken != null && cancellationToken.isCancellationRequested()) return Tasks.forCanceled();
        return Tasks.forResult(lastKnownLocation());
    }

    private Location lastKnownLocation() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) return null;
        for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.FUSED_PROVIDER}) {
            try {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null) return location;
            } catch (IllegalArgumentException unknownProvider) {
                // provider not present on this device: try the next one
            }
        }
        return null;
    }
}
