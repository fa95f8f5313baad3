package com.google.android.gms.location;

import android.content.Context;

/**
 * STAND-IN for the fused location API of Google Play services, which does not run here (no Google
 * Play services under Robolectric or on a device without them). It hands out clients that take
 * their fixes from Android's LocationManager.
 */
public class LocationServices {
    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }

    public static SettingsClient getSettingsClient(Context context) {
        return new SettingsClient();
    }
}
