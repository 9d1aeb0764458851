// Small stand-in for the map vendor's location SDK (com.amap.api.location.AMapLocationListener), written from this app's callers.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
