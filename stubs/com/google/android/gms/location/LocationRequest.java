// Stand-in for Play services' LocationRequest (only the constant the app uses), part of the fused
// location stand-in (see LocationServices); the value is the real one.
package com.google.android.gms.location;

public final class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = 100;

    private LocationRequest() {
    }
}
