// Small stand-in for the map vendor's location SDK (com.amap.api.location.AMapLocationClientOption), written from this app's callers.
package com.amap.api.location;

/**
 * 定位参数。本替身只有一次取位（系统最近一次位置），
 * 模式、WIFI 扫描、超时与缓存这几项被记下但不改变结果。
 */
public class AMapLocationClientOption {

    public enum AMapLocationMode {
        /**
         * This enum has only this constant, while the SDK's also has Battery_Saving and
         * Device_Sensors.
         */
        Hight_Accuracy
    }

    AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;
    boolean needAddress = true;
    boolean wifiActiveScan = true;
    boolean mockEnable = true;
    long httpTimeOut = 30000;
    boolean locationCacheEnable = true;

    public AMapLocationClientOption setLocationMode(AMapLocationMode locationMode) {
        this.locationMode = locationMode;
        return this;
    }

    /** 是否给出省市区街道与地址 */
    public AMapLocationClientOption setNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
        return this;
    }

    public AMapLocationClientOption setWifiActiveScan(boolean wifiActiveScan) {
        this.wifiActiveScan = wifiActiveScan;
        return this;
    }

    /** false 时模拟位置源给出的位置算作定位失败 */
    public AMapLocationClientOption setMockEnable(boolean mockEnable) {
        this.mockEnable = mockEnable;
        return this;
    }

    public AMapLocationClientOption setHttpTimeOut(long httpTimeOut) {
        this.httpTimeOut = httpTimeOut;
        return this;
    }

    public AMapLocationClientOption setLocationCacheEnable(boolean locationCacheEnable) {
        this.locationCacheEnable = locationCacheEnable;
        return this;
    }
}
