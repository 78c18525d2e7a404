// Stand-in for Play services' com.google.android.gms.location.LocationServices (only the member the
// app calls), used because the real fused location client talks to the Google Play services app,
// which does not exist under Robolectric; this one reads the platform LocationManager instead.
// (play-services-location 21.0.1 is served: do not put it on the class path beside this stand-in.)
package com.google.android.gms.location;

import android.content.Context;

public final class LocationServices {
    private LocationServices() {
    }

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }
}
