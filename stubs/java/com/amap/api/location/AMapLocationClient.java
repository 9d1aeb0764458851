// Small stand-in for the map vendor's location SDK (com.amap.api.location.AMapLocationClient), written from this app's callers.
// A device service: the fix is Android's last known location, the address comes from the nearest place of amap-places.json.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.Places;

/**
 * 定位客户端：startLocation 后在主线程回调一次结果，stopLocation 取消尚未送出的回调。
 */
public class AMapLocationClient {

    private static final int ERROR_NO_FIX = 4;
    private static final int ERROR_NO_PERMISSION = 12;
    private static final int ERROR_MOCK = 15;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;

    private final Runnable locate = new Runnable() {
        @Override
        public void run() {
            AMapLocation location = locate();
            if (listener != null) {
                listener.onLocationChanged(location);
            }
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        handler.removeCallbacks(locate);
        // Exactly one result is delivered per call. The SDK, with its default continuous mode,
        // keeps sending fixes at the option's interval until stopLocation.
        handler.post(locate);
    }

    public void stopLocation() {
        handler.removeCallbacks(locate);
    }

    /**
     * 销毁客户端: 停止定位, 不再回调
     */
    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private AMapLocation locate() {
        // Takes the newest last-known location over all system providers and never asks for a new
        // fix, so with no cached position the result is always code 4. The SDK actively locates by
        // GPS, Wi-Fi or cell.
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location fix = null;
        try {
            for (String provider : manager.getAllProviders()) {
                Location last = manager.getLastKnownLocation(provider);
                if (last != null && (fix == null || last.getTime() > fix.getTime())) {
                    fix = last;
                }
            }
        } catch (SecurityException e) {
            return new AMapLocation("lbs", ERROR_NO_PERMISSION, "缺少定位权限");
        }
        if (fix == null) {
            return new AMapLocation("lbs", ERROR_NO_FIX, "没有可用的定位结果");
        }
        if (!option.mockEnable && fix.isFromMockProvider()) {
            return new AMapLocation(fix.getProvider(), ERROR_MOCK, "定位结果来自模拟位置");
        }
        AMapLocation location = new AMapLocation(fix);
        // Address fields are copied from the nearest amap-places.json entry, however far away it
        // is, whereas the SDK reverse-geocodes the fix on its server.
        if (option.needAddress) {
            Places.Place nearest = null;
            double best = Double.MAX_VALUE;
            for (Places.Place place : Places.all()) {
                double d = Places.distance(fix.getLatitude(), fix.getLongitude(), place.lat, place.lon);
                if (d < best) {
                    best = d;
                    nearest = place;
                }
            }
            location.province = nearest.province;
            location.city = nearest.city;
            location.district = nearest.district;
            location.street = nearest.street;
            location.streetNum = nearest.number;
            location.aoiName = nearest.name;
            location.address = nearest.province + nearest.city + nearest.district + nearest.address + "靠近" + nearest.name;
        }
        return location;
    }
}
