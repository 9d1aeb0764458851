// Small stand-in for the map vendor's search SDK (com.amap.api.services.core.LatLonPoint), written from this app's callers.
package com.amap.api.services.core;

/**
 * 经纬度点。
 */
public class LatLonPoint {

    private final double latitude;
    private final double longitude;

    public LatLonPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
