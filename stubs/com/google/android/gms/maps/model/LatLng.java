/*
 * Stand-in for Google Maps' LatLng (Play services maps is an AAR, not served here): a plain
 * latitude/longitude value.
 */
package com.google.android.gms.maps.model;

public final class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
