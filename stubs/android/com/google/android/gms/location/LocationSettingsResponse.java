package com.google.android.gms.location;

/**
 * STAND-IN for the fused location API of Google Play services, which does not run here (no Google
 * Play services under Robolectric or on a device without them).
 */
public class LocationSettingsResponse {
}
